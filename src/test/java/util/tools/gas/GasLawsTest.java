/*
 * Checks the static GasLaws solvers and unit converters and the GasData holder. A GasData holds
 * four numbers, and one of them may be -1 to mark the unknown. Each solver returns that unknown's
 * value, or -1 when no field is marked. determine takes two sets. With one set null it solves the
 * ideal gas law for the other. With both given, it solves the combined law for the set that holds
 * the unknown.
 */
package util.tools.gas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import util.exceptions.InvalidDataException;

/**
 * The gas-law library: values in atm, L, K and mol after the convert methods, -1 for the unknown.
 */
public class GasLawsTest {

    @Test
    public void lawsSolveTheirUnknown() throws Exception {
        double p = GasLaws.convertPressure(101.325, "kPa");
        double t = GasLaws.convertTemperature(0, "C");
        // 101.325 kPa converts to 1 atm and 0 °C to 273.15 K, so 1 mol fills about 22.414 L.
        assertEquals(22.414, GasLaws.determine(new GasData(p, -1, t, 1), null), 1e-3);
        assertEquals(22.414, GasLaws.ideal(new GasData(p, -1, t, 1)), 1e-3);
        // The data may be passed as either argument of determine when the other is null.
        assertEquals(1.0, GasLaws.determine(null, new GasData(-1, 22.414, t, 1)), 1e-4);
        assertEquals(273.15, GasLaws.ideal(new GasData(1, 22.414, -1, 1)), 0.01);
        assertEquals(1.0, GasLaws.ideal(new GasData(1, 22.414, t, -1)), 1e-4);
        // With no field marked -1, there is nothing to solve, so -1 comes back.
        assertEquals(-1, GasLaws.ideal(new GasData(1, 22.414, t, 1)), 0);
        // combined: the set with the unknown is solved from the other
        assertEquals(2.0, GasLaws.determine(new GasData(-1, 2, 600, 0), new GasData(1, 2, 300, 0)), 1e-12);
        // V2 = 1·2·300 / (300·0.5) = 4.
        assertEquals(4.0, GasLaws.determine(new GasData(1, 2, 300, 0), new GasData(0.5, -1, 300, 0)), 1e-12);
        // T1 = 1·1·300 / (2·1) = 150.
        assertEquals(150.0, GasLaws.determine(new GasData(1, 1, -1, 0), new GasData(2, 1, 300, 0)), 1e-12);
        // When neither set has a -1, the result is negative infinity rather than -1.
        assertEquals(Double.NEGATIVE_INFINITY, GasLaws.determine(new GasData(1, 1, 1, 0), new GasData(2, 1, 300, 0)), 0);
        // Boyle: P1, V1, P2, V2; Charles and Gay-Lussac: V1 (or P1), T1, V2 (or P2), T2
        assertEquals(4.0, GasLaws.boyles(new GasData(100, 2, 50, -1)), 1e-12);
        // P1 = 50·4 / 2 = 100.
        assertEquals(100.0, GasLaws.boyles(new GasData(-1, 2, 50, 4)), 1e-12);
        assertEquals(-1, GasLaws.boyles(new GasData(100, 2, 50, 4)), 0);
        // V1/T1 = V2/T2 gives V2 = 1·600 / 300 = 2.
        assertEquals(2.0, GasLaws.charlesGay(new GasData(1, 300, -1, 600)), 1e-12);
        // T2 = 2·300 / 1 = 600.
        assertEquals(600.0, GasLaws.charlesGay(new GasData(1, 300, 2, -1)), 1e-12);
        // T1 = 1·600 / 2 = 300.
        assertEquals(300.0, GasLaws.charlesGay(new GasData(1, -1, 2, 600)), 1e-12);
    }

    @Test
    public void conversionsAndTheirInverses() {
        assertEquals(1.0, GasLaws.convertPressure(760, "Torr"), 1e-12);
        assertEquals(1.0, GasLaws.convertPressure(14.695949, "psi"), 1e-12);
        assertEquals(1.0, GasLaws.convertPressure(1.01325, "bar"), 1e-12);
        // A value already in atm, or below in K, passes through unchanged.
        assertEquals(3.0, GasLaws.convertPressure(3, "atm"), 0);
        assertEquals(0.25, GasLaws.convertVolume(250, "mL"), 1e-12);
        assertEquals(0.25, GasLaws.convertVolume(250, "cm3"), 1e-12);
        // 1 m3 is 1000 L, so the result is in litres.
        assertEquals(1000.0, GasLaws.convertVolume(1, "m3"), 1e-9);
        assertEquals(1.0, GasLaws.convertVolume(0.0353146667, "ft3"), 1e-9);
        // 212 °F converts to 373.15 K.
        assertEquals(373.15, GasLaws.convertTemperature(212, "F"), 1e-9);
        assertEquals(300.0, GasLaws.convertTemperature(300, "K"), 0);
        String[][] units = { { "kPa", "Torr", "psi", "bar" }, { "mL", "cm3", "ft3", "in3", "m3" }, { "C", "F" } };
        // Each listed unit must round-trip 2.5 through the convert and convertBack pair within
        // 1e-9.
        for (String u : units[0]) assertEquals(u, 2.5, GasLaws.convertBackPressure(GasLaws.convertPressure(2.5, u), u), 1e-9);
        for (String u : units[1]) assertEquals(u, 2.5, GasLaws.convertBackVolume(GasLaws.convertVolume(2.5, u), u), 1e-9);
        for (String u : units[2]) assertEquals(u, 2.5, GasLaws.convertBackTemperature(GasLaws.convertTemperature(2.5, u), u), 1e-9);
    }

    @Test
    public void gasDataAllowsOneUnknownAtMost() throws Exception {
        // getMissing returns the position of the -1 field, counting from 0, or -1 when none is
        // marked.
        assertEquals(2, new GasData(1, 1, -1, 1).getMissing());
        assertEquals(-1, new GasData(1, 1, 1, 1).getMissing());
        try {
            // Two unknowns make the constructor throw.
            new GasData(-1, 1, -1, 1);
            fail();
        } catch (InvalidDataException e) {
            assertEquals("Too many or too few unknowns", e.getMessage());
        }
    }
}
