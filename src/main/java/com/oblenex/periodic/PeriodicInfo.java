package com.oblenex.periodic;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.oblenex.CustomAdapter;
import com.oblenex.R;

import java.util.ArrayList;

import util.core.Atom;
import util.core.Periodic;
import util.input.InputFixer;

/**
 * Displays information about the element selected
 */
public class PeriodicInfo extends Activity {

	// Attributes of the element that can be looked for
	public static String NAME, SYMBOL, NUMBER, MASS;
	// Current attribute
	private String attribute;
	// Name of the current element being searched for
	public static String currentElement = "";
	// Spinner used in the activity to display the current attribute
	private Spinner attribute_spinner;
	// True if the list of elements is being displayed
	private boolean list;
	// The text of the EditText before the list of elements was opened
	private String current_text;

	/**
	 * Initializes the resources and displays the layout
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The values read from R.array.atom_attributes are kept in static fields and replaced on
		// every create. The spinner is filled from the same array, so its item text always equals
		// one of these constants.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.periodic_info);

		String[] temp = this.getResources().getStringArray(
				R.array.atom_attributes);

		NAME = temp[0];
		SYMBOL = temp[1];
		NUMBER = temp[2];
		MASS = temp[3];

		// Default attribute is the name
		attribute = NAME;
		// attribute must be set before init(), because init() compares it with the constants to
		// restore the spinner selection.
		init();
	}

	/**
	 * Shows all of the information for the current selected element
	 */
	private void showInfo() {
		// Atom.context is reassigned on every lookup, so it always points at the activity that is
		// currently showing.
		Atom.context = this;
		InputMethodManager imm = (InputMethodManager) getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(findViewById(R.id.periodic_text)
				.getWindowToken(), 0);
		// Find the element from the EditText
		currentElement = ((EditText) findViewById(R.id.periodic_text))
				.getText().toString();
		Atom e;
		
		// Periodic.elements stays null until Periodic.initialize() runs. In that case nothing is
		// looked up and the result view keeps its previous text.
		if(Periodic.elements == null)
			e = null;
		else
			e = Periodic.elements.get(currentElement);
		
		// Fallback when the exact key misses. Input longer than two characters is searched as a
		// name. Shorter input goes through InputFixer, and a hit also replaces the typed text with
		// the corrected key.
		if(e == null && Periodic.elements != null && currentElement != null) {
			if(currentElement.length() > 2) 
				e = Periodic.findByName(currentElement);
			else {
				InputFixer fix = new InputFixer(currentElement);
				fix.fixCase();
				e = Periodic.elements.get(fix.getResult());
				if(e != null) {
					TextView result = (TextView) findViewById(R.id.periodic_result);
					result.setText(Html.fromHtml(e.info()));
					result.setMovementMethod(LinkMovementMethod.getInstance());
					((EditText)findViewById(R.id.periodic_text)).setText(fix.getResult());
				}
			}
		}
		// When no lookup matches, the result view is left as it was and no error is shown.
		if (e != null) {
			TextView result = (TextView) findViewById(R.id.periodic_result);
			result.setText(Html.fromHtml(e.info()));
			result.setMovementMethod(LinkMovementMethod.getInstance());
		}

	}

	/**
	 * Initialize instance variables and display options
	 */

	private void init() {
		list = false;
		attribute_spinner = (Spinner) findViewById(R.id.periodic_spinner);
		ArrayAdapter<?> adapter = ArrayAdapter.createFromResource(this,
				R.array.atom_attributes, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		EditText text = (EditText) findViewById(R.id.periodic_text);
		// setContentView() rebuilds every view, so the last looked-up element is written back into
		// the new EditText.
		text.setText(currentElement);
		findViewById(R.id.periodic_get).setOnClickListener(mainListener);
		findViewById(R.id.periodic_select).setOnClickListener(mainListener);
		autoComplete();
		attribute_spinner.setAdapter(adapter);
		attribute_spinner.setOnItemSelectedListener(spinnerListener);
		// The rebuilt spinner starts at item 0, so the selection is restored from attribute. The
		// order 0 to 3 must match R.array.atom_attributes.
		if (attribute.equals(NAME)) {
			attribute_spinner.setSelection(0);
		} else if (attribute.equals(SYMBOL)) {
			attribute_spinner.setSelection(1);
		} else if (attribute.equals(NUMBER)) {
			attribute_spinner.setSelection(2);
		} else if (attribute.equals(MASS)) {
			attribute_spinner.setSelection(3);
		}
		// Shows the element passed in through currentElement, such as a tap on the table, as soon
		// as the page is built.
		showInfo();
	}

	/**
	 * Adjust all of the EditText value to auto complete
	 * while user is typing
	 */
	private void autoComplete() {
		ArrayAdapter<String> adapter = new ArrayAdapter<String> (
				this, android.R.layout.simple_dropdown_item_1line,
				Periodic.elementNames);
		// periodic_text is also cast to EditText elsewhere, so in the layout it must be an
		// AutoCompleteTextView. Suggestions come only from element names.
		AutoCompleteTextView text = (AutoCompleteTextView) findViewById(
				R.id.periodic_text);
		text.setAdapter(adapter);
		text.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				showInfo();
				
			}
		});
	}
	
	/**
	 * What to do when the given button is pressed
	 */
	private View.OnClickListener mainListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			// Show the information of the element in the EditText
			if (id == R.id.periodic_get) {
				showInfo();
			// Display the options of choice to the user
			} else if (id == R.id.periodic_select) {
				populate();
			}
		}
	};

	/**
	 * Populates the list of options from which the user can select
	 */
	private void populate() {
		ArrayList symbols = null;
		if (attribute.equals(NAME)) {
			symbols = Periodic.elementNames;
		} else if (attribute.equals(SYMBOL)) {
			symbols = Periodic.elementSymbols;
		} else if (attribute.equals(NUMBER)) {
			symbols = Periodic.numbers;
		} else if (attribute.equals(MASS)) {
			symbols = Periodic.masses;
		}
		// One slot per element plus a trailing Cancel entry. If attribute matches no constant,
		// every slot stays null.
		final CharSequence[] temp = new CharSequence[Periodic.elements.size() + 1];
		if (symbols != null) {
			for (int i = 0; i < symbols.size(); i++) {
				temp[i] = symbols.get(i).toString();
			}
			// Cancel is detected later by the index Periodic.elements.size(), so each attribute
			// list must hold exactly that many entries. For example, 118 entries put Cancel at
			// index 118.
			temp[symbols.size()] = this.getResources().getString(
					R.string.cancel);
		}
		// Saved so that the back key can restore what the user had typed before the list replaced
		// the page.
		current_text = ((EditText) findViewById(R.id.periodic_text)).getText()
				.toString();
		InputMethodManager imm = (InputMethodManager) getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(findViewById(R.id.periodic_text)
				.getWindowToken(), 0);
		ListView lv = new ListView(PeriodicInfo.this.getApplicationContext());
		CustomAdapter adapter = new CustomAdapter(getApplicationContext(),
				android.R.layout.simple_list_item_1, temp);

		lv.setAdapter(adapter);
		PeriodicInfo.this.setContentView(lv);
		// While list is true, back returns to the info page instead of closing the activity.
		list = true;

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// When an item is selected, show the information page again and
			// set the text of the EditText to the selected element; the last
			// item cancels
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int which,
					long id) {
				// Rebuilding the page also runs showInfo() for the old currentElement. The text is
				// then overwritten and showInfo() runs again at the end.
				list = false;
				setContentView(R.layout.periodic_info);

				init();
				// Read after init(), which has restored the selection from attribute.
				int position = attribute_spinner.getSelectedItemPosition();
				if (which != Periodic.elements.size()) {
					// Names and symbols are taken by index. Numbers and masses are parsed back
					// from the label and looked up, so their list text must parse as int or
					// double.
					if (position == 0)
						((EditText) findViewById(R.id.periodic_text))
								.setText(Periodic.elementNames.get(which));
					else if (position == 1)
						((EditText) findViewById(R.id.periodic_text))
								.setText(Periodic.elementSymbols.get(which));
					else if (position == 2)
						((EditText) findViewById(R.id.periodic_text)).setText(Periodic
								.findByNumber(
										Integer.parseInt(temp[which].toString()))
								.getName());
					else if (position == 3)
						((EditText) findViewById(R.id.periodic_text))
								.setText(Periodic.findByMass(
										Double
												.parseDouble(temp[which]
														.toString())).getName());
					showInfo();
				}

			}
		});
		lv.setFastScrollEnabled(true);

	}

	/**
	 * If the user is selecting from the list and goes back, simply relay user
	 * to previous page
	 */
	@Override
	public void onBackPressed() {
		// Restores the typed text, not the last looked-up element that init() wrote.
		if (list) {
			setContentView(R.layout.periodic_info);
			init();
			((EditText) findViewById(R.id.periodic_text))
					.setText(current_text);
		} else {
			finish();
		}
	}

	/**
	 * Listener for the attributes Spinner
	 */

	private AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View v, int pos,
				long id) {
			// Taken from the item text, which equals one of NAME, SYMBOL, NUMBER or MASS because
			// both come from the same array.
			attribute = attribute_spinner.getSelectedItem().toString();

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};
}
