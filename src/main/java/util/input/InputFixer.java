/*
 * Repairs the letter case of a formula typed without regard to case, so that each run of letters
 * splits into element symbols. The constructor keeps the original text, an all-uppercase working
 * copy and a mask of the letter positions. fixCase then counts, for each letter, how many symbols
 * from Periodic could start there, and settles the positions whose reading is forced, lowercasing
 * the second letter of each two-letter symbol. The settle loop repeats until a pass changes
 * nothing. merge then takes the working copy's characters at settled positions and the original's
 * elsewhere. getResult is meaningful only after fixCase has run.
 */
package util.input;

import java.util.ArrayList;

import util.core.Periodic;

public class InputFixer {

    /**
     * Per position, whether the letter alone is a symbol; count only ever sets entries to true,
     * and clear resets values but not this array.
     */
    boolean[] single;
    /**
     * Per position, how many symbols can start there: 0, 1 or 2 (the one-letter and the two-letter
     * reading); settled positions are forced to 0.
     */
    int[] values;
    String original;
    /**
     * Letter mask; a position is switched off once it is settled, so later counts and passes skip
     * it.
     */
    boolean[] validLetters;
    String molecule;
    /**
     * Positions whose case is settled, which merge then copies from the working copy; the array is
     * one slot longer than the text.
     */
    boolean[] changed;


    public InputFixer(String text) {
        original = text;
        validLetters = getLetters(text);
        molecule = text.toUpperCase();
        changed = new boolean[text.length() + 1];
    }

    private boolean[] getLetters(String text) {
        boolean[] letters = new boolean[text.length()];
        for (int i = 0; i < text.length(); i ++) {
            if (Parser.isLetter(text.charAt(i))) {
                letters[i] = true;
            }
        }
        return letters;
    }

    private void fix() {
        // An empty text needs no work; a single letter is just marked settled so that merge emits
        // it in uppercase.
        if (molecule.length() == 0) {
            return;
        }
        if (molecule.length() == 1) {
            changed[0] = true;
            return;
        }
        values = new int[molecule.length()];
        single = new boolean[molecule.length()];
        int action = 1;
        while (action != 0) {
            action = 0;
            count(values, single);
            // The scan stops one short of the end because every case reads position i + 1.
            for (int i = 0; i < molecule.length() - 1; i ++) {
                int val = values[i + 1];
                if (validLetters[i]) {
                    // The next letter starts no symbol, but this one can start a two-letter
                    // symbol, so the two are paired and the second letter is lowercased.
                    if (val == 0 && dependent(i)) {
                        validLetters[i] = false;
                        changed[i] = true;
                        changed[i + 1] = true;
                        lower(i + 1);
                        validLetters[i + 1] = false;
                        values[i + 1] = 0;
                        values[i] = 0;
                        action ++;
                    } else if (single[i] && values[i] == 1 && (i != 0 && !dependent(i - 1) || i == 0)) {
                        // Only a one-letter reading exists here, and the previous letter cannot
                        // claim this one as its second letter, so it stands alone in uppercase.
                        validLetters[i] = false;
                        changed[i] = true;
                        values[i] = 0;
                        action ++;
                    } else if (i >= 1 && !single[i] && values[i] == 1 && values[i + 1] == 0) {
                        // Only a two-letter reading exists and the next letter starts nothing; the
                        // pair is formed only if the previous position is settled or not a letter.
                        if (!validLetters[i - 1]) {
                            validLetters[i] = false;
                            validLetters[i + 1] = false;
                            changed[i] = true;
                            changed[i + 1] = true;
                            lower(i + 1);
                            values[i + 1] = 0;
                            values[i] = 0;
                            action ++;
                        }
                    } else if (i == 0 && values[i] == 1) {
                        // At index 0 a lone single-letter reading was caught above, so one reading
                        // here must be a two-letter symbol.
                        validLetters[i] = false;
                        validLetters[i + 1] = false;
                        changed[i] = true;
                        changed[i + 1] = true;
                        lower(i + 1);
                        values[i + 1] = 0;
                        values[i] = 0;
                        action ++;
                    }
                }
            }
        }
    }

    /**
     * True when position i can begin a two-letter symbol, either as its only reading or as one of
     * two.
     */
    private boolean dependent(int i) {
        return values[i] == 1 && !single[i] || values[i] == 2;
    }

    public void fixCase() {
        fix();
        merge();
    }
    
    /**
     * Settled positions come from the working copy and the rest from the original text. An
     * unsettled last letter is also taken uppercase when the letter before it cannot start a
     * two-letter symbol.
     */
    private void merge() {
        String merge = "";
        for (int i = 0; i < molecule.length(); i ++) {
            if (changed[i] || i > 0 && i == molecule.length() - 1 && (!changed[i] && !(values[i - 1] == 2 || values[i - 1] == 1 && !single[i - 1]))) {
                merge += molecule.charAt(i);
            } else {
                merge += original.charAt(i);
            }
        }
        molecule = merge;
    }

    /**
     * Lowercases one character of the working copy in place; index must lie inside the string.
     */
    private void lower(int index) {
        molecule = molecule.substring(0, index) + molecule.substring(index, index + 1).toLowerCase() + molecule.substring(index + 1);
    }

    /**
     * Recomputes the readings of every unsettled letter: +1 if the letter plus the next letter in
     * lowercase is in the candidate list, and +1 if the letter alone is. For example, a letter
     * that is a symbol on its own and also starts a two-letter symbol gets 2, with single set.
     */
    private void count(int[] values, boolean[] single) {
        clear(values);
        for (int i = 0; i < molecule.length(); i ++) {
            String cur = molecule.substring(i, i + 1);
            ArrayList<String> symbols = Periodic.getElementSymbolsWith(cur);
            String next = nextLetter(i + 1);
            if (validLetters[i]) {
                // A non-null next guarantees that i + 1 is in range before validLetters[i + 1] is
                // read.
                if (next != null && validLetters[i + 1] && symbols.contains(cur + next.toLowerCase())) {
                    values[i] += 1;
                }
                if(symbols.contains(cur)) {
                    values[i] += 1;
                    single[i] = true;
                }
            }
        }
    }

    private void clear(int[] array) {
        for (int i = 0; i < array.length; i ++) {
            array[i] = 0;
        }
    }

    /**
     * Returns the character at start as a string if it exists and is a letter, otherwise null.
     */
    private String nextLetter(int start) {
        if (start != molecule.length() && Parser.isLetter(molecule.charAt(start))) {
            return molecule.substring(start, start + 1);
        }
        return null;
    }

    public String getResult() {
        return molecule;
    }
}
