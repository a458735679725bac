/*
 * Robolectric tests that open each of the three menu screens, check their button labels and
 * visibility, and click every button to see which screen it starts. Buttons are reached as
 * R.id.goto_one plus an index, so these tests depend on the seven button ids being consecutive.
 * Each click is followed by reading the next started intent from the activity's shadow. A null
 * intent together with isFinishing() marks a Back button. launch() is public and static because
 * Screens.launch builds on it.
 */
package com.oblenex.Menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.oblenex.R;
import com.oblenex.gas.solver.CustomList;
import com.oblenex.periodic.PeriodicInfo;
import com.oblenex.periodic.PeriodicTable;
import com.oblenex.tools.Balance;
import com.oblenex.tools.Molar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The three menus reached from the launcher, each button opening what it names.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /** Starts the app as the launcher does and returns its first screen. */
    public static MainMenu launch() {
        // Asks the package manager for the launcher intent, so this fails if the manifest's
        // launcher entry is anything but MainMenu.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.oblenex");
        assertEquals(MainMenu.class.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through its lifecycle up to visible, so its buttons exist
        // when this returns.
        return Robolectric.buildActivity(MainMenu.class, intent).setup().get();
    }

    /** Clicks the menu button at index i and returns the screen it starts, or null. */
    static Intent click(Activity menu, int i) {
        // Index i selects the id i steps after goto_one; for example, i = 3 is the fourth button.
        menu.findViewById(R.id.goto_one + i).performClick();
        // The shadow hands each started intent out once and then drops it, so a null result means
        // nothing was started since the last read.
        return shadowOf(menu).getNextStartedActivity();
    }

    private static void assertButtons(Activity menu, String... labels) {
        // Seven slots are checked. The first labels.length buttons must show the given text and be
        // visible, and the rest must be GONE; with two labels, buttons 0 and 1 are checked as
        // visible and 2 to 6 as gone.
        for (int i = 0; i < 7; i++) {
            Button b = menu.findViewById(R.id.goto_one + i);
            if (i < labels.length) {
                assertEquals(labels[i], b.getText().toString());
                assertEquals(View.VISIBLE, b.getVisibility());
            } else {
                assertEquals(View.GONE, b.getVisibility());
            }
        }
    }

    @Test
    public void mainMenuShowsItsTwoButtonsAndOpensTheOtherMenus() {
        MainMenu menu = launch();
        assertButtons(menu, "Tools", "Reference");
        // Each click reads only the intent that click started, because the previous one was
        // already taken.
        assertEquals(ToolsMenu.class.getName(), click(menu, 0).getComponent().getClassName());
        assertEquals(TableMenu.class.getName(), click(menu, 1).getComponent().getClassName());
    }

    @Test
    public void toolsMenuOpensEachToolAndBackCloses() {
        ToolsMenu menu = Robolectric.buildActivity(ToolsMenu.class).setup().get();
        assertButtons(menu, "Balance Equations", "Gas Laws", "Molar Mass", "Back");
        assertEquals(Balance.class.getName(), click(menu, 0).getComponent().getClassName());
        assertEquals(CustomList.class.getName(), click(menu, 1).getComponent().getClassName());
        assertEquals(Molar.class.getName(), click(menu, 2).getComponent().getClassName());
        // Back starts no screen and instead finishes the menu.
        assertNull(click(menu, 3));
        assertTrue(menu.isFinishing());
    }

    @Test
    public void tableMenuOpensTheListAndThePeriodicMenuAndBackCloses() {
        TableMenu menu = Robolectric.buildActivity(TableMenu.class).setup().get();
        assertButtons(menu, "Information", "Periodic Table", "Back");
        // The first button of this menu starts no activity. It sets menu.list and shows r_list on
        // the same screen.
        assertNull(click(menu, 0));
        assertTrue(menu.list);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.r_list).getVisibility());
        // Back while the list shows returns to the buttons instead of finishing, which the
        // repeated assertButtons confirms.
        menu.onBackPressed();
        assertButtons(menu, "Information", "Periodic Table", "Back");
        assertEquals(PeriodicMenu.class.getName(), click(menu, 1).getComponent().getClassName());
        assertNull(click(menu, 2));
        assertTrue(menu.isFinishing());
    }

    @Test
    public void periodicMenuOpensInfoAndTableAndBackCloses() {
        PeriodicMenu menu = Robolectric.buildActivity(PeriodicMenu.class).setup().get();
        assertButtons(menu, "Element Information", "Periodic Table", "Back");
        assertEquals(PeriodicInfo.class.getName(), click(menu, 0).getComponent().getClassName());
        assertEquals(PeriodicTable.class.getName(), click(menu, 1).getComponent().getClassName());
        assertNull(click(menu, 2));
        assertTrue(menu.isFinishing());
    }
}
