package com.oblenex.periodic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Button;

import com.oblenex.Menu.PeriodicMenu;
import com.oblenex.Menu.TableMenu;
import com.oblenex.R;
import com.oblenex.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The periodic table grid, reached from the Reference menu's periodic menu.
 */
@RunWith(RobolectricTestRunner.class)
public class PeriodicTableTest {

    private static PeriodicTable openTable() {
        TableMenu tables = Screens.open(Screens.launch(), R.id.goto_two);
        PeriodicMenu menu = Screens.open(tables, R.id.goto_two);
        return Screens.open(menu, R.id.goto_two);
    }

    private static Button cell(PeriodicTable table, int row, int column) {
        ViewGroup frame = table.findViewById(R.id.periodic_frame);
        return (Button) ((ViewGroup) frame.getChildAt(row)).getChildAt(column);
    }

    private static String label(PeriodicTable table, int row, int column) {
        return cell(table, row, column).getText().toString();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void gridPlacesEachElementWithItsCategoryColour() {
        PeriodicTable table = openTable();
        ViewGroup frame = table.findViewById(R.id.periodic_frame);
        // Row 0 holds the 18 group headers, such as "1\nIA" and "18\nVIIIA".
        assertEquals(11, frame.getChildCount());
        assertEquals(18, ((ViewGroup) frame.getChildAt(0)).getChildCount());
        // A cell reads atomic number, symbol and mass on three lines; hydrogen's is 1, H and 1.01.
        assertEquals("1\nH\n1.01", label(table, 1, 0));
        // the cell's art pads it little enough that all three lines show
        Button hydrogen = cell(table, 1, 0);
        assertEquals(1, table.scale, 0);
        // Checked at scale 1: the text layout plus the top and bottom padding must fit within the
        // button's height.
        assertTrue(hydrogen.getLayout().getHeight() + hydrogen.getPaddingTop() + hydrogen.getPaddingBottom() <= hydrogen.getHeight());
        assertEquals("26\nFe\n55.84", label(table, 4, 7));
        assertEquals("58\nCe\n140.12", label(table, 9, 2));
        assertEquals("112\nCn\n285.17", label(table, 7, 11));
        assertEquals("1\nIA", label(table, 0, 0));
        assertEquals("18\nVIIIA", label(table, 0, 17));
        assertEquals("3\nIIIB", label(table, 3, 2));
        assertEquals("La*", label(table, 6, 2));
        assertEquals("Ac+", label(table, 7, 2));
        // one tint a category: the alkali metals share theirs, iron and copper share the transition metals'
        assertSame(cell(table, 3, 0).getBackground(), cell(table, 4, 0).getBackground());
        assertSame(cell(table, 4, 7).getBackground(), cell(table, 4, 10).getBackground());
        assertNotSame(cell(table, 3, 0).getBackground(), cell(table, 4, 7).getBackground());
        // Neighbours in columns 17 and 16 of row 4 fall in different categories.
        assertNotSame(cell(table, 4, 17).getBackground(), cell(table, 4, 16).getBackground());
        // Cerium in row 9 shares the tint of the La* cell in row 6.
        assertSame(cell(table, 9, 2).getBackground(), cell(table, 6, 2).getBackground());
    }

    @Test
    public void tapOpensTheElementsInfo() {
        PeriodicTable table = openTable();
        // Iron's button, which cell(4, 7) also reaches, is found by the id 4 * 100 + 8.
        PeriodicInfo info = Screens.open(table, 4 * 100 + 8);
        assertEquals("Iron", PeriodicInfo.currentElement);
        PeriodicInfoTest.assertShows(info, "Iron", "Fe");
    }

    /**
     * A static clock advanced by 20 ms per event keeps event times increasing across calls and
     * tests.
     */
    private static long time = SystemClock.uptimeMillis();

    private static MotionEvent event(int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            ids[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
            at[i].pressure = 1;
            at[i].size = 1;
        }
        time += 20;
        // Each event reports its gesture as having started 200 ms earlier. The arguments after the
        // coordinates are meta state 0, button state 0, precision 1 on both axes, and zero device
        // id, edge flags, source and flags.
        return MotionEvent.obtain(time - 200, time, action, n, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void pinchZoomsAndDragScrollsTheGrid() {
        PeriodicTable table = openTable();
        MultiScroll scroll = table.findViewById(R.id.periodic_scroll);
        assertSame(table, scroll.table);
        int before = cell(table, 4, 7).getWidth();
        scroll.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 100));
        // The second finger's index, 1, is shifted into the action bits. With two pointers,
        // MultiScroll intercepts the gesture from the buttons.
        scroll.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 150, 150));
        for (int i = 1; i <= 10; i++) {
            // The fingers move apart, reaching (50, 50) and (250, 250) after ten steps, so their
            // gap grows from 50 to 200 on each axis. The scale detector reports factors above 1,
            // which MultiScroll multiplies into table.scale before redrawing.
            scroll.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 100 - 5 * i, 100 - 5 * i, 150 + 10 * i, 150 + 10 * i));
        }
        scroll.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 50, 250, 250));
        scroll.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 50, 50));
        Screens.idle();
        assertTrue(table.scale > 1);
        int after = cell(table, 4, 7).getWidth();
        assertTrue(before + " -> " + after, after > before);

        scroll.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 300, 300));
        // One finger moves 20 px up and left per step. Once the move passes the touch slop,
        // MultiScroll takes the gesture and scrolls by lastX − x = +20 per step, clamped to the
        // enlarged grid's size minus its own.
        for (int i = 1; i <= 10; i++) {
            scroll.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 300 - 20 * i, 300 - 20 * i));
        }
        scroll.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 100, 100));
        assertTrue(scroll.getScrollX() > 0);
        assertTrue(scroll.getScrollY() > 0);

        // zoomed far out, the 11 rows still fill the screen's height
        table.scale = 0.01f;
        table.redraw();
        // At a tiny scale, a cell's minimum width is held at the display height split among the 11
        // rows.
        assertEquals(table.getWindowManager().getDefaultDisplay().getHeight() / 11, cell(table, 4, 7).getMinWidth());
    }

    @Test
    public void tapThroughTheScrollReachesTheCell() {
        PeriodicTable table = openTable();
        MultiScroll scroll = table.findViewById(R.id.periodic_scroll);
        Button sodium = cell(table, 3, 0);
        float x = sodium.getLeft() + sodium.getWidth() / 2f;
        // x is measured within the row and y from the row's top, giving sodium's centre in the
        // frame.
        float y = ((ViewGroup) sodium.getParent()).getTop() + sodium.getHeight() / 2f;
        // A down and up with no move and one finger is never intercepted, so the button receives
        // the click and starts PeriodicInfo.
        scroll.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x, y));
        scroll.dispatchTouchEvent(event(MotionEvent.ACTION_UP, x, y));
        Screens.idle();
        PeriodicInfo info = Screens.next(table);
        PeriodicInfoTest.assertShows(info, "Sodium", "Na");
    }
}
