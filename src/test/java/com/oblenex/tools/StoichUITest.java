/*
 * Exercises the stoichiometry screen opened from a freshly balanced 2H2 + O2 → 2H2O. Reactant
 * quantities are added through the name and unit spinners and the quantity field. The result view
 * then lists the current quantities, the limiting reactant and, after a product and unit are
 * picked, a result. Setup goes through BalanceTest's static helpers, so it starts from the static
 * state they reset.
 */
package com.oblenex.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.Spinner;

import com.oblenex.R;
import com.oblenex.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Stoichiometry over the equation just balanced, reached from Balance.
 */
@RunWith(RobolectricTestRunner.class)
public class StoichUITest {

    private StoichUI stoich;

    @Before
    public void open() {
        Balance balance = BalanceTest.openBalance();
        BalanceTest.balance(balance, "H2 + O2", "H2O");
        stoich = Screens.open(balance, R.id.stoichiometry);
    }

    /**
     * The reactant index follows equation order (0 is H2, 1 is O2). For units, 0 shows as grams
     * and 2 as moles. Idling after the spinner selections lets their listeners run before the
     * quantity is typed and Add is pressed.
     */
    private void add(int reactant, String quantity, int unit) {
        ((Spinner) stoich.findViewById(R.id.name_st)).setSelection(reactant);
        ((Spinner) stoich.findViewById(R.id.units_st)).setSelection(unit);
        Screens.idle();
        ((EditText) stoich.findViewById(R.id.quantity_st)).setText(quantity);
        stoich.findViewById(R.id.add_st).performClick();
        Screens.idle();
    }

    private String shown() {
        return Screens.text(stoich, R.id.result_st);
    }

    private void findResult(int product, int unit) {
        // Get result first lists the products, then opens a dialog of units; both picks are list
        // indices.
        stoich.findViewById(R.id.get_result_st).performClick();
        Screens.pick(stoich, product);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(unit);
        Screens.idle();
    }

    @Test
    public void quantitiesGiveTheLimitingReactantAndTheProduct() {
        assertTrue(shown(), shown().contains("Current quantities\nNone"));
        add(0, "4", 0);
        add(1, "32", 0);
        assertTrue(shown(), shown().contains("Current quantities\n4.0 grams H2 , 32.0 grams O2"));
        // 4 g H2 is about 1.98 mol and needs about 0.99 mol O2. 32 g O2 is 1 mol, which is more
        // than enough, so H2 limits.
        assertTrue(shown(), shown().contains("Limiting reactant(s)\nH2"));
        findResult(0, 0);
        // 1.98 mol H2 yields 1.98 mol H2O, which is about 1.98 × 18.015 ≈ 35.7 g.
        assertTrue(shown(), shown().contains("Result\n35.7"));
        assertTrue(shown(), shown().contains(" grams H2O"));
        findResult(0, 2);
        assertTrue(shown(), shown().contains("Result\n1.98"));
        assertTrue(shown(), shown().contains(" moles H2O"));
    }

    @Test
    public void removeDropsAQuantity() {
        add(0, "4", 0);
        add(1, "0.5", 2);
        // About 1.98 mol H2 would need about 0.99 mol O2, but only 0.5 mol is given, so O2 limits.
        assertTrue(shown(), shown().contains("Limiting reactant(s)\nO2"));
        stoich.findViewById(R.id.remove_st).performClick();
        // The removal list holds three rows at this point. Picking row 1 drops the O2 quantity,
        // leaving only H2 and no limiting reactant.
        assertEquals(3, Screens.list(stoich).getCount());
        Screens.pick(stoich, 1);
        assertTrue(shown(), shown().contains("Current quantities\n4.0 grams H2\n"));
        assertTrue(shown(), shown().contains("Limiting reactant(s)\nNone"));
        stoich.findViewById(R.id.remove_st).performClick();
        // Picking row 1 again removes nothing, since H2's single quantity stays listed.
        Screens.pick(stoich, 1);
        assertTrue(shown(), shown().contains("Current quantities\n4.0 grams H2\n"));
        // once the list closes, H2 still has its one quantity
        add(0, "2", 0);
        // A further 2 g of H2 is not added beside or onto the existing 4.0 g entry.
        assertTrue(shown(), shown().contains("Current quantities\n4.0 grams H2\n"));
    }

    @Test
    public void badQuantityShowsAnError() {
        add(0, ".", 0);
        // "." is not a valid number, so the error heads the result and no quantity is recorded. A
        // valid moles entry afterwards still works.
        assertTrue(shown(), shown().startsWith("Please enter a valid quantity\n"));
        assertTrue(shown(), shown().contains("Current quantities\nNone"));
        add(0, "2", 2);
        assertTrue(shown(), shown().contains("Current quantities\n2.0 moles H2"));
    }
}
