/*
 * Balances a chemical equation typed as two fields, reactants and products, by joining them with
 * "=" and passing them to Parser.read, then calling balance, storing the result in
 * Equation.current and showing it formatted. The static reactants and products strings hold the
 * last balance request across activity instances, and onCreate puts them back into the fields. The
 * top flag, kept by the focus listener, picks which field the case-fixing watcher rewrites and
 * where the symbol buttons insert. The flip button swaps the fields and rebalances only when both
 * still match the last request, and the stoichiometry button opens StoichUI only once some
 * equation has been balanced.
 */
package com.oblenex.tools;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.oblenex.Instructions;
import com.oblenex.R;

import util.core.Equation;
import util.core.Format;
import util.core.Periodic;
import util.input.InputFixer;
import util.input.Parser;

/**
 * Provides an interface for balancing chemical equations, and links relevantly
 * to {@link Instructions} for help and {@link StoichUI} for mole/mass conversions and
 * general stoichiometry.
 */
public class Balance extends Activity {
    /**
     * Static, so the last request outlives this activity and is restored into the fields by
     * onCreate; doBalance overwrites both, even when the input fails to parse.
     */
    public static String reactants = "";
    public static String products = "";
    /**
     * True while the reactants field is the target of case fixing and symbol insertion; the focus
     * listener sets it false only while products holds focus.
     */
    boolean top;
    
    /**
     * Watches for editing/changing of text, and corrects numbers as necessary.
     */
    private TextWatcher textChanger;
    /**
     * Listens for a click on any of the buttons in the Balance UI  
     */
    private View.OnClickListener buttonListener;
    /**
     * Listens for a focus shift between the reactant and product fields in the Balance UI
     */
    private View.OnFocusChangeListener focusChangeListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reactants is the default target until a focus change says otherwise.
        top = true;
        // textChanger stays null until this runs, so it must come before the fields add it as
        // their watcher; buttonListener and focusChangeListener already exist because the instance
        // initializer runs at construction.
        createTextListener();
        // The layout must be set before any findViewById call below can return the views.
        setContentView(R.layout.balance_layout);

        ((EditText) findViewById(R.id.reactants)).setText(reactants);
        ((EditText) findViewById(R.id.products)).setText(products);

        findViewById(R.id.balance).setOnClickListener(buttonListener);
        findViewById(R.id.stoichiometry).setOnClickListener(buttonListener);
        findViewById(R.id.flip).setOnClickListener(buttonListener);

        findViewById(R.id.reactants).setOnFocusChangeListener(focusChangeListener);
        findViewById(R.id.products).setOnFocusChangeListener(focusChangeListener);

        ((EditText) findViewById(R.id.reactants)).addTextChangedListener(textChanger);
        ((EditText) findViewById(R.id.products)).addTextChangedListener(textChanger);

        findViewById(R.id.plus).setOnClickListener(buttonListener);
        findViewById(R.id.minus).setOnClickListener(buttonListener);
        findViewById(R.id.brace1).setOnClickListener(buttonListener);
        findViewById(R.id.brace2).setOnClickListener(buttonListener);
        findViewById(R.id.paren1).setOnClickListener(buttonListener);
        findViewById(R.id.paren2).setOnClickListener(buttonListener);

        // Equation.current is static, so a result balanced in an earlier instance is shown again
        // here.
        if (Equation.current != null) {
            ((TextView) findViewById(R.id.result)).setText(Html.fromHtml(Format.toFormattedString(Equation.current)));
        }
        Toast.makeText(getApplicationContext(), getResources().getString(R.string.menu_hint), Toast.LENGTH_SHORT).show();
    }

    private void createTextListener() {
        // for watching/correcting wrong numbering
        textChanger = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            
            // A single watcher instance serves both fields, and it fixes case only when the last
            // typed character is not a letter by Parser.isLetter.
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                if (text.length() != 0) {
                    char last = text.charAt(text.length() - 1);
                    if (!Parser.isLetter(last)) {
                        // initialize periodic
                        if (Periodic.elements == null) {
                            Periodic.initialize(getApplicationContext());
                        }
                        InputFixer fixer = new InputFixer(text);
                        fixer.fixCase();
                        // Rewriting the field fires this watcher again. The equality check ends
                        // that loop once fixCase leaves the text unchanged.
                        if (!fixer.getResult().equals(text)) {
                            // The field rewritten comes from top, not from s, because the same
                            // watcher is attached to both fields.
                            if (top) {
                                ((TextView) findViewById(R.id.reactants)).setText("");
                                ((TextView) findViewById(R.id.reactants)).append(fixer.getResult());
                                System.out.println(fixer.getResult());
                            } else {
                                ((TextView) findViewById(R.id.products)).setText("");
                                ((TextView) findViewById(R.id.products)).append(fixer.getResult());
                            }
                        }
                    }
                }
            }
        };
    }

    /**
     * Both fields are always rewritten, products first, even when fixCase changes nothing. Each
     * rewrite fires textChanger.
     */
    public void fixText() {
        InputFixer fixer = new InputFixer(((TextView) findViewById(R.id.products)).getText().toString());
        fixer.fixCase();
        ((TextView) findViewById(R.id.products)).setText("");
        ((TextView) findViewById(R.id.products)).append(fixer.getResult());
        fixer = new InputFixer(((TextView) findViewById(R.id.reactants)).getText().toString());
        fixer.fixCase();
        ((TextView) findViewById(R.id.reactants)).setText("");
        ((TextView) findViewById(R.id.reactants)).append(fixer.getResult());
    }

    /**
     * Creates a menu containing the help button
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.balance_help, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        // Only the help item is handled here; every other item goes to the default handling.
        if (item.getItemId() == R.id.help) {
            showHelp();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    private void showHelp() {
        Intent intent = new Intent(this, Instructions.class);
        startActivity(intent);
    }

    /** Creates the listeners that control what happens upon user input. */
    {
        // listens for a click on any of the buttons in the Balance UI
        buttonListener = new View.OnClickListener() {
            // Dispatches by view id; the final else treats every id not matched earlier as a
            // symbol key, so any id other than plus, minus, paren1, paren2 or brace1 inserts "}".
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.balance) {// the magic happens here

                    // Reads the text as typed; doBalance stores it again in the static fields, and
                    // the later flip comparison checks against it.
                    reactants = ((EditText) findViewById(R.id.reactants)).getText().toString();
                    products = ((EditText) findViewById(R.id.products)).getText().toString();
                    doBalance(reactants, products);
                    // Case fixing runs after balancing, and its rewrites of both fields each fire
                    // textChanger.
                    fixText();
                    InputMethodManager mgr = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
                    mgr.hideSoftInputFromWindow(findViewById(R.id.reactants).getWindowToken(), 0);
                    mgr.hideSoftInputFromWindow(findViewById(R.id.products).getWindowToken(), 0);
                    
                } else if (id == R.id.stoichiometry) {// show stoichiometry
                    // screen
                    if (Equation.current != null) {
                        Intent intent = new Intent(Balance.this, StoichUI.class);
                        startActivity(intent);
                    } else {
                        ((TextView) findViewById(R.id.result)).setText(getResources().getString(R.string.stoich_error));
                    }
                } else if (id == R.id.flip) {
                    String r = ((EditText) findViewById(R.id.reactants)).getText().toString();
                    String p = ((EditText) findViewById(R.id.products)).getText().toString();
                    ((EditText) findViewById(R.id.reactants)).setText(p);
                    ((EditText) findViewById(R.id.products)).setText(r);
                    // Compares the new reactants text with the stored products, and the new
                    // products text with the stored reactants, ignoring spaces and case. Example:
                    // after balancing "H2 + O2" and "h2o", flip gives r "H2 + O2" and p "h2o";
                    // "h2o" matches "h2o" and "H2+O2" matches "H2+O2", so doBalance("h2o", "H2 +
                    // O2") balances the reverse reaction.
                    boolean prevInputP = products != null && p.replaceAll(" ", "").equalsIgnoreCase(products.replaceAll(" ", ""));
                    boolean prevInputR = reactants != null && r.replaceAll(" ", "").equalsIgnoreCase(reactants.replaceAll(" ", ""));
                    // If either field changed since the last balance, the fields are still swapped
                    // but the result text keeps the old equation.
                    if (reactants != null && products != null && prevInputP && prevInputR) {
                        doBalance(p, r);
                    }
                } else {// insertion of symbols at the cursor
                    String toput;
                    if (id == R.id.plus) {
                        toput = "+";
                    } else if (id == R.id.minus) {
                        toput = "-";
                    } else if (id == R.id.paren1) {
                        toput = "(";
                    } else if (id == R.id.paren2) {
                        toput = ")";
                    } else if (id == R.id.brace1) {
                        toput = "{";
                    } else {
                        toput = "}";
                    }
                    if (top) {
                        ((TextView) findViewById(R.id.reactants)).getEditableText().insert(((TextView) findViewById(R.id.reactants)).getSelectionStart(), toput);
                    } else {
                        ((TextView) findViewById(R.id.products)).getEditableText().insert(((TextView) findViewById(R.id.products)).getSelectionStart(), toput);
                    }
                }

            }

            // Stores r and p first, so a failed parse still becomes the saved request; on any
            // exception Equation.current keeps its previous value and the result shows the
            // check_input string.
            private void doBalance(String r, String p) {
                reactants = r;
                products = p;
                try {
                    Equation eq = Parser.read(r + "=" + p);
                    eq.balance();
                    // Set only after balance returns, so StoichUI never sees an unbalanced
                    // equation from this path.
                    Equation.current = eq;
                    ((TextView)findViewById(R.id.result)).setText(Html.fromHtml(Format.toFormattedString(eq)));
                } catch (Exception e) {
                    // if there was an error printing wrong format message
                    ((TextView) findViewById(R.id.result)).setText(getResources().getString(R.string.check_input));
                }
            }
        };

        // listens for a focus shift between the reactant and product fields
        focusChangeListener = new View.OnFocusChangeListener() {
            // Fires for both fields on gaining and on losing focus, and fixText rewrites both
            // fields each time.
            public void onFocusChange(View v, boolean hasFocus) {
                fixText();
                // for deciding to change top or bottom box data
                if (v.getId() == R.id.reactants && hasFocus) {
                    // Traced case by case: reactants gaining or losing focus sets true, products
                    // losing sets true, products gaining sets false.
                    top = hasFocus;
                } else {
                    top = !hasFocus;
                }
            }
        };

    }
}
