/*
 * Splits a chemical equation string into the formulas on each side and builds an Equation from the
 * two lists. read cuts the string at the first '=', strips the spaces and pads each side with one
 * trailing space. parse then asks getNext for the next formula for as long as a '+' remains.
 * getNext must therefore tell separator pluses from charge signs, as in Na+, Ca++, Fe+3 or a
 * braced charge. The other public helpers scan formulas by character class, and removeSurrounding
 * expands a bracketed group into plain element counts.
 */
package util.input;

import java.util.ArrayList;

import util.core.Equation;
import util.exceptions.UnbalancableEquationException;
import util.exceptions.UnknownElementException;

public class Parser {

    /**
     * The text must contain '='; without it indexOf returns -1 and substring throws.
     */
    public static Equation read(String eq) throws UnbalancableEquationException, UnknownElementException {
        ArrayList<String> left = new ArrayList<String>();
        ArrayList<String> right = new ArrayList<String>();
        // The padding space gives every '+' a following character, so getNext can read
        // eq.charAt(plusIndex + 1) and keep a final sign, as in 'Na+', as a charge.
        parse(left, eq.substring(0, eq.indexOf("=")).replaceAll(" ", "") + " ");
        parse(right, eq.substring(eq.indexOf("=") + 1).replaceAll(" ", "") + " ");
        return new Equation(left, right);
    }

    private static void parse(ArrayList<String> side, String eq) {
        while (eq.contains("+")) {
            String[] result = getNext(eq);
            eq = result[1];
            side.add(result[0]);
        }
        // The last piece keeps the padding space; a blank remainder, which is left after a
        // trailing charge, is dropped.
        if (eq.trim().length() != 0) {
            side.add(eq);
        }
    }

    private static String[] getNext(String eq) {
        String[] result = new String[2];
        int plusIndex = eq.indexOf("+");
        String molecule = eq.substring(0, plusIndex).trim();
        // If the text before the first '+' opens a brace, that '+' lies inside it. For example,
        // 'Fe{3+}+Cl ' yields 'Fe{3+}' and the remainder 'Cl '.
        if (molecule.contains("{")) { //Braces
            result[0] = eq.substring(0, eq.indexOf("}") + 1).trim();
            String remainder = eq.substring(eq.indexOf("}") + 1);
            result[1] = remainder.substring(remainder.indexOf("+") + 1);
        } else if (plusIndex + 1 != eq.length()) { //Ignore trailing pluses
            char next = eq.charAt(plusIndex + 1);
            // Only non-letters other than '+' and '-' follow, so the whole rest is one charged
            // formula.
            if (noMoreMolecules(eq, plusIndex + 1)) { //eg: Na+
                result[0] = eq.trim();
                result[1] = "";
            } else if (next == '+') { //eg: Na++
                // For a run of pluses, 'Ca+++Cl ' moves plusIndex to the last '+' at index 4,
                // which gives 'Ca++' and the remainder 'Cl '.
                while (eq.charAt(plusIndex + 1) == '+') {
                    plusIndex ++;
                }
                // The last '+' separates the next formula, unless no formula follows it.
                if (noMoreMolecules(eq, plusIndex + 1)) {
                    plusIndex ++;
                }
                result[0] = eq.substring(0, plusIndex).trim();
                String remainder = eq.substring(plusIndex);
                result[1] = remainder.substring(remainder.indexOf("+") + 1);
            } else if (isNumber(next)) { //eg: Fe+3
                // For digits after the '+', 'Fe+3+O ' ends the formula at index 4, which gives
                // 'Fe+3' and the remainder 'O '.
                int end = findEndNum(eq, plusIndex + 1);
                result[0] = eq.substring(0, end);
                String remainder = eq.substring(end);
                result[1] = remainder.substring(remainder.indexOf("+") + 1);
            } else {
                result[0] = molecule;
                result[1] = eq.substring(eq.indexOf("+") + 1);
            }
        }
        return result;
    }

    /**
     * True when no letter, '+' or '-' occurs from start onward, so no further formula or sign
     * follows.
     */
    private static boolean noMoreMolecules(String text, int start) {
        for (int i = start; i < text.length(); i ++) {
            char current = text.charAt(i);
            if (isLetter(current) || current == '+' || current == '-') {
                return false;
            }
        }
        return true;
    }

    /**
     * Treats text[start] as the first character of a name and scans to the next digit or uppercase
     * letter; in 'CaCl2' from 0 it returns 2.
     */
    public static int findEndName(String text, int start) {
        int i = start + 1;
        for (;i < text.length() && !isNumber(text.charAt(i)) && !isUpperCase(text.charAt(i)); i ++) {}
        return i;
    }

    /**
     * type holds the opening and closing characters, e.g. "()". Each pass takes the first opening
     * and the first closing character, multiplies the counts inside by the number after the group
     * and splices the result in. For example, 'Ca(OH)2' becomes 'CaO2H2' and '(NO3)2' becomes
     * 'N2O6'.
     */
    public static String removeSurrounding(String text, String type) {
        String left = type.substring(0, 1);
        String right = type.substring(1, 2);
        while (text.contains(left)) {
            String endString = "";
            int leftLocation = text.indexOf(left);
            int rightLocation = text.indexOf(right);
            if (rightLocation == -1) {
                break;
            }
            String subMolecule = text.substring(leftLocation + 1, rightLocation);
            int endIndex = 0;
            //Get number after the closing bracket
            int coeff;
            // A group with no number after it gets coefficient 1.
            String coeffText = text.substring(rightLocation + 1, findEndNum(text, rightLocation + 1));
            if (coeffText.length() != 0) {
                coeff = Integer.parseInt(coeffText);
            } else {
                coeff = 1;
            }
            // Removes the coefficient digits, so the final splice after rightLocation + 1 does not
            // carry them along.
            text = text.substring(0, rightLocation + 1) + text.substring(findEndNum(text, rightLocation + 1));
            while (endIndex < subMolecule.length()) {
                int startIndex = endIndex;
                endIndex = findEndName(subMolecule, startIndex);
                // A last name in the group with no count of its own takes the coefficient as its
                // count.
                if (endIndex == subMolecule.length()) {
                    String temp = subMolecule.substring(startIndex, endIndex);
                    endString += temp + coeff;
                    break;
                }
                String temp = subMolecule.substring(startIndex, endIndex);
                startIndex = endIndex;
                endIndex = findEndNum(subMolecule, startIndex);
                if (startIndex == endIndex) {
                    endString += temp + coeff;
                } else {
                    endString += temp + Integer.parseInt(subMolecule.substring(startIndex, endIndex)) * coeff;
                }
            }
            text = text.substring(0, leftLocation) + endString + text.substring(rightLocation + 1);
        }
        return text;
    }

    public static int findEndNum(String text, int start) {
        int i = start;
        for (;i < text.length() && isNumber(text.charAt(i)); i ++) {}
        return i;
    }

    /**
     * Checks ASCII only; other Unicode digits and letters fail these tests.
     */
    public static boolean isNumber(char c) {
        return c <= '9' && c >= '0';
    }

    public static boolean isUpperCase(char c) {
        return c <= 'Z' && c >= 'A';
    }

    public static boolean isLowerCase(char c) {
        return c <= 'z' && c >= 'a';
    }

    public static boolean isLetter(char c) {
        return isLowerCase(c) || isUpperCase(c);
    }

}
