package com.oblenex.tools;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.oblenex.R;

/**
 * Creates a template system for the various tools that accept 3 inputs (one may
 * be the result).
 */
public abstract class Formula {

    /**
     * radio[i] pairs with text[i], and gen[i] with type[i]; each pair must match in length. The
     * check listener is only built here: callers attach it through getCheckedChangeListener.
     */
    public Formula(View[] radio, View[] text, Spinner[] gen, char[] type, Context context) {
        this.radio = radio;
        this.text = text;
        this.gen = gen;
        this.type = type;
        this.context = context;

        // creates listener and defines the radio checking system
        checkListener = new RadioGroup.OnCheckedChangeListener() {
            // checkedId is the id of the radio just checked. Re-checking the current one changes
            // nothing. An id with no matching radio only re-enables the previous field.
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Ensures that there is not clicks/dragging to empty the
                // box, as well as ensuring that the previous input is not
                // cleared.
                if (checkedId != radio[current].getId()) {
                    text[current].setEnabled(true);
                    for (int i = 0; i < radio.length; i++) {
                        if (radio[i].getId() == checkedId) {
                            text[i].setEnabled(false);
                            ((RadioButton) radio[current]).setChecked(false);
                            current = i;
                        }
                    }
                }
            }
        };
        // Sets up the spinners and the listeners
        generateSpinners();
        createTextWatcher();
        createSelectedListener();
    }

    // ------------------------------------ Fields
    // --------------------------------------------------------------------

    /**
     * The radio buttons used to decide the form of the result
     */
    private View[] radio;
    /**
     * The fields that are being checked by the listener, if being checked.
     */
    private View[] text;
    /**
     * The spinners used for unit and other selection
     */
    private Spinner[] gen;
    /**
     * The types of the spinners in {@code gen}. For example, pressure,
     * temperature...
     */
    private char[] type;
    private Context context;
    /**
     * A pointer that tells where in the array {@link #text} the previous data
     * was inputed. Used to keep it from clearing.
     */
    private int current = 0;

    public RadioGroup.OnCheckedChangeListener checkListener;

    private void generateSpinners() {
        // do the creation
        for (int i = 0; i < gen.length; i++) {
            // Only 'p', 't' and 'v' produce an adapter. Any other type char gives the spinner a
            // null adapter.
            ArrayAdapter<?> adapter = createAdapter(type[i]);
            gen[i].setAdapter(adapter);
        }
    }

    private ArrayAdapter<?> createAdapter(char type) {
        ArrayAdapter<?> adapter = null;
        switch (type) {
            case 'p':
                adapter = ArrayAdapter.createFromResource(context, R.array.pressure_units, android.R.layout.simple_spinner_item);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                break;
            case 't':
                // Item order here is the position order a subclass reads from the spinner.
                CharSequence[] str = { Html.fromHtml("<html><span>&deg</span>C</html>"), Html.fromHtml("<html><span>&deg</span>K</html>"), Html.fromHtml("<html><span>&deg</span>F</html>") };
                adapter = new ArrayAdapter<CharSequence>(context, android.R.layout.simple_spinner_item, str);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                break;
            case 'v':
                // Setting up of volume units.
                CharSequence[] list = { "L", "mL", Html.fromHtml("<html>cm<sup><small>3</small></sup></html>"), Html.fromHtml("<html>m<sup><small>3</small></sup></html>"), Html.fromHtml("<html>ft<sup><small>3</small></sup></html>"), Html.fromHtml("<html>in<sup><small>3</small></sup></html>") };
                adapter = new ArrayAdapter<CharSequence>(context, android.R.layout.simple_spinner_item, list);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                break;
        }
        return adapter;
    }

    private void createSelectedListener() {
        // initializes the item selected listener. Ensures that every
        // spinner calls the "act" with its index.
        AdapterView.OnItemSelectedListener selectedListener = new AdapterView.OnItemSelectedListener() {

            // The spinner's index is found by identity, so each spinner must appear in gen only
            // once.
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                for (int i = 0; i < gen.length; i++) {
                    if (gen[i] == parent) {
                        act(i, gen[i]);
                    }
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
                // does nothing.
            }
        };
        // sets the listener for each spinner
        for (Spinner tmp : gen) {
            tmp.setOnItemSelectedListener(selectedListener);
        }
    }

    /**
     * Creates watchers and sets them to call {@link #act(int)}
     */
    private void createTextWatcher() {
        // One watcher serves every field, so it cannot tell which field was edited. It passes the
        // id of the current result field instead. If act writes into any watched field, this
        // watcher runs again.
        TextWatcher tw = new TextWatcher() {
            // does nothing
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            // does nothing
            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }

            // calls the act function with the ID from getCurrent.
            public void afterTextChanged(Editable text) {
                act(getCurrent());
            }
        };
        // sets the listener for the selected fields
        for (View tmp : text) {
            ((EditText) tmp).addTextChangedListener(tw);
        }
    }

    /**
     * Uses the field {@link Formula#current} to get the last
     * radiobutton checked. Then it gets the ID of the corresponding
     * {@link EditText}.
     * 
     * @return The ID of the current {@code EditText}
     */
    public int getCurrent() {
        // Returns a view id, not the index into text.
        return text[current].getId();
    }

    /**
     * Gets the instance of the Listener. Declares where the text has to go when
     * checked.
     * 
     * @return The radio group listener
     */
    public RadioGroup.OnCheckedChangeListener getCheckedChangeListener() {
        return checkListener;
    }

    // ---------------------------------------- Abstract methods
    // ----------------------------------------------------
    /**
     * Tells the program what to do with the new information (edited field) and
     * which field to calculate. Ensures that the Textwatchers change the right
     * field.
     * 
     * @param current
     *            The view ID of the field in {@link Formula#text} that is
     *            currently selected.
     */
    public abstract void act(int current);
    /**
     * Called whenever the spinners change content. Receives the index of the
     * spinner changed. Ensures that the Listener knows to use the right spinner.
     * 
     * @param selectedSpinner
     *            The index of the selected spinner
     * @param s
     *            The selected spinner; is equal to {@code gen[selectedSpinner]}
     */
    public abstract void act(int selectedSpinner, Spinner s);
}
