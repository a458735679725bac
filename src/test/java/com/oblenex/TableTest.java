/*
 * Tests the reference tables reached from the Information list of the Reference menu. Each test
 * launches the app, waiting for the element data, and opens TableMenu. entry() then opens the list
 * and clicks one row, and the screen it starts is either a Table or a FormulaList. Table.state is
 * a static that tells which table a Table shows, and the menu's toggle moves it between two
 * values. Pages are checked as substrings of the HTML last loaded into the WebView.
 */
package com.oblenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.ImageView;

import com.oblenex.Menu.FormulaList;
import com.oblenex.Menu.TableMenu;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

/**
 * The reference tables, each opened from the info list of the Reference menu.
 */
@RunWith(RobolectricTestRunner.class)
public class TableTest {

    private TableMenu menu;

    @Before
    public void open() {
        // Table.state is static, so it is reset before each test; the assertions then read only
        // the values that the opened screens set.
        Table.state = 0;
        // On the main menu, goto_two is the Reference button, which opens TableMenu.
        menu = Screens.open(Screens.launch(), R.id.goto_two);
    }

    /** Opens entry i of the info list; the menu is back in place behind it. */
    private <T extends Activity> T entry(int i) {
        // Clicking Information swaps the layout for a 7-row list, which Screens.list reads as the
        // content view.
        menu.findViewById(R.id.goto_one).performClick();
        assertEquals(7, Screens.list(menu).getCount());
        Screens.list(menu).performItemClick(null, i, i);
        // After a row is picked, the menu has already put its buttons back before the started
        // screen is built.
        assertFalse(menu.list);
        assertEquals("Information", Screens.text(menu, R.id.goto_one));
        return Screens.next(menu);
    }

    private static String page(Table table) {
        // Reads the HTML that the table most recently passed to loadDataWithBaseURL.
        return shadowOf((WebView) table.findViewById(R.id.blank_text)).getLastLoadDataWithBaseURL().data;
    }

    /** The toggle's title, or null where the table has no menu. */
    private static String toggle(Table table) {
        // Builds the options menu the way the framework does. A false return from
        // onCreateOptionsMenu means the table has no menu. onPrepareOptionsMenu then sets the
        // toggle's title for the current state.
        Menu options = new RoboMenu(table);
        if (!table.onCreateOptionsMenu(options)) return null;
        table.onPrepareOptionsMenu(options);
        return options.getItem(0).getTitle().toString();
    }

    @Test
    public void seriesToggleBetweenActivityAndReactivity() {
        Table table = entry(0);
        // The first entry opens the activity series as state 3, and the toggle switches to the
        // reactivity series as state 4 and back.
        assertEquals(3, Table.state);
        // The &nbsp; runs pad the header cell; the first rows pair Li with F and Rb with Cl.
        assertTrue(page(table).contains("<tr><td><b>Metals&nbsp;&nbsp;&nbsp;&nbsp;</b></td><td><b>Non-Metals</b></td></tr>"
                + "<tr><td>Li</td><td>F</td></tr><tr><td>Rb</td><td>Cl</td></tr>"));
        assertEquals("View reactivity series", toggle(table));
        assertTrue(shadowOf(table).clickMenuItem(R.id.toggle));
        assertEquals(4, Table.state);
        assertTrue(page(table).contains("<tr><td>Cs</td><td>F</td></tr>"));
        assertTrue(page(table).contains("<tr><td><b>C</b></td><td></td></tr>"));
        assertEquals("View activity series", toggle(table));
        shadowOf(table).clickMenuItem(R.id.toggle);
        assertEquals(3, Table.state);
    }

    @Test
    public void formulaListShowsItsSheet() {
        FormulaList list = entry(1);
        assertTrue(((ImageView) list.findViewById(R.id.blank_image)).getDrawable() != null);
    }

    /** polyatomic.txt's formula as it should show: counts subscripted, the charge superscripted. */
    private static String shown(String formula) {
        // The first pattern wraps each digit run that is not inside braces in a subscript. The
        // second turns the braced charge into a superscript. For example, "AsO4{3-}" first becomes
        // "AsO<sub><small>4</small></sub>{3-}", because the lookahead finds a closing brace only
        // after the 3, and then the {3-} becomes <sup><small>3-</small></sup>. A bare {-} also
        // matches, since its digit run may be empty.
        return formula.replaceAll("([0-9]+)(?![^{]*})", "<sub><small>$1</small></sub>")
                .replaceAll("\\{([0-9]*[+-])}", "<sup><small>$1</small></sup>");
    }

    @Test
    public void ionsSortByFormulaOrByName() throws Exception {
        Table table = entry(2);
        // The ions entry opens sorted by formula as state 1, and the toggle moves it to state 2,
        // sorted by name.
        assertEquals(1, Table.state);
        String byFormula = page(table);
        assertTrue(byFormula, byFormula.contains("<tr><td><b>Formula &nbsp;&nbsp;&nbsp;</b></td><td><b>Name</b></td></tr>"
                + "<tr><td>AsO<sub><small>4</small></sub><sup><small>3-</small></sup></td><td>arsenate</td></tr>"));
        assertEquals("Sort by name", toggle(table));
        shadowOf(table).clickMenuItem(R.id.toggle);
        assertEquals(2, Table.state);
        String byName = page(table);
        assertTrue(byName, byName.contains("<tr><td><b>Name</b></td><td><b>Formula</b></td></tr>"
                + "<tr><td>acetate</td><td>C<sub><small>2</small></sub>H<sub><small>3</small></sub>O<sub><small>2</small></sub>"
                + "<sup><small>-</small></sup></td></tr>"));
        // Every line of the asset must appear as a row in both orders, with the columns swapped.
        BufferedReader ions = new BufferedReader(new InputStreamReader(table.getAssets().open("polyatomic.txt")));
        int count = 0;
        for (String line; (line = ions.readLine()) != null; count++) {
            // Field 0 is the formula and field 1 the name; a line with no comma would make ion[1]
            // throw.
            String[] ion = line.split(",");
            assertTrue(ion[0], byFormula.contains("<tr><td>" + shown(ion[0]) + "</td><td>" + ion[1] + "</td></tr>"));
            assertTrue(ion[0], byName.contains("<tr><td>" + ion[1] + "</td><td>" + shown(ion[0]) + "</td></tr>"));
        }
        // The replacement string array must hold exactly one entry per line of polyatomic.txt.
        assertEquals(count, table.getResources().getStringArray(R.array.polyatomic_replace).length);
        assertEquals("Sort by formula", toggle(table));
    }

    @Test
    public void documentsShowWithoutAMenu() {
        // Entries 3, 4 and 5 open states 5, 6 and 7. Each has its own title and a sample row, and
        // has no options menu.
        String[] titles = { "Solubility of ionic compounds in water", "Specific heat capacities", "Standard reduction potentials" };
        String[] rows = { "<td>SO<sub><small>4</small></sub><sup><small>2-</small></sup></td><td>soluble</td>",
                "<td>Water</td><td>H<sub><small>2</small></sub>O</td><td>liquid</td><td>4.184</td>",
                "<td>Cu<sup><small>2+</small></sup> + 2e<sup><small>-</small></sup> &rarr; Cu</td><td>+0.34</td>" };
        for (int i = 0; i < 3; i++) {
            Table table = entry(3 + i);
            assertEquals(5 + i, Table.state);
            assertTrue(page(table), page(table).contains("<h3>" + titles[i] + "</h3>"));
            assertTrue(page(table), page(table).contains(rows[i]));
            assertNull(toggle(table));
        }
    }

    @Test
    public void backAndTheLastEntryReturnToTheMenu() {
        // Back while the list shows closes only the list; the menu stays open with its buttons
        // back.
        menu.findViewById(R.id.goto_one).performClick();
        menu.onBackPressed();
        assertFalse(menu.isFinishing());
        assertEquals("Information", Screens.text(menu, R.id.goto_one));
        menu.findViewById(R.id.goto_one).performClick();
        // Row 6, the list's last, starts no screen and also brings the buttons back.
        Screens.pick(menu, 6);
        assertNull(shadowOf(menu).getNextStartedActivity());
        assertEquals("Information", Screens.text(menu, R.id.goto_one));
    }
}
