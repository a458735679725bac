/*
 * Tests the PeriodicInfo screen, which shows an element's details when given a typed name or
 * symbol, an autocomplete pick, or a pick from an attribute list. openInfo() walks from the main
 * menu through Reference and the periodic menu to Element Information. assertShows() checks that
 * every label in LINES is present and that the name and symbol lines match. PeriodicTableTest
 * reuses both helpers, which is why they are package-visible.
 */
package com.oblenex.periodic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;

import com.oblenex.Menu.PeriodicMenu;
import com.oblenex.Menu.TableMenu;
import com.oblenex.R;
import com.oblenex.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import util.core.Periodic;

/**
 * Element info, reached from the Reference menu's periodic menu.
 */
@RunWith(RobolectricTestRunner.class)
public class PeriodicInfoTest {

    /**
     * Labels that every element page must contain.
     */
    private static final String[] LINES = { "Name: ", "Symbol: ", "Atomic Number: ", "Atomic Weight: ", "Group: ",
            "Oxidation States: ", "Electronegativity: ", "Ionization Potential: ", "Boiling Point: ", "Melting Point: ",
            "Crystal Structure: ", "Atomic Radius: ", "Electron Configuration: " };

    static PeriodicInfo openInfo() {
        TableMenu tables = Screens.open(Screens.launch(), R.id.goto_two);
        PeriodicMenu menu = Screens.open(tables, R.id.goto_two);
        return Screens.open(menu, R.id.goto_one);
    }

    /**
     * Types the text and presses get, with no looper idling in between.
     */
    private static void get(PeriodicInfo info, String typed) {
        ((EditText) info.findViewById(R.id.periodic_text)).setText(typed);
        info.findViewById(R.id.periodic_get).performClick();
    }

    /** Asserts that the page shows every line of the element's info. */
    static void assertShows(PeriodicInfo info, String name, String symbol) {
        String shown = Screens.text(info, R.id.periodic_result);
        for (String line : LINES) {
            assertTrue(line + " missing in " + shown, shown.contains(line));
        }
        // The name must be the first line, and the symbol must end its own line.
        assertTrue(shown, shown.startsWith("Name: " + name + "\n"));
        assertTrue(shown, shown.contains("Symbol: " + symbol + "\n"));
    }

    @Test
    public void typedNameOrSymbolShowsTheElement() {
        PeriodicInfo info = openInfo();
        get(info, "iron");
        assertShows(info, "Iron", "Fe");
        assertTrue(Screens.text(info, R.id.periodic_result).contains("Electron Configuration: [Ar] 3d6 4s2"));
        get(info, "aU");
        assertShows(info, "Gold", "Au");
        assertEquals("Au", Screens.text(info, R.id.periodic_text));
        get(info, "Cu");
        assertShows(info, "Copper", "Cu");
    }

    @Test
    public void inputThatMatchesNothingLeavesThePage() {
        PeriodicInfo info = openInfo();
        get(info, "Na");
        String shown = Screens.text(info, R.id.periodic_result);
        get(info, "Qq");
        assertEquals(shown, Screens.text(info, R.id.periodic_result));
        get(info, "Unobtainium");
        assertEquals(shown, Screens.text(info, R.id.periodic_result));
    }

    @Test
    public void autocompletePickShowsTheElement() {
        PeriodicInfo info = openInfo();
        AutoCompleteTextView text = info.findViewById(R.id.periodic_text);
        text.setText("Hydrog");
        // Idling lets the autocomplete filter run on the prefix. The item click is then called
        // directly with position 0, while the box holds the full name.
        Screens.idle();
        text.setText("Hydrogen");
        text.getOnItemClickListener().onItemClick(null, null, 0, 0);
        String shown = Screens.text(info, R.id.periodic_result);
        assertTrue(shown, shown.startsWith("Name: Hydrogen\n"));
        assertTrue(shown, shown.trim().endsWith(" 1s1"));
    }

    @Test
    public void selectByEachAttributeShowsThePickedElement() {
        PeriodicInfo info = openInfo();
        double gold = Periodic.elements.get("Au").getAtomicWeight();
        // Gold's row in each list: its index among names, among symbols, 78 for atomic number 79
        // counted from zero, and its index in the sorted masses.
        int[] rows = { Periodic.elementNames.indexOf("Gold"), Periodic.elementSymbols.indexOf("Au"), 78,
                Periodic.masses.indexOf(gold) };
        for (int attribute = 0; attribute < 4; attribute++) {
            get(info, "He");
            ((Spinner) info.findViewById(R.id.periodic_spinner)).setSelection(attribute);
            Screens.idle();
            info.findViewById(R.id.periodic_select).performClick();
            // 112 element rows plus Cancel as row 112.
            assertEquals(113, Screens.list(info).getCount());
            assertEquals("Cancel", Screens.list(info).getItemAtPosition(112).toString());
            Screens.pick(info, rows[attribute]);
            assertShows(info, "Gold", "Au");
            // The spinner keeps the chosen attribute after a pick.
            assertEquals(attribute, ((Spinner) info.findViewById(R.id.periodic_spinner)).getSelectedItemPosition());
        }
    }

    @Test
    public void backFromTheListRestoresTheTypedText() {
        PeriodicInfo info = openInfo();
        ((EditText) info.findViewById(R.id.periodic_text)).setText("Bor");
        info.findViewById(R.id.periodic_select).performClick();
        // The first Back closes the list and restores "Bor"; only the second finishes the screen.
        info.onBackPressed();
        assertEquals("Bor", Screens.text(info, R.id.periodic_text));
        assertTrue(!info.isFinishing());
        info.onBackPressed();
        assertTrue(info.isFinishing());
    }
}
