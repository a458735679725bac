/*
 * An activity that lets the user enter quantities for reactants of the shared Equation.current,
 * shows the limiting reactants and, on request, a result for a chosen product. stData holds the
 * entered quantities, and usable marks which left-side molecules can still get one, indexed
 * through Equation.current.getIndexOf. init binds the spinners and buttons, then populate rebuilds
 * the HTML summary from stData, building a fresh Stoichiometry each time. The remove and result
 * buttons replace the layout with a ListView and set list; picking an item, or pressing back,
 * restores the layout and calls init again.
 */
package com.oblenex.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.oblenex.CustomAdapter;
import com.oblenex.R;

import java.util.ArrayList;

import util.core.Equation;
import util.core.Format;
import util.core.Molecule;
import util.exceptions.UnknownElementException;
import util.tools.stoich.StoiData;
import util.tools.stoich.Stoichiometry;

/**
 * Displays useful stoichiometry data such as limiting reactants.
 */
public class StoichUI extends Activity {
	/** Localized result label and full unit names. */
	public static String resultString, unitNames[];
	/** Units selected in spinner, and a message shown above the quantities. */
	private String units, message;
	/** Spinners used to select a molecule or unit. */
	private Spinner moleculeSpinner, unitSpinner;
	/** Temp data used for stoichiometry. */
	private ArrayList<StoiData> stData;
	/** Molecule picked, and the product to calculate. */
	private Molecule currentMolecule, toFind;
	/** Used to calculate. */
	private Stoichiometry toUse;
	/** To add items to spinner. */
	private ArrayList<CharSequence> sequence;
	/** Keeps track of what molecules have been used. */
	private boolean[] usable;
	/** Keeps track of whether the list is showing or not. */
	private boolean list;
	/** stData kept across a configuration change. */
	private static ArrayList<StoiData> savedData;
	/**
	 * A one-element final array, so listeners can change the slot's value; 'n' makes populate add
	 * no result section.
	 */
	public final char[] type = { 'n' };

	/**
	 * Adds a molecule to the stoichiometry equation.
	 */
	private View.OnClickListener addListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Empty text or no picked molecule makes the click do nothing.
			String quantity = ((EditText) findViewById(R.id.quantity_st)).getText().toString();

			if (!quantity.equals("") && currentMolecule != null) {
				// Clearing the product means populate stops showing an earlier result.
				toFind = null;

				// The same index initUsable uses, so both agree on which reactant a slot means.
				int index = Equation.current.getIndexOf(currentMolecule);

				// Each reactant can be added only once, until its quantity is removed.
				if (usable[index]) {
					try {
						// Text such as "1.2.3" throws here, so nothing is added, the molecule
						// stays picked and an error message is set instead.
						double quant = Double.parseDouble(quantity);

						stData.add(new StoiData(currentMolecule, quant, "BASE", units));

						((Spinner) findViewById(R.id.name_st)).setSelection(0);
						// After adding, another click without a new selection does nothing,
						// because currentMolecule is null.
						currentMolecule = null;
						usable[index] = false;
					} catch (NumberFormatException e) {
						message = "<b>" + getResources().getString(R.string.quantity_error) + "</b><br/>";
					} finally {
						// Runs after success or a parse failure, so the error message appears
						// once; populate then resets message to empty.
						populate();
						hide();
					}
				}
			}
		}
	};
	/**
	 * Onitemclick listener for the molecule to be added.
	 */
	public AdapterView.OnItemSelectedListener itemClickListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			// Compares the spinner text with each left molecule rendered the same way init builds
			// spinner entries; if several match, the last one wins.
			CharSequence selected = (CharSequence) moleculeSpinner.getSelectedItem();
			ArrayList<Molecule> leftMolecules = Equation.current.getLeft();

			for (Molecule molecule : leftMolecules) 
				if (Html.fromHtml(get(molecule)).toString().equals(selected.toString()))
					currentMolecule = molecule;

			moleculeSpinner.setSelection(sequence.indexOf(selected));
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};
	/**
	 * Onitemclicklistener for the unit spinner.
	 */
	public AdapterView.OnItemSelectedListener unitClickListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)  {
			// units holds the visible text of the chosen entry, which later StoiData entries and
			// init's reselection compare against.
			units = unitSpinner.getSelectedItem().toString();
			populate();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	/**
	 * Handles the remove and result buttons by showing a list to pick from.
	 * 
	 */
	public View.OnClickListener menuClickListener = new View.OnClickListener() {
		public void onClick(View clicked) {
			// Remove molecule
			if (clicked.getId() == R.id.remove_st) {
				toFind = null;

				// One extra slot holds the cancel entry at the end; positions below stData.size()
				// name a stored quantity.
				CharSequence[] temp = new CharSequence[stData.size() + 1];

				for (int i = 0; i < stData.size(); i++) {
					Molecule m = stData.get(i).getMolecule();
					String result = get(m);
					temp[i] = Html.fromHtml(result);
				}

				temp[stData.size()] = getApplicationContext().getResources().getString(R.string.cancel);

				ListView listView = new ListView(getApplicationContext());
				listView.setAdapter(new CustomAdapter(getApplicationContext(), android.R.layout.simple_list_item_1,
						temp));
				// The whole layout is replaced, so its views are gone until the layout is set
				// again; list tells onBackPressed to restore it.
				setContentView(listView);
				list = true;

				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

						if (position < stData.size()) {
							// init later rebuilds usable from stData, so the removed molecule
							// becomes addable again.
							stData.remove(position);
						}

						// setContentView creates fresh views, so init must rebind adapters and
						// listeners.
						setContentView(R.layout.stoichiometry_layout);
						init();
						list = false;
					}
				});
			}
			// get molecule result
			else if (clicked.getId() == R.id.get_result_st) {
				// The product list is offered only when at least one quantity exists.
				if (stData.size() != 0) {
					final ArrayList<Molecule> right = Equation.current.getRight();
					CharSequence[] temp = new CharSequence[right.size() + 1];

					for (int i = 0; i < right.size(); i++) {
						Molecule m = right.get(i);
						String result = get(m);
						temp[i] = Html.fromHtml(result);
					}

					temp[right.size()] = getApplicationContext().getResources().getString(R.string.cancel);
					// The typed quantity is saved here and written back after the layout is
					// restored, because the new views start empty.
					String text = ((EditText) findViewById(R.id.quantity_st)).getText().toString();

					ListView listView = new ListView(getApplicationContext());
					listView.setAdapter(new CustomAdapter(getApplicationContext(), android.R.layout.simple_list_item_1,
							temp));
					setContentView(listView);
					list = true;

					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
							// The last position is cancel, which leaves toFind and toUse
							// unchanged.
							if (position != right.size()) {
								// A snapshot of the current stData; an UnknownElementException is
								// only printed, and the flow continues with whatever was added.
								Stoichiometry stoichiometry = new Stoichiometry(Equation.current);
								try {
									stoichiometry.add(stData);
								} catch (UnknownElementException e) {
									e.printStackTrace();
								}

								toFind = right.get(position);
								toUse = stoichiometry;
							}

							setContentView(R.layout.stoichiometry_layout);
							// savedType lets a dialog choice beyond the first three restore the
							// earlier type, while 'n' keeps the populate calls below from showing
							// a result before a choice is made.
							char savedType = type[0];
							type[0] = 'n';
							CharSequence[] items = getResources().getStringArray(R.array.units);
							
							AlertDialog.Builder builder = new AlertDialog.Builder(StoichUI.this);
							builder.setTitle(getResources().getString(R.string.choose));
							builder.setItems(items, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int pos) {
									// Dialog position 0 gives 'g', 1 gives 'L' and 2 gives 'm'.
									// For example, picking position 1 sets 'L', and populate then
									// appends toUse.getResult(toFind, 'L').
									if (pos == 0)
										type[0] = 'g';
									else if (pos == 1)
										type[0] = 'L';
									else if (pos == 2)
										type[0] = 'm';
									else
									type[0] = savedType;
									
									populate();
								}
							});

							// show() does not block, so populate and init run at once with type
							// 'n'; the result text appears only when the dialog listener calls
							// populate.
							builder.create().show();
							populate();
							init();
							list = false;
							((EditText) findViewById(R.id.quantity_st)).setText(text);
						}
					});
				}
			}
		}
	};

	private void hide() {
		// Uses the quantity field's window token to close the soft keyboard.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(findViewById(R.id.quantity_st).getWindowToken(), 0);
	}

	/**
	 * Creates activity.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/* Restore data kept across a configuration change. */
		if (savedData != null) {
			// savedData is set in onConfigurationChanged; it is cleared once taken, so a later
			// fresh creation starts with an empty list.
			stData = savedData;
			savedData = null;
		} else
			stData = new ArrayList<StoiData>();

		setContentView(R.layout.stoichiometry_layout);

		// These static labels are reloaded from resources on every creation.
		unitNames = getApplicationContext().getResources().getStringArray(R.array.units_full);

		resultString = getApplicationContext().getResources().getString(R.string.result);
		init();
	}

	/**
	 * Every reactant starts as addable, but for those that already have a quantity.
	 */
	private void initUsable(int size) {
		// Every left molecule starts addable, and then each one already in stData is blocked. For
		// example, left molecules A and B with stData holding B give [true, false].
		usable = new boolean[size];
		for (int i = 0; i < usable.length; i++)
			usable[i] = true;
		for (StoiData st : stData)
			usable[Equation.current.getIndexOf(st.getMolecule())] = false;
	}

	public void populate() {
		// message is shown once at the top and then cleared.
		String result = "<html><small><p>" + message + "<br/><b>"
				+ getApplicationContext().getResources().getString(R.string.current_quantities) + "</b><br/>";
		message = "";

		if (stData.size() == 0)
			result += getApplicationContext().getResources().getString(R.string.none);
		else {
			boolean first = true;

			// Entries are joined with " , ", so two entries read "x , y".
			for (StoiData st : stData) {
				if (!first)
					result += " , ";
				else
					first = false;

				result += st.toString();
			}
		}

		// Built anew on every call, so the limiting reactants always reflect the current stData.
		Stoichiometry stoichiometry = new Stoichiometry(Equation.current);

		try {
			stoichiometry.add(stData);
		} catch (UnknownElementException e) {
			e.printStackTrace();
		}

		// Limiting reactant(s)
		result += "</p><p><b>"
				+ getApplicationContext().getResources().getString(R.string.limiting_reactants) + "</b><br/>";
		// The localized "none" text is passed to getLimiting.
		result += stoichiometry.getLimiting(getApplicationContext().getResources().getString(R.string.none));

		result += "</p>";

		// The result appears only when a product is picked and a type other than 'n' is set. It
		// uses toUse, the snapshot taken when the product was chosen.
		if (toFind != null) {
			hide();
			if (type[0] != 'n')
				result += toUse.getResult(toFind, type[0]);
		}

		result += "</html>";

		((TextView) findViewById(R.id.result_st)).setText(Html.fromHtml(result));
	}

	private String get(Molecule m) {
		// Callers pass this through Html.fromHtml, so spinner entries, list entries and the
		// matching in itemClickListener all share the same text.
		return "<html><p>" + Format.toFormattedString(m) + "</p></small></html>";
	}

	/** Initializes the unit spinner and molecule spinner. */
	public void init() {
		// init starts with an empty message, so the populate call at its end shows no earlier
		// error.
		message = "";
		moleculeSpinner = (Spinner) findViewById(R.id.name_st);
		sequence = new ArrayList<CharSequence>();
		ArrayList<Molecule> left = Equation.current.getLeft();

		int leftSize = left.size();

		for (int i = 0; i < leftSize; i++) {
			Molecule m = left.get(i);
			String result = get(m);

			sequence.add(Html.fromHtml(result));
		}

		/* Add molecules to spinner. */
		CharSequence[] items = new CharSequence[sequence.size()];
		// Entries follow getLeft order, so spinner position i is left molecule i.
		ArrayAdapter<CharSequence> adapter = new CustomAdapter<CharSequence>(this,
				android.R.layout.simple_spinner_item, sequence.toArray(items));
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		moleculeSpinner.setAdapter(adapter);
		moleculeSpinner.setOnItemSelectedListener(itemClickListener);
		moleculeSpinner.setPromptId(R.string.molecule_prompt);

		unitSpinner = (Spinner) findViewById(R.id.units_st);
		// Create an ArrayAdapter using the string array and a default spinner layout
		ArrayAdapter<CharSequence> unitAdapter = ArrayAdapter.createFromResource(this, R.array.units,
				android.R.layout.simple_spinner_item);

		unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		unitSpinner.setAdapter(unitAdapter);
		unitSpinner.setOnItemSelectedListener(unitClickListener);

		// On first run units defaults to "g". Later runs reselect the spinner by comparing units
		// with entries 1 and 2 of the units array; otherwise entry 0 stays selected.
		if (units == null)
			units = "g";
		else if (units.equals(getUnitsArray(1)))
			unitSpinner.setSelection(1);
		else if (units.equals(getUnitsArray(2)))
			unitSpinner.setSelection(2);

		/* Add listener to add button. */
		findViewById(R.id.add_st).setOnClickListener(addListener);
		
		// Both buttons share one listener, which branches on the view id.
		findViewById(R.id.remove_st).setOnClickListener(menuClickListener);
		findViewById(R.id.get_result_st).setOnClickListener(menuClickListener);

		// Rebuilt on every init, so removals and additions in stData are reflected.
		initUsable(Equation.current.getLeft().size());
		populate();
	}

	private String getUnitsArray(int index) {
		// Reads the localized units array on each call and returns the entry at index.
		return getResources().getStringArray(R.array.units)[index];
	}

	@Override
	public void onBackPressed() {
		// While a list replaces the layout, back restores the calculator instead of closing it.
		if (list) {
			setContentView(R.layout.stoichiometry_layout);
			init();
			list = false;
		} else
			finish();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfiguration) {
		// stData is stored in a static field before the framework handles the change, and onCreate
		// takes it back if the activity is recreated.
		savedData = stData;
		super.onConfigurationChanged(newConfiguration);
	}
}
