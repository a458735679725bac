/*
 * Computes molar mass for a typed formula and converts quantities with it. The calculate button
 * fixes the formula's case, stores it in the static current, builds a Molecule and shows the
 * rounded mass in g/mol, keeping it in the static molarMass. The convert and other buttons do
 * nothing until current is non-empty; convert sets the static option and opens a number dialog
 * that multiplies or divides by molarMass, while other shows mass percent, mole percent or the
 * empirical formula of current. Because the three fields are static, they survive recreation of
 * the activity, and onCreate puts current back into the field.
 */
package com.oblenex.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.oblenex.R;

import util.core.Format;
import util.core.Molecule;
import util.core.Periodic;
import util.exceptions.UnknownElementException;
import util.input.InputFixer;
import util.input.Parser;
import util.tools.etc.Misc;

/**
 * Provides an interface for inputting a chemical formula and receiving mole/mass
 * conversion information and other information such as empirical formula
 */
public class Molar extends Activity {

    /**
     * The index of the conversion to multiply or divide by. Used for knowing
     * what conversion is in progress.
     */
    private static int option;
    /**
     * The molecule as inputted in the edit text field.
     */
    private static String current = "";
    /**
     * The molar mass, used in all conversions.
     */
    private static double molarMass;
    
    /**
     * Built by createTextWatcher in onCreate; attached to the formula field only after the saved
     * text is put back.
     */
    private TextWatcher watcher;
    /**
     * Built in the instance initializer, so it already exists when onCreate wires the buttons.
     */
    private View.OnClickListener mainListener;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.molar);
        
        // listeners defined below
        createTextWatcher();
        
        ((EditText)findViewById(R.id.tools_mm_molecule)).setText(current);
        ((EditText) findViewById(R.id.tools_mm_molecule)).addTextChangedListener(watcher);
        // All three buttons share mainListener, which tells them apart by view id.
        findViewById(R.id.tools_mm_calculate).setOnClickListener(mainListener);
        findViewById(R.id.tools_mm_convert).setOnClickListener(mainListener);
        findViewById(R.id.tools_mm_other).setOnClickListener(mainListener);
        // initialize periodic table if needed (only once)
        if (Periodic.elements == null) {
            Periodic.initialize(this);
        }
    }


    /**
     * Removes the soft keyboard upon button press.
     */
    private void hide() {
        InputMethodManager mgr = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(findViewById(R.id.tools_mm_molecule).getWindowToken(), 0);
    }

    /**
     * The dialog that allows the input of grams/mols/etc.
     * to convert.
     */
    @SuppressWarnings("deprecation")
    private AlertDialog.Builder textInput() {
        CustomAlertDialogBuilder alert = new CustomAlertDialogBuilder(Molar.this);
        try {
            // The title entry index is (option ^ 1) << 1: option 0 gives 2 and option 1 gives 0,
            // the reverse of the units_full indexes used for the result. If current has an unknown
            // element the title is left unset.
            alert.setTitle(Html.fromHtml(getResources().getStringArray(R.array.units_full_cap)[(option ^ 1) << 1] + " " + Format.toFormattedString(new Molecule(current))));
        } catch (UnknownElementException e) {
            
        }
        final EditText input = new EditText(this);
        // numeric input with decimal point
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
                | InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE);
        alert.setView(input);
        alert.setPositiveButton(getResources().getString(R.string.go), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                try {
                    // option 0 multiplies by molarMass and option 1 divides, before Misc.round.
                    // Example with molarMass 18.02 and input 2: option 0 gives 36.04, option 1
                    // gives 2 / 18.02, about 0.111.
                    double value = Double.parseDouble(input.getText().toString());
                    if (option == 0) {
                        ((TextView) findViewById(R.id.tools_mm_result)).setText(Html.fromHtml(Misc.round(molarMass * value) + " " + getResources().getStringArray(R.array.units_full)[0] + " " + Format.toFormattedString(new Molecule(current))));
                    } else if (option == 1) {
                        ((TextView) findViewById(R.id.tools_mm_result)).setText(Html.fromHtml(Misc.round(value / molarMass) + " " + getResources().getStringArray(R.array.units_full)[2] + " " + Format.toFormattedString(new Molecule(current))));
                    }
                } catch (NumberFormatException e) {
                    // Empty or non-numeric input lands here.
                    Toast.makeText(Molar.this, getResources().getString(R.string.quantity_error), Toast.LENGTH_LONG).show();
                } catch (Exception others) {
                    // Other failures, such as a Molecule that cannot be built from current, show
                    // this message.
                    Toast.makeText(Molar.this, getResources().getString(R.string.error_mass_molar), Toast.LENGTH_LONG).show();
                }
                // The keyboard is hidden whether the conversion worked or not.
                InputMethodManager mgr = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
                mgr.hideSoftInputFromWindow(input.getWindowToken(), 0);
            }
        });

        // The cancel button only closes the dialog.
        alert.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        return alert;
    }


    private void createTextWatcher() {
        watcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Same case fixing as on the balance screen, for a single field; onCreate already
            // loaded the periodic table.
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                if (text.length() != 0) {
                    char last = text.charAt(text.length() - 1);
                    if (!Parser.isLetter(last)) {
                        // InputFixer
                        InputFixer fixer = new InputFixer(text);
                        fixer.fixCase();
                        // The rewrite fires this watcher again. The equality check stops once
                        // fixCase leaves the text unchanged.
                        if (!fixer.getResult().equals(text)) {
                            ((EditText) findViewById(R.id.tools_mm_molecule)).setText("");
                            ((EditText) findViewById(R.id.tools_mm_molecule)).append(fixer.getResult());
                        }
                    }
                }
            }
        };
    }
    
    /**
     * Listens for all button clicks in the Molar layout
     */
    {
        mainListener = new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.tools_mm_calculate) {
                    // An empty field skips case fixing and leaves current unchanged, but the
                    // Molecule is still built from the empty text below.
                    String formula = ((EditText) findViewById(R.id.tools_mm_molecule)).getEditableText().toString();
                    if (formula.length() != 0) {
                        InputFixer fixer = new InputFixer(formula);
                        fixer.fixCase();
                        ((EditText) findViewById(R.id.tools_mm_molecule)).setText("");
                        ((EditText) findViewById(R.id.tools_mm_molecule)).append(formula = fixer.getResult());
                        // current is set before the Molecule is built, so it holds the new text
                        // even if the mass calculation below fails.
                        current = formula;
                    }
                    try {
                        Molecule m = new Molecule(formula);
                        // Kept static because the conversion dialog reads it later.
                        molarMass = m.molarMass();
                        ((TextView) findViewById(R.id.tools_mm_result)).setText(Misc.round(molarMass) + " g/mol");
                    } catch (UnknownElementException e) {
                        ((TextView) findViewById(R.id.tools_mm_result)).setText(getApplicationContext().getResources().getString(R.string.error_mass_molar) + e.getMessage().substring(e.getMessage().indexOf(":")));
                    } catch (Exception others) {
                        ((TextView) findViewById(R.id.tools_mm_result)).setText(R.string.check_input);
                    }
                    // The keyboard is hidden after every calculation, successful or not.
                    hide();
                } else if (id == R.id.tools_mm_convert && !current.equals("")) {// mol-mass
                    hide();
                    CharSequence[] items = getResources().getStringArray(R.array.conversion_molar);
                    AlertDialog.Builder builder = new AlertDialog.Builder(Molar.this);
                    builder.setTitle(getResources().getString(R.string.choose));
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int pos) {
                            // option must be set before textInput, since both the dialog title and
                            // its handler read it; other positions do nothing.
                            switch (pos) {
                                case 0:
                                    option = 0;
                                    textInput().show();
                                    break;
                                case 1:
                                    option = 1;
                                    textInput().show();
                                    break;
                            }
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();

                } else if (id == R.id.tools_mm_other && !current.equals("")) {
                    hide();
                    CharSequence[] items = getResources().getStringArray(R.array.molar_other);
                    AlertDialog.Builder builder = new AlertDialog.Builder(Molar.this);
                    builder.setTitle(getResources().getString(R.string.choose));
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        @SuppressWarnings("deprecation")
                        public void onClick(DialogInterface dialog, int pos) {
                            Molecule m;
                            try {
                                // Each choice builds a fresh Molecule from current; an unknown
                                // element only prints a stack trace and leaves the result text as
                                // it was.
                                if (pos == 0) { // mass %
                                    m = new Molecule(current);
                                    ((TextView) findViewById(R.id.tools_mm_result)).setText(m.massPercent());
                                } else if (pos == 1) { // mol %
                                    m = new Molecule(current);
                                    ((TextView) findViewById(R.id.tools_mm_result)).setText(m.molePercent());
                                } else if (pos == 2) { // empirical
                                    m = new Molecule(current);
                                    ((TextView) findViewById(R.id.tools_mm_result)).setText(Html.fromHtml(m.empirical()));
                                }
                            } catch (UnknownElementException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        };
    }
}
