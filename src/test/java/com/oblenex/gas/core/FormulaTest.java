/*
 * Unit tests for Formula's postfix evaluation, its sig-fig rule, and ProblemType's parsing of a
 * record. Global.values is a shared static map of variables that works() and evaluate() read. It
 * is cleared before each test so that values put in one test cannot satisfy another.
 */
package com.oblenex.gas.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Test;

/**
 * The postfix formulas and problem records that the gas solvers run on.
 */
public class FormulaTest {

    @Before
    public void clear() {
        Global.clearVariables();
    }

    @Test
    public void postfixTakesTheDeeperOperandFirst() {
        // The value passed in is pushed first, so "4 -" on 10 gives 10 − 4 = 6, "4 /" gives 2.5
        // and "3 ^" gives 1000. "2 + 3 *" on 8 gives (8 + 2) × 3 = 30, and an empty expression
        // returns its input.
        assertEquals(6.0, new Formula("", "4 -", "").freeEvaluate(10), 0);
        assertEquals(2.5, new Formula("", "4 /", "").freeEvaluate(10), 0);
        assertEquals(1000.0, new Formula("", "3 ^", "").freeEvaluate(10), 0);
        assertEquals(30.0, new Formula("", "2 + 3 *", "").freeEvaluate(8), 0);
        assertEquals(5.0, new Formula("", "", "").freeEvaluate(5), 0);
        // degrees Fahrenheit to kelvin and back, as the temperature units do
        double k = new Formula("", "32 - 5 * 9 / 273.15 +", "").freeEvaluate(212);
        assertEquals(373.15, k, 1e-9);
        assertEquals(212, new Formula("", "273.15 - 9 * 5 / 32 +", "").freeEvaluate(k), 1e-9);
    }

    @Test
    public void evaluateNeedsEveryVariableAndKeepsTheFewestSigFigs() {
        Formula volume = new Formula("P n T", "n R * T * P /", "V");
        // works() stays null while any listed variable is missing, and names the output once all
        // three are present.
        assertNull(volume.works());
        Global.values.put("P", new Var("P", 101325, 6));
        Global.values.put("n", new Var("n", 1, 3));
        assertNull(volume.works());
        Global.values.put("T", new Var("T", 273.15, 5));
        assertEquals("V", volume.works());
        Var v = volume.evaluate(null);
        assertEquals("V", v.name);
        // The inputs carry 6, 3 and 5 sig figs, so the result keeps 3.
        assertEquals(0.0224140, v.value, 1e-7);
        assertEquals(3, v.sigFig);
        // constants and literals leave the sig figs alone
        v = new Formula("", "g 2 *", "w").evaluate(null);
        assertEquals(2 * 9.80665, v.value, 1e-12);
        // A formula with no variables reports Integer.MAX_VALUE sig figs.
        assertEquals(Integer.MAX_VALUE, v.sigFig);
    }

    @Test
    public void problemTypeSplitsItsRecord() {
        // The count of 2 keeps only the first two names, so "extra" is dropped; the other fields
        // split on spaces.
        ProblemType p = new ProblemType(2, "P<sub>1</sub> V<sub>1</sub> extra", "P1 V1", "pressure volume", "P1V1 = P2V2");
        assertArrayEquals(new String[] { "P<sub>1</sub>", "V<sub>1</sub>" }, p.variableNames);
        assertArrayEquals(new String[] { "P1", "V1" }, p.variables);
        assertArrayEquals(new String[] { "pressure", "volume" }, p.units);
        assertEquals("P1V1 = P2V2", p.formula);
    }
}
