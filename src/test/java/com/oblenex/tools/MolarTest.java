/*
 * Drives the molar-mass screen under Robolectric. A formula is calculated first, and the convert
 * and other buttons then open list dialogs whose choices act on that formula. choose picks an item
 * from the dialog a button opens. enter fills the number dialog that a conversion choice opens and
 * presses its positive button. Both helpers idle the main looper so the result text is updated
 * before the assertions read it.
 */
package com.oblenex.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.oblenex.Menu.ToolsMenu;
import com.oblenex.R;
import com.oblenex.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Molar mass, reached from the Tools menu.
 */
@RunWith(RobolectricTestRunner.class)
public class MolarTest {

    private Molar molar;

    @Before
    public void open() {
        ToolsMenu tools = Screens.open(Screens.launch(), R.id.goto_one);
        molar = Screens.open(tools, R.id.goto_three);
    }

    private String calculate(String formula) {
        ((EditText) molar.findViewById(R.id.tools_mm_molecule)).setText(formula);
        molar.findViewById(R.id.tools_mm_calculate).performClick();
        // Returns the result text after Calculate; the calculation also rewrites the formula
        // field, as calculateShowsTheMolarMass checks.
        return Screens.text(molar, R.id.tools_mm_result);
    }

    /** Picks an item of the dialog that the button opens. */
    private void choose(int button, int item) {
        molar.findViewById(button).performClick();
        // The latest dialog is the one this click just opened, so the item index refers to its
        // list.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        Screens.idle();
    }

    /** Types into the number dialog and presses Go. */
    private void enter(String number) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The number dialog's view is taken to be the EditText itself, so it is cast directly
        // rather than searched for.
        EditText input = (EditText) shadowOf(dialog).getView();
        input.setText(number);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
    }

    @Test
    public void calculateShowsTheMolarMass() {
        assertEquals("98.072 g/mol", calculate("h2so4"));
        assertEquals("H2SO4", Screens.text(molar, R.id.tools_mm_molecule));
        assertEquals("Unknown element: Xx", calculate("Xx2"));
    }

    @Test
    public void convertGoesBothWaysThroughTheNumberDialog() {
        calculate("H2O");
        choose(R.id.tools_mm_convert, 0);
        assertEquals("Moles H2O", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        enter("2");
        // Two moles give 36.03 g, so H2O is taken as 36.03 / 2 = 18.015 g/mol at two decimals.
        assertEquals("36.03 grams H2O", Screens.text(molar, R.id.tools_mm_result));
        choose(R.id.tools_mm_convert, 1);
        assertEquals("Grams H2O", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        enter("36.03");
        // The inverse path turns 36.03 g back into 2 moles, shown as a double "2.0".
        assertEquals("2.0 moles H2O", Screens.text(molar, R.id.tools_mm_result));
        choose(R.id.tools_mm_convert, 1);
        // Non-numeric input raises a toast and leaves the previous result in place.
        enter("two");
        assertEquals("Please enter a valid quantity", ShadowToast.getTextOfLatestToast());
        assertEquals("2.0 moles H2O", Screens.text(molar, R.id.tools_mm_result));
    }

    @Test
    public void otherGivesPercentsAndTheEmpiricalFormula() {
        calculate("C6H12O6");
        choose(R.id.tools_mm_other, 0);
        // Item 0 gives percent by mass per element, in the order the formula lists them.
        assertEquals("C: 40.002%\nH: 6.7142%\nO: 53.2838%\n", Screens.text(molar, R.id.tools_mm_result));
        choose(R.id.tools_mm_other, 1);
        // Item 1 gives percent by atom count: 6 C, 12 H and 6 O out of 24 atoms give 25%, 50% and
        // 25%.
        assertEquals("C: 25.0%\nH: 50.0%\nO: 25.0%\n", Screens.text(molar, R.id.tools_mm_result));
        choose(R.id.tools_mm_other, 2);
        // Item 2 gives the empirical formula: counts 6:12:6 divided by their common factor 6 give
        // CH2O.
        assertEquals("CH2O", Screens.text(molar, R.id.tools_mm_result));
    }
}
