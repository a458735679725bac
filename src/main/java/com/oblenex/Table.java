package com.oblenex;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.TreeSet;

import util.core.Format;
import util.core.Molecule;
import util.exceptions.UnknownElementException;
import util.tools.etc.Misc;

public class Table extends Activity {
	/**
	 * This is static, so the value set before the activity starts is shared by every instance and
	 * survives between launches.
	 */
	public static int state;	//where we are (this activities' current state
	/* 1 = ions, sorted by formula
	 * 2 = ions, sorted by name
	 * 3 = metals and nonmetals activity series
	 * 4 = metals and nonmetals reactivity series
	 * 5 = Solubility Table
	 * 6 = Specific Heat Capacity table
	 * 7 = standard reduction potential table
	 */
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blank_layout);
		WebView view = (WebView) findViewById(R.id.blank_text);
		
		//zoom settings that make the view size readable.
		WebSettings settings = view.getSettings();
		settings.setDefaultFontSize(18);
		settings.setBuiltInZoomControls(true);	//enables zooming
		settings.setSupportZoom(true);
		
		//makes and displays the table
		getTable();

		// Only states 1 to 4 have a toggle menu, so the menu hint is shown only for them.
		if (state != 5 && state != 6 && state != 7)	Toast.makeText(getApplicationContext(), this.getResources().getString(R.string.menu_prompt), Toast.LENGTH_SHORT).show();
	}

	
	/**
	 * Builds the HTML for the current state and loads it into the view.
	 */
	private void getTable(){
		// States 5 to 7 throw this prefix away and use the whole asset document instead.
		String table = "<html><body bgcolor=\"#E3F0FF\"><table>"; // We'll add the rest onto this later.
		if ((state == 1) || (state == 2)) {
			table = this.ions(table) + "</table></body></html>";
		} else if (state == 3) {
			table = this.activitySeries(table) + "</table></body></html>";
		} else if (state == 4) {
			table = this.reactivitySeries(table) + "</table></body></html>";
		} else if (state == 5) {
			table = getHtml(R.string.solubility_txt);
			table = Misc.fixForHTML(table);
		} else if (state == 6) {
			table = getHtml(R.string.specific_txt);
			table = Misc.fixForHTML(table);
		} else if (state == 7) {
			table = getHtml(R.string.reduction_txt);
			table = Misc.fixForHTML(table);
		}
		WebView view = (WebView) findViewById(R.id.blank_text);
		view.getSettings().setMinimumFontSize(12);
		view.loadDataWithBaseURL(null, table, "text/html", "utf-8", null);
		view.reload();
	}
	
	/**
	 * Gets the text out of an html file in the assets
	 * @param i		the string resource id holding the asset file name
	 * @return		the String containing the imported HTML code
	 */
	private String getHtml(int i){
		String fileName = getApplication().getString(i);
		String iFile = "";
		try{
			// The asset file name is the value of string resource i. Lines are joined without
			// separators.
			BufferedReader reader = new BufferedReader(new InputStreamReader(getApplicationContext().getResources().getAssets().open(fileName)), 8000);
			String line = "";
			while ((line = reader.readLine()) != null) {
				iFile += line;
			}
			reader.close();
		}catch(IOException e){}
		
		//change the super and subscript tags to include the smaller attribute
		String oldVal = "<sub>([0-9]*[+-]{0,1})</sub>";
	    String newVal = "<sub><small>$1</small></sub>";
	    iFile = iFile.replaceAll(oldVal, newVal);
				
	    oldVal = "<sup>([0-9]*[+-]{0,1})</sup>";
	    newVal = "<sup><small>$1</small></sup>";
	    iFile = iFile.replaceAll(oldVal, newVal);

		return iFile;
	}
	
	
	/**
	 * Displays the chemical activity series
	 * @param table			The correctly formatted column tags.
	 * @return				A complete HTML table with the correct series
	 */
	private String activitySeries(String table){
		String[] metals = {"Li", "Rb", "K", "Cs", "Ba", "Sr", "Ca", "Na", "Mg", "Al", "Ti", "Mn", "Zn", "Cr", "Fe", "Cd", "Co", "Ni", "Sn", "Pb", "<b>H</b>", "Cu", "Ag", "Hg", "Pt", "Au"};
		String[] nonMetals = {"F", "Cl", "Br", "I", "At"};
		table += "<tr><td><b>" +this.getResources().getString(R.string.metal) + "&nbsp;&nbsp;&nbsp;&nbsp;</b></td><td><b>" + this.getResources().getString(R.string.nonmetal) + "</b></td></tr>";
		for (int z = 0; z < metals.length; ++z) {
			table += "<tr><td>" + metals[z] + "</td>";
			// The nonmetal list is shorter than the metal list. For example, with 26 metals and 5
			// nonmetals, rows 6 to 26 get an empty second cell.
			table += "<td>"
					+ ((z < nonMetals.length) ? (nonMetals[z] + "</td>") : "</td>")
					+ "</tr>";
		}
		return Misc.fixForHTML(table);
	}
	
	/**
	 * Displays the general chemical reactivity series
	 * @param table			The correctly formatted column tags.
	 * @return				A complete HTML table with the correct series
	 */
	private String reactivitySeries(String table){
		String[] metals = {"Cs", "Rb", "K", "Na", "Li", "Sr", "Ca", "Mg", "Al", "<b>C</b>", "Zn", "Cr", "Fe", "Cd", "Co", "Ni", "Sn", "Pb", "<b>H</b>", "Bi", "Cu", "Hg", "Ag", "Au", "Pt"};
		String[] nonMetals = {"F", "Cl", "Br", "I", "At"};
		table += "<tr><td><b>Metals&nbsp;&nbsp;&nbsp;&nbsp;</b></td><td><b>Non-Metals</b></td></tr>";
		for (int z = 0; z < metals.length; ++z) {
			table += "<tr><td>" + metals[z] + "</td>";
			table += "<td>"
					+ ((z < nonMetals.length) ? (nonMetals[z] + "</td>") : "</td>")
					+ "</tr>";
		}
		return Misc.fixForHTML(table);

	}

	
	/**
	 * Displays the table of ions, specifically (state == 1 || state == 2)
	 * @param table			The correctly formatted column tags.
	 * @return				A complete HTML table with the correct series
	 */
	private String ions(String table){
		// Names are handed out by index in the sorted order of the names read from the file. This
		// array must follow that order and hold at least as many entries, or it runs out of range.
		String[] names = this.getResources().getStringArray(R.array.polyatomic_replace);
		String formula = Misc.fixForHTML(this.getResources().getString(R.string.formula));

		if (state == 1) table += "<tr><td><b>" + formula + " &nbsp;&nbsp;&nbsp;</b></td>" + "<td><b>" + this.getResources().getString(R.string.name) + "</b></td></tr>";
		else table += "<tr><td><b>" + this.getResources().getString(R.string.name) + "</b></td><td><b>" + formula + "</b></td></tr>";
		TreeMap<String, String> oldIons = new TreeMap<String, String>();
		TreeSet<String> newIons = new TreeSet<String>();
		//make a tree map of new ions, get them from the polyatomic.txt file in the assets
		try {
			BufferedReader reader = new BufferedReader(
	                new InputStreamReader(this.getApplicationContext().getResources().getAssets().open("polyatomic.txt")), 8000);
			String line = "";
			while ((line = reader.readLine()) != null) makeIons(oldIons, newIons, line);
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		//now tie each old ion reference in the table with the correct new ion reference
		int counter = 0;
		Map<String, String> finalIons = new TreeMap<String, String>();
		TreeMap<String, String> nI = new TreeMap<String, String>();
		Iterator<String> iter = newIons.iterator();
		while(iter.hasNext()){
			String test = iter.next();
			finalIons.put(test, Misc.fixForHTML(names[counter++]));
		}
        // State 1 keys rows by formatted formula, so the TreeMap sorts them by formula. State 2
        // keys rows by replacement name, so they sort by name.
        if (state == 1) {
        	iter = oldIons.keySet().iterator();
			while(iter.hasNext()){
				String test = iter.next();
				nI.put(test, finalIons.get(oldIons.get(test)));
			}
        }else if (state == 2) {
        	iter = oldIons.keySet().iterator();
			while(iter.hasNext()){
				String test = iter.next();
				nI.put(finalIons.get(test), oldIons.get(test));
			}
        }
        
		//Add all the translated names to the table
		iter = nI.keySet().iterator();
		String key;
		while(iter.hasNext()){
			key = iter.next();
			table = table + "<tr><td>" + key + "</td><td>" + nI.get(key) + "</td></tr>"; 
		}

		return Misc.fixForHTML(table);
	}
	
	
	/**
	 * Generate the ions from a line of the asset text file.
	 * @param oldIons		The old ions we're replacing
	 * @param newIons		The list of replacement ions
	 * @param line			The line we're currently accessing (from the asset text file
	 */
	private void makeIons(TreeMap<String, String> oldIons, TreeSet<String> newIons, String line) throws UnknownElementException {
		StringTokenizer tok = new StringTokenizer(line, ",");
		while(tok.hasMoreTokens()){
			String oldIon = tok.nextToken();
			// Tokens come in formula,name pairs. An odd count throws here and ends reading of the
			// file.
			String name = tok.nextToken();
			newIons.add(name);
			
			// If a key repeats, the later line overwrites the earlier one.
			if (state == 1) oldIons.put(Format.toFormattedString(new Molecule(oldIon)), name);
			else {
				String old = Format.toFormattedString(new Molecule(oldIon));
				oldIons.put(name, old);
			}
		}
	}
	
	
	/*
	 * ------------------------------------------
	 * Options menu methods follow
	 * ------------------------------------------
	 */
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false shows no menu for the asset-backed tables.
		if (state <= 4){
	        MenuInflater inflater = getMenuInflater();
	        inflater.inflate(R.menu.toggle, menu);
        return true;
		}else return false;
    }

	
	/**
	 * Sets the item title to reflect what it will do.
	 */
    @Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem menuItem = menu.getItem(0);
		//set title to properly change
		if (state == 1) menuItem.setTitle(getResources().getString(R.string.sort_name));
		else if (state == 2) menuItem.setTitle(getResources().getString(R.string.sort_formula));
		else if (state == 3) menuItem.setTitle(getResources().getString(R.string.view_UK));
		else if (state == 4) menuItem.setTitle(getResources().getString(R.string.view_US));
		return true;
	}
	
	
	/**
	 * Toggles the state and calls getTable() to build the proper table.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		//switch between the info states
		state = (state % 2 == 0) ? state - 1: state + 1;
		// The line above swaps the states in pairs, 1 and 2, then 3 and 4. The table is then
		// rebuilt from scratch.
		getTable();
		return true;
	}
	
}
