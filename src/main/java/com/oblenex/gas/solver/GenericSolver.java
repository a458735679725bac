/*
 * Builds a solver screen from the problem passed in the Intent, with one table row per variable
 * holding a label, an input box and a unit spinner. Each unit option of a row comes with two
 * formulas: one turns typed input into base units and one turns a base value back for display. The
 * gas spinner picks the unknown by disabling its box. solve converts the filled boxes, stores them
 * in Global.values and keeps applying the problem's formulas until no new value appears, writing
 * each result back in the row's current unit. run is a hook called after solving; it does nothing
 * here and subclasses override it.
 */
package com.oblenex.gas.solver;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.oblenex.CustomAdapter;
import com.oblenex.R;
import com.oblenex.gas.core.Formula;
import com.oblenex.gas.core.Global;
import com.oblenex.gas.core.Var;

import util.tools.etc.Misc;

public class GenericSolver extends Activity {
    /**
     * Styled labels made from nonHtmlNames; they are also the choices of the gas spinner.
     */
    protected CharSequence[] htmlNames;
    protected String[] nonHtmlNames;
    protected EditText[] textBoxes;
    protected Spinner[] spinners;
    protected String[] unitNames;
    protected String[] variables;
    protected String type;
    /**
     * Unit symbols per row as loaded from resources, indexed like that row's spinner.
     */
    protected String[][] unitSymbols;
    /**
     * Selected spinner index per row, which picks the conversion pair and the symbol used for that
     * row.
     */
    protected int[] currentUnits;
    /**
     * Per row, [0][unit] converts a typed value into base units and [1][unit] converts a base
     * value back for display.
     */
    protected String[][][] conversionFactors;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts with no known values, so nothing from an earlier problem feeds the formulas.
        Global.clearVariables();
        Bundle extras = getIntent().getExtras();
        // Every per-row array below is sized from this, so the string arrays in the extras need at
        // least this many entries.
        int sizeOfArrays = extras.getInt("size");
        nonHtmlNames = extras.getStringArray("htmlNames");
        unitNames = extras.getStringArray("units");
        variables = extras.getStringArray("variables");
        type = extras.getString("key");
        textBoxes = new EditText[sizeOfArrays];
        currentUnits = new int[sizeOfArrays];
        conversionFactors = new String[sizeOfArrays][][];
        spinners = new Spinner[sizeOfArrays];
        unitSymbols = new String[sizeOfArrays][];
        setContentView(R.layout.formula);
        htmlNames = new CharSequence[sizeOfArrays];
        for (int i = 0; i < sizeOfArrays; i++)
            htmlNames[i] = Html.fromHtml(nonHtmlNames[i]);
        TableLayout t = (TableLayout) findViewById(R.id.solver_table);

        for (int i = 0; i < sizeOfArrays; i++) {
            CharSequence[] s = fromHtml(Global.units.get(unitNames[i]), i);
            t.addView(createTableRow(htmlNames[i], s, i));
            String[] temp = getResources().getStringArray(Global.conv.get(unitNames[i]));
            conversionFactors[i] = new String[2][temp.length];
            for (int j = 0; j < temp.length; j++) {
                // Each entry has the form "AsplitB", giving "A" to [0] and "B" to [1]; the +5
                // skips the five letters of the marker, and an entry without "split" makes indexOf
                // return -1 so substring throws.
                conversionFactors[i][0][j] = temp[j].substring(0, temp[j].indexOf("split"));
                conversionFactors[i][1][j] = temp[j].substring(temp[j].indexOf("split") + 5);
            }
        }
        findViewById(R.id.solve_button).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                solve();
            }
        });

        // Restores what onSaveInstanceState stored; the rows exist by now because the loop above
        // built them.
        if (savedInstanceState != null) {
            String[] boxTexts = savedInstanceState.getStringArray("textBoxes");
            currentUnits = savedInstanceState.getIntArray("currentUnits");
            for (int i = 0; i < boxTexts.length; i++) {
                textBoxes[i].setText(boxTexts[i]);
                spinners[i].setSelection(currentUnits[i]);
            }
        }
        // Built last, after all text boxes exist, because its listener walks textBoxes.
        makeGasSpinner();
    }

    protected void makeGasSpinner() {
        Spinner s = (Spinner) findViewById(R.id.gas_spinner_choice);
        ArrayAdapter<CharSequence> array = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, htmlNames);
        array.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        s.setAdapter(array);
        s.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only the chosen variable's box is disabled, and solve reads a disabled box as
                // the unknown.
                for (int i = 0; i < textBoxes.length; i++) {
                    if (position == i)
                        textBoxes[i].setEnabled(false);
                    else
                        textBoxes[i].setEnabled(true);
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }

        });
    }

    protected void solve() {
        // Double.MAX_VALUE marks a value as unknown throughout this method: a disabled box, an
        // empty box or text that does not parse.
        double[] userValues = new double[textBoxes.length];
        Global.clearVariables();
        for (int i = 0; i < textBoxes.length; i++) {
            if (!textBoxes[i].isEnabled())
                userValues[i] = Double.MAX_VALUE;
            else {
                String s = textBoxes[i].getEditableText().toString();
                if (s.length() == 0) {
                    userValues[i] = Double.MAX_VALUE;
                    Global.values.remove(variables[i]);
                }
                else {
                    try {
                        // Converts the typed number into base units with the row's [0] formula for
                        // the selected unit, so the formulas only ever see base units.
                        userValues[i] = new Formula("", conversionFactors[i][0][currentUnits[i]], "").freeEvaluate(Double.parseDouble(s));
                    } catch (NumberFormatException e) {
                        // A lone sign or point is no number yet, so the box counts as empty.
                        userValues[i] = Double.MAX_VALUE;
                    }
                }
            }
        }
        // Only known values go into Global.values, so the containsKey check below treats the rest
        // as still to solve.
        for (int i = 0; i < textBoxes.length; i++)
            if (userValues[i] != Double.MAX_VALUE)
                Global.values.put(variables[i], new Var(variables[i], userValues[i], 6));
        boolean changes = true;
        // A value found in one pass can let other formulas work, so the scan repeats until a whole
        // pass adds nothing; each repeat follows a pass that stored a key that was absent before.
        while (changes) {
            changes = false;
            for (Formula f : Global.formulas.get(type)) {
                // works gives the name of the variable the formula can produce now, or null; a
                // name already known is skipped.
                String s = f.works();
                if (s != null) {
                    if (!Global.values.containsKey(s)) {
                        Var x = f.evaluate(this);
                        if (x != null) {
                            Global.values.put(x.name, x);
                            // The name must be one of variables, since findName returns -1
                            // otherwise and the next line would then throw.
                            int index = findName(x.name);
                            // Shows the result in the row's current unit via its [1] formula,
                            // rounded to the Var's sigFig, the same way convertAndRound does.
                            textBoxes[index].setText("" + Misc.round(new Formula("", conversionFactors[index][1][currentUnits[index]], "").freeEvaluate(x.value), x.sigFig));
                            changes = true;
                        }
                    }
                }
            }
        }
        // Lets a subclass update its extra output once solving ends.
        run();
    }

    protected int findName(String variable) {
        // Linear search by exact name; returns -1 when the name is absent.
        for (int i = 0; i < variables.length; i++) {
            if (variables[i].equals(variable))
                return i;
        }
        return -1;
    }

    /**
     * Loads the unit symbols for a row, stores them and returns them as formatted text.
     */
    protected CharSequence[] fromHtml(Integer arrayId, int index) {
        String[] s = getResources().getStringArray(arrayId);
        unitSymbols[index] = s;
        CharSequence[] b = new CharSequence[s.length];
        for (int i = 0; i < s.length; i++) {
            // "+sup" and "-sup" become superscript tags and every "deg" becomes the degree sign,
            // so "m+sup3-sup" turns into m with a small raised 3; the plus and minus are escaped
            // because replaceAll takes a regex.
            b[i] = Html.fromHtml(s[i].replaceAll("\\+sup", "<sup><small>").replaceAll("\\-sup", "</small></sup>").replace("deg", "&deg;"));
        }
        return b;
    }

    /**
     * Same markup as above for a single string, without storing anything.
     */
    protected CharSequence fromHtml(String s) {
        return Html.fromHtml(s.replaceAll("\\+sup", "<sup><small>").replaceAll("\\-sup", "</small></sup>").replace("deg", "&deg;"));
    }

    public TableRow createTableRow(CharSequence name, CharSequence[] elements, final int count) {
        final TableRow t = new TableRow(this);
        TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
        params.setMargins(dipToPx(4), 0, 0, 0);
        t.setLayoutParams(params);
        // The label and the spinner share these params, while the text box gets its own with a
        // fixed 140 dip width.
        TextView textView = makeText(name, params);
        t.addView(textView);
        Spinner spinner = createSpinner(elements, new Spinner.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Box texts stay as typed, so after a unit change solve reads them in the new unit
                // and rewrites the solved boxes in it too.
                currentUnits[count] = position; // change conversion factor
                solve();
                run();
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }

        });
        spinners[count] = spinner;
        spinner.setLayoutParams(params);
        TableRow.LayoutParams params1 = new TableRow.LayoutParams(dipToPx(140), TableRow.LayoutParams.WRAP_CONTENT);
        params1.setMargins(dipToPx(4), 0, 0, 0);
        // makeEditText adds the box to the row itself, so the row holds label, box and spinner in
        // that order.
        EditText editText = makeEditText(t, params1);
        textBoxes[count] = editText;
        t.addView(spinner);
        return t;
    }

    protected TextView makeText(CharSequence name, android.widget.LinearLayout.LayoutParams params) {
        TextView textView = new TextView(this);
        textView.setText(name);
        textView.setTextColor(Color.BLACK);
        textView.setLayoutParams(params);
        textView.setTextSize(11);
        textView.setLineSpacing(1.5f, 1.5f);
        return textView;
    }

    protected EditText makeEditText(TableRow t, TableRow.LayoutParams params) {
        EditText e = new EditText(this);
        // numeric input allowing sign and decimal point
        e.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED
                | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE);
        e.setLayoutParams(params);
        t.addView(e);
        return e;
    }

    protected int dipToPx(int dip) {
        Resources r = getResources();
        DisplayMetrics metrics = r.getDisplayMetrics();
        // Scales by density against the 160 dpi baseline and truncates: 140 dip at 240 dpi gives
        // 210 px, and 4 dip at 120 dpi gives 3 px.
        float f = dip * (metrics.densityDpi / 160f);
        return (int) f;
    }

    public Spinner createSpinner(CharSequence[] array, Spinner.OnItemSelectedListener listener) {
        Spinner s = new Spinner(this);
        CustomAdapter<CharSequence> spinnerArrayAdapter = new CustomAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, array);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        s.setAdapter(spinnerArrayAdapter);
        s.setOnItemSelectedListener(listener);
        return s;
    }

    /**
     * Empty hook run after each solve; IdealSolver overrides it to show R.
     */
    protected void run() {
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys match the ones onCreate reads back when restoring.
        outState.putIntArray("currentUnits", currentUnits);
        String[] boxTexts = new String[textBoxes.length];
        for (int i = 0; i < textBoxes.length; i++)
            boxTexts[i] = textBoxes[i].getEditableText().toString();
        outState.putStringArray("textBoxes", boxTexts);
    }

    /**
     * Offers two candidate values and returns -1 at once. The choice takes effect only in the
     * click handler, which keeps the value and fills that variable's box.
     */
    public int showDialog(String variable, final Var first, final Var second) {
        // Hides the keyboard so it does not cover the dialog.
        hide();
        final int index = findName(first.name);
        // Both choices are shown in the unit of first's row, and both are labelled with the name
        // of variable.
        CharSequence[] items = {
                Html.fromHtml(nonHtmlNames[findName(variable)] + " = " + convertAndRound(index, first)),
                Html.fromHtml(nonHtmlNames[findName(variable)] + " = " + convertAndRound(index, second)), };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.choose));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Var x = null;
                if (which == 0) {
                    // Only the picked candidate is stored in Global.values; the other is dropped.
                    Global.values.put(first.name, first);
                    x = first;
                }
                else {
                    Global.values.put(second.name, second);
                    x = second;
                }
                textBoxes[index].setText(convertAndRound(index, x));
                // Solving again would clear the chosen value and offer the same two again.
                run();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
        return -1;
    }

    public String convertAndRound(int index, Var a) {
        // Turns a base-unit value into the row's current unit with its [1] formula, then rounds it
        // to the Var's own sigFig.
        return Misc.round(new Formula("", conversionFactors[index][1][currentUnits[index]], "").freeEvaluate(a.value), a.sigFig);
    }

    protected void hide() {
        // Asks the input method to hide for the window of each box in turn.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        for (EditText text : textBoxes)
            imm.hideSoftInputFromWindow(text.getWindowToken(), 0);
    }
}
