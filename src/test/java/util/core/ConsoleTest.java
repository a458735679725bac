/*
 * Runs the console Main.main on canned standard input while capturing standard output and error.
 * Each equation line must print its plain balanced form, and the first and third also an HTML
 * form. An unknown element must be reported on standard error while later lines are still
 * balanced. The input closes with an "end" line, after which main must return for the test to
 * finish. The saved streams are restored in a finally block, so later tests get the real console
 * even if main throws.
 */
package util.core;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * The console balancer, fed on standard input as a user types, from the project root.
 */
public class ConsoleTest {

    @Test
    public void balancesEachLineAndGoesOnAfterAnUnknownElement() throws Exception {
        InputStream in = System.in;
        PrintStream out = System.out, err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream(), errors = new ByteArrayOutputStream();
        // The Qq line sits between valid lines, so the C3H8 result proves that the loop went on
        // after the exception.
        System.setIn(new ByteArrayInputStream(("H2 + O2 = H2O\nFe + O2 = Fe2O3\nMnO4{-} + Fe{2+} + H{+} = Mn{2+} + Fe{3+} + H2O\n"
                + "Qq + O2 = QqO\nC3H8 + O2 = CO2 + H2O\nend\n").getBytes("UTF-8")));
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        System.setErr(new PrintStream(errors, true, "UTF-8"));
        try {
            Main.main(new String[0]);
        } finally {
            System.setIn(in);
            System.setOut(out);
            System.setErr(err);
        }
        String shown = printed.toString("UTF-8");
        // The HTML form puts each subscript in sub and small, writes the arrow as &#8594 and ends
        // with the closing html tag.
        assertTrue(shown, shown.contains("2H2 + O2 ==> 2H2O \n<html>2H<sub><small>2</small></sub> + O<sub><small>2</small></sub>"
                + " &#8594 2H<sub><small>2</small></sub>O </html>\n"));
        assertTrue(shown, shown.contains("4Fe + 3O2 ==> 2Fe2O3 \n"));
        // Charges go in sup and small tags in the HTML form, though the plain form drops them.
        assertTrue(shown, shown.contains("MnO4 + 5Fe + 8H ==> Mn + 5Fe + 4H2O \n<html>MnO<sub><small>4</small></sub>"
                + "<sup><small>-</small></sup> + 5Fe<sup><small>2+</small></sup> + 8H<sup><small>+</small></sup> &#8594 "
                + "Mn<sup><small>2+</small></sup> + 5Fe<sup><small>3+</small></sup> + 4H<sub><small>2</small></sub>O </html>"));
        // Only the prefix up to "Q" is checked on standard error.
        assertTrue(errors.toString("UTF-8"), errors.toString("UTF-8").contains("UnknownElementException: Unknown element: Q"));
        assertTrue(shown, shown.contains("C3H8 + 5O2 ==> 3CO2 + 4H2O \n"));
    }
}
