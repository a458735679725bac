/*
 * Drives the Balance screen under Robolectric by typing or setting formulas, pressing its buttons,
 * and checking the result view and the shared Equation.current. Each test gets a fresh screen from
 * open(). The static helpers openBalance and balance are reused by StoichUITest to reach a
 * balanced equation. Balance.reactants, Balance.products and Equation.current are static and live
 * across tests in one JVM, so openBalance clears them before every open. Later assertions then see
 * only what this test's own successful Balance click stored.
 */
package com.oblenex.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.EditText;

import com.oblenex.Instructions;
import com.oblenex.Menu.ToolsMenu;
import com.oblenex.R;
import com.oblenex.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import util.core.Equation;

/**
 * Balancing equations and its help page, reached from the Tools menu.
 */
@RunWith(RobolectricTestRunner.class)
public class BalanceTest {

    /**
     * Replaced before every test, so no field text or result carries over from a previous test.
     */
    private Balance balance;

    /** Opens Balance from the Tools menu with nothing balanced yet. */
    static Balance openBalance() {
        // These statics outlive a test, so they are reset before the screen is created rather than
        // after it closes.
        Balance.reactants = "";
        Balance.products = "";
        Equation.current = null;
        // The same id is clicked twice: first on the launched screen to reach ToolsMenu, then on
        // ToolsMenu to reach Balance.
        ToolsMenu tools = Screens.open(Screens.launch(), R.id.goto_one);
        return Screens.open(tools, R.id.goto_one);
    }

    /** Types the text into the field one key at a time, as the keyboard does. */
    static void type(Balance balance, int field, String text) {
        // Focus is requested first so that the focused-field logic and the symbol buttons act on
        // this field.
        EditText edit = balance.findViewById(field);
        edit.requestFocus();
        for (char c : text.toCharArray()) {
            // Each character is inserted at the cursor as its own edit, so anything watching the
            // text reacts once per character. setText, used by balance(), replaces the whole text
            // in one edit.
            edit.getText().insert(edit.getSelectionStart(), String.valueOf(c));
        }
    }

    /**
     * Puts the exact text in both fields without per-key editing and presses Balance, so case
     * repair during typing plays no part.
     */
    static void balance(Balance balance, String reactants, String products) {
        ((EditText) balance.findViewById(R.id.reactants)).setText(reactants);
        ((EditText) balance.findViewById(R.id.products)).setText(products);
        balance.findViewById(R.id.balance).performClick();
    }

    @Before
    public void open() {
        balance = openBalance();
    }

    @Test
    public void balanceShowsTheBalancedEquation() {
        type(balance, R.id.reactants, "H2 + O2");
        type(balance, R.id.products, "H2O");
        balance.findViewById(R.id.balance).performClick();
        // The result view draws the arrow as U+2192, while Equation.toString writes "==>". Both
        // keep a trailing space after the last formula.
        assertEquals("2H2 + O2 \u2192 2H2O ", Screens.text(balance, R.id.result));
        assertEquals("2H2 + O2 ==> 2H2O ", Equation.current.toString());
    }

    @Test
    public void typingIsCaseFixed() {
        // Reactant case is fixed while the user is still in the field. The products text is
        // checked only after focus has moved back to reactants.
        type(balance, R.id.reactants, "nacl2 + ");
        assertEquals("NaCl2 + ", Screens.text(balance, R.id.reactants));
        type(balance, R.id.products, "h2o");
        balance.findViewById(R.id.reactants).requestFocus();
        assertEquals("H2O", Screens.text(balance, R.id.products));
    }

    @Test
    public void symbolButtonsInsertIntoTheFocusedField() {
        type(balance, R.id.reactants, "Fe");
        // Clicked in this order after "Fe", each button inserts its symbol at the cursor of the
        // focused field, giving "{+}-()".
        int[] buttons = { R.id.brace1, R.id.plus, R.id.brace2, R.id.minus, R.id.paren1, R.id.paren2 };
        for (int b : buttons) {
            balance.findViewById(b).performClick();
        }
        assertEquals("Fe{+}-()", Screens.text(balance, R.id.reactants));
        type(balance, R.id.products, "SO4");
        EditText products = balance.findViewById(R.id.products);
        // The cursor is put right after "SO4", so "(" lands there. Reactants must stay unchanged
        // because focus is now on products.
        products.setSelection(3);
        balance.findViewById(R.id.paren1).performClick();
        assertEquals("SO4(", Screens.text(balance, R.id.products).substring(0, 4));
        assertEquals("Fe{+}-()", Screens.text(balance, R.id.reactants));
    }

    @Test
    public void flipSwapsTheSidesAndRebalances() {
        balance(balance, "H2 + O2", "H2O");
        // Flip swaps the text of the two fields and, since an equation was balanced, also
        // rebalances the swapped sides.
        balance.findViewById(R.id.flip).performClick();
        assertEquals("H2O", Screens.text(balance, R.id.reactants));
        assertEquals("H2 + O2", Screens.text(balance, R.id.products));
        assertEquals("2H2O \u2192 2H2 + O2 ", Screens.text(balance, R.id.result));
        // sides that were never balanced are only swapped
        ((EditText) balance.findViewById(R.id.reactants)).setText("Na");
        balance.findViewById(R.id.flip).performClick();
        assertEquals("Na", Screens.text(balance, R.id.products));
        // The result still shows the last balanced equation, because "Na" was set but never
        // balanced.
        assertEquals("2H2O \u2192 2H2 + O2 ", Screens.text(balance, R.id.result));
    }

    @Test
    public void inputThatCannotBalanceAsksToCheckIt() {
        // The first call balances and stores Equation.current. The next two fail: one has no
        // shared element, the other has an unknown symbol. Both show the same prompt and leave the
        // stored equation as it was.
        balance(balance, "H2 + O2", "H2O");
        balance(balance, "H2", "O2");
        assertEquals("Please check your input", Screens.text(balance, R.id.result));
        balance(balance, "H2 + Qq", "H2O");
        assertEquals("Please check your input", Screens.text(balance, R.id.result));
        assertEquals("2H2 + O2 ==> 2H2O ", Equation.current.toString());
    }

    @Test
    public void helpOpensTheInstructions() {
        // clickMenuItem reports whether the menu item was handled, so a help item that does
        // nothing fails here.
        assertTrue(shadowOf(balance).clickMenuItem(R.id.help));
        Instructions help = Screens.next(balance);
        String text = Screens.text(help, R.id.instructions);
        assertTrue(text, text.startsWith("Balancing equations\n"));
        assertTrue(text, text.contains("MnO4{-}"));
        assertTrue(text, text.contains("+ - ( ) { }"));
        // None of these four strings may appear anywhere in the help text that is shown.
        for (String marker : new String[] { "8UKP", "9KPS", "MKTU", "06P3" }) {
            assertFalse(text.contains(marker));
        }
        Spanned shown = (Spanned) ((android.widget.TextView) help.findViewById(R.id.instructions)).getText();
        // Exactly six StyleSpans must be in the displayed help text.
        assertEquals(6, shown.getSpans(0, shown.length(), StyleSpan.class).length);
    }

    @Test
    public void stoichiometryNeedsABalancedEquation() {
        // With nothing balanced since openBalance cleared the statics, the button shows a prompt
        // instead of opening StoichUI.
        balance.findViewById(R.id.stoichiometry).performClick();
        assertEquals("Balance an equation first", Screens.text(balance, R.id.result));
        balance(balance, "H2 + O2", "H2O");
        StoichUI stoich = Screens.open(balance, R.id.stoichiometry);
        assertTrue(Screens.text(stoich, R.id.result_st).contains("Current quantities"));
    }
}
