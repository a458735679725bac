/*
 * Tests the gas laws list, CustomList, and the GenericSolver screens its rows start. @Before walks
 * from the main menu through Tools to Gas Laws. solver(row) clicks a row and builds the started
 * screen. In each solver table, row i holds the box for variable i at child 1 and its unit spinner
 * at child 2. solve() picks the unknown, fills the boxes and units, and clicks solve. The main
 * looper is idled between these steps so that selection callbacks have run before the next step
 * reads the screen.
 */
package com.oblenex.gas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.oblenex.Menu.ToolsMenu;
import com.oblenex.R;
import com.oblenex.Screens;
import com.oblenex.gas.solver.CustomList;
import com.oblenex.gas.solver.GenericSolver;
import com.oblenex.gas.solver.IdealSolver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The gas laws list and its six solvers, reached from the Tools menu.
 */
@RunWith(RobolectricTestRunner.class)
public class GasSolverTest {

    private CustomList list;

    @Before
    public void open() {
        ToolsMenu tools = Screens.open(Screens.launch(), R.id.goto_one);
        list = Screens.open(tools, R.id.goto_two);
    }

    /**
     * Clicks the row and builds the screen its intent names, so each call yields a fresh solver.
     */
    private GenericSolver solver(int row) {
        list.getListView().performItemClick(null, row, row);
        return Screens.next(list);
    }

    private static TableRow row(GenericSolver s, int i) {
        return (TableRow) ((TableLayout) s.findViewById(R.id.solver_table)).getChildAt(i);
    }

    private static EditText box(GenericSolver s, int i) {
        return (EditText) row(s, i).getChildAt(1);
    }

    private static Spinner unit(GenericSolver s, int i) {
        return (Spinner) row(s, i).getChildAt(2);
    }

    /** Picks the unknown, types each value ("" leaves a box as it is) in the unit index given after it, and solves. */
    private static void solve(GenericSolver s, int unknown, Object... values) {
        ((Spinner) s.findViewById(R.id.gas_spinner_choice)).setSelection(unknown);
        Screens.idle();
        // The values come in pairs of text and unit index, so pair i / 2 fills row i / 2. For
        // example, "100", 0, "2", 0 fills rows 0 and 1, both in unit 0.
        for (int i = 0; i < values.length; i += 2) {
            if (!values[i].equals("")) box(s, i / 2).setText((String) values[i]);
            unit(s, i / 2).setSelection((Integer) values[i + 1]);
        }
        Screens.idle();
        s.findViewById(R.id.solve_button).performClick();
        Screens.idle();
    }

    private static String value(GenericSolver s, int i) {
        return box(s, i).getText().toString();
    }

    @Test
    public void listOpensEachSolverAndItsLastRowCloses() {
        // Six solvers plus a last row that closes the list.
        assertEquals(7, list.getListView().getCount());
        String[] names = { "Boyle's Law", "Charles's Law", "Gay-Lussac's Law", "Ideal Gas Law", "Combined Gas Law", "Kinetic Theory" };
        // Expected table rows per solver; the combined law has six variables and kinetic theory
        // five.
        int[] rows = { 4, 4, 4, 4, 6, 5 };
        for (int i = 0; i < 6; i++) {
            TextView name = list.getListView().getAdapter().getView(i, null, list.getListView()).findViewById(R.id.text1);
            assertEquals(names[i], name.getText().toString());
            GenericSolver s = solver(i);
            // Only the fourth row, the ideal gas law, starts the IdealSolver subclass.
            assertEquals(i == 3, s instanceof IdealSolver);
            assertEquals(rows[i], ((TableLayout) s.findViewById(R.id.solver_table)).getChildCount());
        }
        list.getListView().performItemClick(null, 6, 6);
        assertNull(shadowOf(list).getNextStartedActivity());
        assertTrue(list.isFinishing());
    }

    @Test
    public void boyleSolvesTheUnknown() {
        GenericSolver s = solver(0);
        // With P1 = 100, V1 = 2 and P2 = 50, V2 = 100 × 2 / 50 = 4.0, and its box is disabled as
        // the unknown.
        solve(s, 3, "100", 0, "2", 0, "50", 0, "", 0);
        assertFalse(box(s, 3).isEnabled());
        assertEquals("4.0", value(s, 3));
        // a changed unit solves again: V2 in mL
        unit(s, 3).setSelection(1);
        Screens.idle();
        // The same 4 in unit 1 shows as 4,000.0, with grouping.
        assertEquals("4,000.0", value(s, 3));
        // a lone minus is no value yet
        box(s, 0).setText("-");
        s.findViewById(R.id.solve_button).performClick();
        assertEquals("4,000.0", value(s, 3));
    }

    @Test
    public void theUnknownStaysPickedWhenTheScreenTurns() {
        list.getListView().performItemClick(null, 0, 0);
        // Keeps the controller so that recreate() can rebuild the screen as a rotation does.
        ActivityController<GenericSolver> turned = Robolectric.buildActivity(GenericSolver.class, shadowOf(list).getNextStartedActivity()).setup();
        ((Spinner) turned.get().findViewById(R.id.gas_spinner_choice)).setSelection(3);
        Screens.idle();
        turned.recreate();
        Screens.idle();
        // After recreation the unknown's box is still disabled and the others are still editable.
        assertFalse(box(turned.get(), 3).isEnabled());
        assertTrue(box(turned.get(), 0).isEnabled());
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void idealSolvesAndShowsRInTheChosenUnits() {
        GenericSolver s = solver(3);
        // With P = 101.325 kPa, n = 1 and T = 273.15 K, V = 8.3144621 × 273.15 / 101.325 ≈
        // 22.413968.
        solve(s, 1, "101.325", 0, "", 0, "1", 0, "273.15", 0);
        assertEquals("22.413968", value(s, 1));
        LinearLayout wrapper = s.findViewById(R.id.layout_wrapper);
        String r = ((TextView) wrapper.getChildAt(wrapper.getChildCount() - 1)).getText().toString();
        assertEquals("R = 8.3144621 L kPa mol-1 K-1", r);
        // 16 sp at 1.5 pixels each
        assertEquals(24, ((TextView) wrapper.getChildAt(wrapper.getChildCount() - 1)).getTextSize(), 0);
        // Changing P's unit to index 1 keeps the typed 101.325 but reads it in that unit. R
        // switches to its L atm form, and V becomes 0.0820574 × 273.15 / 101.325 ≈ 0.221209.
        unit(s, 0).setSelection(1);
        Screens.idle();
        r = ((TextView) wrapper.getChildAt(wrapper.getChildCount() - 1)).getText().toString();
        assertEquals("R = 0.0820574 L atm mol-1 K-1", r);
        assertEquals("0.221209", value(s, 1));
    }

    @Test
    public void charlesAndGayLussacTakeDegrees() {
        GenericSolver s = solver(1);
        // T1 = 0 and T2 = 100 in unit 1 give V2 = 373.15 / 273.15 ≈ 1.366099, which is what a
        // Celsius reading yields.
        solve(s, 2, "1", 0, "0", 1, "", 0, "100", 1);
        assertEquals("1.366099", value(s, 2));
        s = solver(2);
        // 32 and 212 in unit 2 give P2 = 100 × 373.15 / 273.15 ≈ 136.609921, the same ratio as the
        // Fahrenheit freezing and boiling points.
        solve(s, 2, "100", 0, "32", 2, "", 0, "212", 2);
        assertEquals("136.609921", value(s, 2));
    }

    @Test
    public void combinedSolvesTheUnknown() {
        GenericSolver s = solver(4);
        // T2 = 326.85 in unit 1 is 600 K, so T1 = 100 × 2 × 600 / (200 × 4) = 150.0.
        solve(s, 2, "100", 0, "2", 0, "", 0, "200", 0, "4", 0, "326.85", 1);
        assertEquals("150.0", value(s, 2));
        unit(s, 2).setSelection(1);
        Screens.idle();
        // Shown in unit 1, the same 150 K becomes 150 − 273.15 = −123.15.
        assertEquals("-123.15", value(s, 2));
    }

    @Test
    public void kineticTheoryOffersBothRootsOfV() {
        GenericSolver s = solver(5);
        solve(s, 4, "100", 0, "1", 0, "1", 0, "32", 2, "", 0);
        // The square root gives two answers, so the solver asks with a dialog listing both.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("v = 96.824584", shadowOf(dialog).getItems()[0].toString());
        assertEquals("v = -96.824584", shadowOf(dialog).getItems()[1].toString());
        shadowOf(dialog).clickOnItem(1);
        Screens.idle();
        // Picking item 1 writes the negative root into v's box.
        assertEquals("-96.824584", value(s, 4));
        // the pick is kept, not offered again
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }
}
