/*
 * Exercises the stoichiometry helpers: StoiData parsing of units and metric prefixes,
 * Stoichiometry choosing limiting reactants and converting a result to the requested unit, and
 * Format writing formulas and equations as HTML. A one-time setup initializes Periodic and sets
 * the static unit labels and result heading on StoichUI, and the expected strings depend on those
 * labels. Each equation is parsed and balanced before its coefficients are used.
 */
package util.tools.stoich;

import static org.junit.Assert.assertEquals;

import com.oblenex.tools.StoichUI;

import org.junit.BeforeClass;
import org.junit.Test;

import util.core.Equation;
import util.core.Format;
import util.core.Molecule;
import util.core.Periodic;
import util.input.Parser;

/**
 * The stoichiometry and formatting rules behind the Stoichiometry screen.
 */
public class StoichiometryTest {

    @BeforeClass
    public static void load() {
        Periodic.initialize();
        // The expected strings use these labels, so StoiData and Stoichiometry output changes if
        // they are changed.
        StoichUI.unitNames = new String[] { "grams", "litres", "moles" };
        StoichUI.resultString = "Result";
    }

    /**
     * Balancing happens here so every test sees whole-number coefficients, for example 2H2O = 2H2
     * + O2.
     */
    private static Equation balanced(String text) throws Exception {
        Equation e = Parser.read(text);
        e.balance();
        return e;
    }

    @Test
    public void stoiDataReadsUnitCodesAndPrefixes() throws Exception {
        Molecule water = new Molecule("H2O");
        assertEquals('g', new StoiData(water, 1, "BASE", "g").getType());
        assertEquals('l', new StoiData(water, 1, "BASE", "L").getType());
        assertEquals('l', new StoiData(water, 1, "BASE", "Litres").getType());
        assertEquals('m', new StoiData(water, 1, "BASE", "mol").getType());
        // An unrecognised unit code gives '?', and the toString check below then prints an empty
        // unit name, leaving two spaces.
        assertEquals('?', new StoiData(water, 1, "BASE", "kg").getType());
        assertEquals(0.005, new StoiData(water, 5, "milli", "g").getVal(), 1e-15);
        assertEquals(5000, new StoiData(water, 5, "kilo", "g").getVal(), 1e-9);
        // The misspelt prefix "mili" yields a value of 0 rather than the unscaled 5.
        assertEquals(0, new StoiData(water, 5, "mili", "g").getVal(), 0);
        assertEquals("5.0 litres H<sub><small>2</small></sub>O", new StoiData(water, 5, "BASE", "L").toString());
        assertEquals("5.0  H<sub><small>2</small></sub>O", new StoiData(water, 5, "BASE", "kg").toString());
    }

    @Test
    public void limitingReactantsFollowTheCoefficientsAndKeepTies() throws Exception {
        // Balanced as 4Fe + 3O2 + 6H2O, so 4 mol Fe and 3 mol O2 both give ratio 1, while 12 mol
        // of water (12 × 22.4 litres) gives 2. Fe and O2 tie, and both are kept.
        Equation rust = balanced("Fe + O2 + H2O = Fe(OH)3");
        Stoichiometry s = new Stoichiometry(rust);
        s.add(new Molecule("Fe"), 4, 'm');
        s.add(new Molecule("O2"), 3, 'm');
        s.add(new Molecule("H2O"), 12 * 22.4, 'l');
        assertEquals(2, s.getLimitingSize());
        assertEquals("Fe ,O<sub><small>2</small></sub>", s.getLimiting("None"));
        s = new Stoichiometry(rust);
        s.add(new Molecule("H2O"), 3, 'm');
        s.add(new Molecule("Fe"), 4, 'm');
        // 3 mol of water over 6 gives 0.5, which is below Fe's 1, so water alone is limiting.
        assertEquals("H<sub><small>2</small></sub>O", s.getLimiting("None"));
        s = new Stoichiometry(rust);
        s.add(new Molecule("Fe"), 4, 'm');
        // With a single reactant given, the fallback text is returned.
        assertEquals("None", s.getLimiting("None"));
    }

    @Test
    public void resultIsGivenInTheChosenUnit() throws Exception {
        Equation water = balanced("H2 + O2 = H2O");
        Stoichiometry s = new Stoichiometry(water);
        s.add(new StoiData(new Molecule("O2"), 1, "BASE", "mol"));
        Molecule h2o = new Molecule("H2O");
        String name = " H<sub><small>2</small></sub>O</p>";
        // One mole of O2 yields 2 mol of water, shown as 44.8 litres at 22.4 per mole.
        assertEquals("<p><b>Result</b><br/>2.0 moles" + name, s.getResult(h2o, 'm'));
        assertEquals("<p><b>Result</b><br/>44.8 litres" + name, s.getResult(h2o, 'L'));
        assertEquals("<p><b>Result</b><br/>36.03 grams" + name, s.getResult(h2o, 'g'));
        // getResult treats only 'L' as litres, so 'l' prints the mole count with no unit name.
        assertEquals("<p><b>Result</b><br/>2.0 " + name, s.getResult(h2o, 'l'));
    }

    @Test
    public void formatWritesSubscriptsAndCharges() throws Exception {
        assertEquals("C<sub><small>12</small></sub>H<sub><small>22</small></sub>O<sub><small>11</small></sub>",
                Format.addSub("C12H22O11"));
        // Digits after '*' stay unsubscripted because they are the hydrate's count.
        assertEquals("CuSO<sub><small>4</small></sub>*5H<sub><small>2</small></sub>O", Format.addSub("CuSO4*5H2O"));
        assertEquals("Na<sup><small>+</small></sup>", Format.toFormattedString(new Molecule("Na{+}")));
        assertEquals("Fe<sup><small>3+</small></sup>", Format.toFormattedString(new Molecule("Fe{3+}")));
        assertEquals("Cl<sup><small>-</small></sup>", Format.toFormattedString(new Molecule("Cl{-}")));
        assertEquals("PO<sub><small>4</small></sub><sup><small>3-</small></sup>", Format.toFormattedString(new Molecule("PO4{3-}")));
        assertEquals("e", Format.toFormattedString(new Molecule("e")));
        // The arrow is written as a numeric HTML entity, and the whole equation is wrapped in html
        // tags.
        assertEquals("<html>2H<sub><small>2</small></sub>O &#8594 2H<sub><small>2</small></sub> + O<sub><small>2</small></sub> </html>",
                Format.toFormattedString(balanced("H2O = H2 + O2")));
    }
}
