/*
 * Tests the core chemistry library without Android: element data and lookup, repair of typed case,
 * parsing of equation sides, atom counts and charges of molecules, and balancing with its failure
 * messages. Every test reads the shared Periodic.elements table, so loadElements must run before
 * any Atom lookup. Balanced equations are compared through Equation.toString. It writes
 * coefficients before formulas, "==>" between the sides and a trailing space, and it drops the
 * charges written in the input.
 */
package util.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.BeforeClass;
import org.junit.Test;

import util.exceptions.UnbalancableEquationException;
import util.exceptions.UnknownElementException;
import util.input.InputFixer;
import util.input.Parser;

/**
 * The rules that balancing and the element pages rest on, over the project's own element data.
 */
public class ChemistryTest {

    @BeforeClass
    public static void loadElements() {
        // Runs once for the class and fills the static element table that every other test reads.
        Periodic.initialize();
    }

    private static Atom atom(String symbol) {
        // Looks up the shared table by exact, case-sensitive symbol.
        return Periodic.elements.get(symbol);
    }

    @Test
    public void atomsTakeTheirPlaceAndCategory() {
        // symbol, group, pseudogroup, row, colour type
        Object[][] cases = { { "H", 1, 1, 1, 4 }, { "He", 18, 18, 1, 6 }, { "B", 13, 13, 2, 2 }, { "Na", 1, 1, 3, 1 },
                { "Ar", 18, 18, 3, 6 }, { "Fe", 8, 8, 4, 9 }, { "Br", 17, 17, 4, 5 }, { "Cs", 1, 1, 6, 1 },
                { "Ba", 2, 2, 6, 0 }, { "La", -1, 2, 9, 7 }, { "Lu", -1, 16, 9, 7 }, { "Hf", 4, 4, 6, 9 },
                { "Au", 11, 11, 6, 9 }, { "Pb", 14, 14, 6, 3 }, { "Rn", 18, 18, 6, 6 }, { "U", -1, 5, 10, 8 },
                { "Rf", 4, 4, 7, 9 }, { "Cn", 12, 12, 7, 9 } };
        // Each row is checked field by field, and the message names the symbol and field that
        // failed. La, Lu and U have group -1 but still carry a pseudogroup, and their rows are 9
        // and 10.
        for (Object[] c : cases) {
            Atom a = atom((String) c[0]);
            assertEquals(c[0] + " group", c[1], a.GROUP);
            assertEquals(c[0] + " pseudogroup", c[2], a.PSEUDOGROUP);
            assertEquals(c[0] + " row", c[3], a.ROW);
            assertEquals(c[0] + " colour", c[4], a.COLORTYPE);
        }
    }

    @Test
    public void atomReadsItsNodeWithDefaultsForMissingValues() throws Exception {
        // Electronegativity, ionization potential, boiling point and structure are left out on
        // purpose, so the defaults for missing tags get checked.
        String xml = "<ATOM><SYMBOL>Xe</SYMBOL><NAME>Xenon</NAME><ATOMIC_NUMBER>54</ATOMIC_NUMBER>"
                + "<ATOMIC_WEIGHT>131.29</ATOMIC_WEIGHT><ELECTRON_CONFIGURATION>[Kr] 4d10 5s2 5p6</ELECTRON_CONFIGURATION>"
                + "<ATOMIC_RADIUS>1.3</ATOMIC_RADIUS><OXIDATION_STATES>+/-2, 4, 6</OXIDATION_STATES></ATOM>";
        Atom a = new Atom(DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getDocumentElement());
        // "+/-2, 4, 6" becomes 2 and -2, then 4 and 6, with zeros filling the rest of the ten
        // slots.
        assertArrayEquals(new int[] { 2, -2, 4, 6, 0, 0, 0, 0, 0, 0 }, a.OXIDATION_STATES);
        // A radius of 1.3 in the data is stored as 130, a factor of 100.
        assertEquals(130, a.ATOMIC_RADIUS, 1e-9);
        // Each missing tag has its own default: 0 for electronegativity, -1 for ionization
        // potential, Double.MIN_VALUE for boiling point and null for structure.
        assertEquals(0, a.ELECTRONEGATIVITY, 0);
        assertEquals(-1, a.IONIZATION_POTENTIAL, 0);
        assertEquals(Double.MIN_VALUE, a.BOILING_POINT, 0);
        assertNull(a.STRUCTURE);
        // The parsed atom equals the table's Xe even though four values are missing here.
        assertEquals(atom("Xe"), a);
    }

    @Test
    public void periodicLooksElementsUp() {
        assertEquals(112, Periodic.elements.size());
        // Name lookup ignores case but needs the whole name, so "gOLD" matches and "Gol" does not.
        assertEquals("Au", Periodic.findByName("gOLD").getSymbol());
        assertNull(Periodic.findByName("Gol"));
        assertEquals("Gold", Periodic.findByNumber(79).getName());
        assertNull(Periodic.findByNumber(113));
        assertEquals("Fe", Periodic.findByMass(55.845).getSymbol());
        // The result holds every symbol that begins with the given text, in alphabetical order. No
        // match and null both give an empty list.
        assertEquals(Arrays.asList("N", "Na", "Nb", "Nd", "Ne", "Ni", "No", "Np"), Periodic.getElementSymbolsWith("N"));
        assertTrue(Periodic.getElementSymbolsWith("Q").isEmpty());
        assertTrue(Periodic.getElementSymbolsWith(null).isEmpty());
    }

    private static String fix(String typed) {
        InputFixer fixer = new InputFixer(typed);
        fixer.fixCase();
        return fixer.getResult();
    }

    @Test
    public void inputFixerRestoresTheCaseOfSymbols() {
        assertEquals("H2O", fix("h2o"));
        assertEquals("NaCl", fix("nacl"));
        assertEquals("Fe2O3", fix("fe2o3"));
        assertEquals("C6H12O6", fix("c6h12o6"));
        assertEquals("Ba(OH)2", fix("ba(oh)2"));
        assertEquals("H2SO4 + NaOH", fix("h2so4 + naoh"));
        // where a letter could start a one- or a two-letter symbol, the typed case stays
        assertEquals("CO", fix("CO"));
        assertEquals("Co", fix("Co"));
        assertEquals("S", fix("s"));
        // Empty input comes back empty rather than failing.
        assertEquals("", fix(""));
    }

    @Test
    public void parserSplitsSidesKeepingChargesAndBrackets() throws Exception {
        // A braced charge gives Fe +3, and a lone "e" is read as an electron with charge -1.
        Equation e = Parser.read("Fe{3+} + e = Fe{2+}");
        assertEquals(3, e.getLeft().get(0).getCharge());
        assertEquals(-1, e.getLeft().get(1).getCharge());
        assertEquals("e", e.getLeft().get(1).toString());
        assertEquals(2, e.getRight().get(0).getCharge());
        // In "Na++Cl-" the first "+" is Na's charge and the second separates the formulas.
        e = Parser.read("Na++Cl- = NaCl");
        assertEquals(1, e.getLeft().get(0).getCharge());
        assertEquals(-1, e.getLeft().get(1).getCharge());
        // A sign followed by digits, as in "Fe+3", is read as a charge of 3.
        e = Parser.read("Fe+3 + Cu = Fe+2 + Cu+2");
        assertEquals(3, e.getLeft().get(0).getCharge());
        assertEquals(2, e.getRight().get(1).getCharge());
        // the last formula of a side keeps its "+" charge too
        e = Parser.read("Cl- + Ag+ = AgCl");
        assertEquals(-1, e.getLeft().get(0).getCharge());
        assertEquals(1, e.getLeft().get(1).getCharge());
        assertEquals(2, Parser.read("Cl- + Ca++ = CaCl2").getLeft().get(1).getCharge());
        // the "+" between formulas is no part of a charge written without braces
        e = Parser.read("Ca++ + Cl- + Na+ + Br- = CaCl2 + NaBr");
        assertEquals(4, e.getLeft().size());
        assertEquals(2, e.getLeft().get(0).getCharge());
        assertEquals(-1, e.getLeft().get(1).getCharge());
        assertEquals(1, e.getLeft().get(2).getCharge());
        // A bracketed group is expanded and multiplied: (OH)2 becomes O2H2, appended after Ca.
        assertEquals("CaO2H2", Parser.removeSurrounding("Ca(OH)2", "()"));
        // The round brackets go first, giving K4[FeC6N6]. Then [] is multiplied by 1, written out
        // as Fe1.
        assertEquals("K4Fe1C6N6", Parser.removeSurrounding(Parser.removeSurrounding("K4[Fe(CN)6]", "()"), "[]"));
        // An unclosed bracket leaves the text unchanged.
        assertEquals("Ca(OH", Parser.removeSurrounding("Ca(OH", "()"));
    }

    private static int count(Molecule m, String symbol) {
        return m.getCount(atom(symbol));
    }

    @Test
    public void moleculeCountsChargesHydratesAndRepeats() throws Exception {
        Molecule sulfate = new Molecule("SO4{2-}");
        assertEquals(-2, sulfate.getCharge());
        assertEquals(4, count(sulfate, "O"));
        assertEquals(-1, new Molecule("OH{-}").getCharge());
        assertEquals(1, new Molecule("NH4+").getCharge());
        assertEquals("", new Molecule("e").empirical());
        Molecule hydrate = new Molecule("CuSO4*5H2O");
        // The hydrate adds 5H2O to CuSO4: O is 4 + 5 = 9 and H is 5 × 2 = 10.
        assertEquals(9, count(hydrate, "O"));
        assertEquals(10, count(hydrate, "H"));
        assertEquals(1, count(hydrate, "Cu"));
        Molecule acid = new Molecule("CH3COOH");
        // Repeated symbols are merged, so CH3COOH has three distinct elements: C 2, H 4, O 2. It
        // equals C2H4O2, so equality goes by composition.
        assertEquals(3, acid.getElements().size());
        assertEquals(2, count(acid, "C"));
        assertEquals(4, count(acid, "H"));
        assertEquals(new Molecule("C2H4O2"), acid);
        assertEquals(6, count(new Molecule("K4[Fe(CN)6]"), "N"));
        // Charge takes part in equality, so the same element with different charges is unequal.
        assertTrue(!new Molecule("Fe{2+}").equals(new Molecule("Fe{3+}")));
        // An unknown symbol makes the constructor throw, and the message names the symbol.
        try {
            new Molecule("Qq2");
            fail();
        } catch (UnknownElementException e) {
            assertEquals("Unknown element: Qq", e.getMessage());
        }
    }

    private static String balance(String equation) throws Exception {
        Equation e = Parser.read(equation);
        e.balance();
        return e.toString();
    }

    @Test
    public void equationBalancesAtomsAndCharges() throws Exception {
        assertEquals("2H2 + O2 ==> 2H2O ", balance("H2 + O2 = H2O"));
        assertEquals("3Cu + 8HNO3 ==> 3Cu(NO3)2 + 2NO + 4H2O ", balance("Cu + HNO3 = Cu(NO3)2 + NO + H2O"));
        // The equation balances atoms and charges together, but toString prints no charges.
        assertEquals("MnO4 + 5Fe + 8H ==> Mn + 5Fe + 4H2O ", balance("MnO4{-} + Fe{2+} + H{+} = Mn{2+} + Fe{3+} + H2O"));
        // The hydrate stays one formula on the left.
        assertEquals("CuSO4*5H2O ==> CuSO4 + 5H2O ", balance("CuSO4*5H2O = CuSO4 + H2O"));
        assertEquals("Cl + Ag ==> AgCl ", balance("Cl- + Ag+ = AgCl"));
        // a species on both sides cancels out of both
        assertEquals("2Na + Cl2 ==> 2NaCl ", balance("Na + Cl2 + Ar = NaCl + Ar"));
    }

    @Test
    public void equationRejectsWhatCannotBalance() throws Exception {
        String[][] cases = { { "H2 = O2", "At least one of the elements is not on both sides" },
                { "H2O = H2O", "There is no reaction occurring." },
                { "C + O2 = CO + CO2", "There are multiple reactions occurring" },
                { "H2O2 = H2O + H2", null },
                { "Ag + Cl- = AgCl", "One of the sides is incorrect." } };
        for (String[] c : cases) {
            try {
                // Every case must throw. The third column is the exact message expected, and for
                // H2O2 = H2O + H2 that is null.
                balance(c[0]);
                fail(c[0]);
            } catch (UnbalancableEquationException e) {
                assertEquals(c[0], c[1], e.getMessage());
            }
        }
    }
}
