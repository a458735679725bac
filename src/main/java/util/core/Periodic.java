package util.core;

import android.content.Context;

import com.oblenex.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 
 * A static class for initializing the periodic table of the elements
 *
 */
public class Periodic { 
	public static HashMap<String, Atom> elements; //a hashmap of elements, with each atom's symbol serving as its key
	public static ArrayList<String> elementSymbols; //a list of the symbols of all elements
	public static ArrayList<String> elementNames; //a list of the names of all elements
	public static ArrayList<Double> masses; //a list of the atomic masses of all elements
	public static ArrayList<Integer> numbers; //a list of the atomic numbers of all elements

	/**
	 * Any failure prints the trace and ends the process, so a missing table stops the program.
	 */
	public static void initialize() { //generates a periodic table (called at the start of the application)
    	try {
    		createLists(); //create arraylists and the hashmap, regardless of implementation
    		BufferedInputStream file;
    		try {
    			// If this path cannot be opened, the second path is tried, and a failure there
    			// also reaches the outer catch.
    			file = new BufferedInputStream(new FileInputStream(new File("trunk//util//core//periodic_table.xml")),8000); //PC or PC test
    		}
    		catch (Exception e) {
    			file = new BufferedInputStream(new FileInputStream(new File("src//util//core//periodic_table.xml")),8000);	//PC or PC test
    		}
		    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance(); //creates a new factory based on documents
	    	DocumentBuilder db = dbf.newDocumentBuilder(); //a document builder, used to pull data from the document
		    Document doc = db.parse(file); //analyzes the document
		    file.close();
		    NodeList nodeLst = doc.getElementsByTagName("ATOM"); //prepares for searching each element
		    getElements(nodeLst);
		    // Only the symbols are sorted here, and names and masses keep file order.
		    sort(false); //sort the list of symbols
		}
		catch (Exception e) {
			e.printStackTrace();
			System.exit(0);
		}
	}
	
	/**
	 * Returns before loading finishes because the lists are filled on the new thread.
	 */
	public static void initialize(final Context context) { //for use in Android applications
		new Thread() {
			public void run()
			{
				try {
					// A second call finds elements already created and does not reload.
					if (elements == null) {
			    		createLists(); //create arraylists and the hashmap, regardless of implementation

			    		BufferedInputStream file = null; //the file is in the assets folder
			    	    try {
				    		file = new BufferedInputStream(context.getResources().getAssets().open("periodic_table.xml"), 8000);
				    	}
			    	    catch (Exception e) { //caused by either a missing periodic_table file or a failed construction of the BufferedInputStream
			    	    	e.printStackTrace();
			    	    }
			    		// If the asset could not be opened, the lists stay empty and nothing is
			    		// thrown.
			    		if (file != null) {
			    			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance(); //creates a new factory based on documents
					    	DocumentBuilder db = dbf.newDocumentBuilder(); //a document builder, used to pull data from the document
						    Document doc = db.parse(file); //analyzes the document
						    file.close();
					    	NodeList nodeLst = doc.getElementsByTagName("ATOM"); //prepares for searching each element
					    	getElements(nodeLst, context.getResources().getStringArray(R.array.periodic)); //read the elements, naming them from the localized array
							sort(true);
			    		}
					}
				}
				catch (Exception e) {
					e.printStackTrace();
					System.exit(0);
				}
			}
		}.start();
	}
	
	/**
	 * Method for getting the details about every element, with names taken from the given array.
	 * For use in Android applications.
	 * @param nodeLst the NodeList to search
	 * @param language the element names, in the order of the elements' names in the file sorted alphabetically
	 */
	private static void getElements(NodeList nodeLst, String[] language) {
		// The TreeMap visits atoms alphabetically by their file name, so language[i] must be the
		// name of the i-th atom in that order. The array needs at least as many entries as there
		// are atoms.
		Map<String, Atom> order = new TreeMap<String, Atom>();
		for(int i = 0; i < nodeLst.getLength(); i++) { //for every element
			Node fstNode = nodeLst.item(i);

			if(fstNode.getNodeType() == Node.ELEMENT_NODE)	{ //if the Node is an element...get the element details
				Atom atom = new Atom(fstNode); //create a new element object
				order.put(atom.NAME, atom);
				elementSymbols.add(atom.getSymbol()); //add the element details to the list
				masses.add(atom.getAtomicWeight()); //add the element details to the list
			}
		}
		int i = 0;
		for (String key : order.keySet()) { //loop through in name order, renaming each atom and adding it to the hashmap
			Atom atom = order.get(key);
			atom.NAME = language[i];
			elements.put(atom.SYMBOL, atom);
			i++;
		}
		// After sort(true), names, symbols and masses are each sorted on their own, so equal
		// indexes need not refer to the same element.
		Collections.addAll(elementNames, language);
	}
	
	private static void createLists() { //used to create lists as an independent task.
		elements = new HashMap<String, Atom>();
		elementSymbols = new ArrayList<String>();
		elementNames = new ArrayList<String>();
		// Always holds 1 to 112, whatever the file contains.
		numbers = new ArrayList<Integer>(112);
		for (int i = 1; i < 113; i++) {
			numbers.add(i);
		}
		masses = new ArrayList<Double>(112);
	}
	
	private static void sort(boolean full) {
		Collections.sort(elementSymbols);
		if (full) {
			Collections.sort(elementNames);
			Collections.sort(masses);
		}
	}
	
	/**
	 * Scans every atom, compares names ignoring case and returns null when nothing matches.
	 */
	public static Atom findByName(String name) { //not efficient enough because of the HashMap
		for (Atom atom : elements.values()) {
			if (atom.getName().equalsIgnoreCase(name)) return atom;
		}
		return null;
	}
	
	public static Atom findByMass(Double mass) { //not efficient enough because of the HashMap
		for (Atom atom : elements.values()) {
			if (atom.getAtomicWeight() == mass) return atom;
		}
		return null;
	}
	
	public static Atom findByNumber(int number) { //not efficient enough because of the HashMap
		for (Atom atom : elements.values()) {
			if (atom.getAtomicNumber() == number) return atom;
		}
		return null;
	}
	
	/**
	 * Method for getting the details about every element.
	 * For use in NON-android contexts.
	 * @param nodeLst the NodeList to search
	 */
	private static void getElements(NodeList nodeLst) {
		for(int i = 0; i < nodeLst.getLength(); i++) { //for every element
			Node fstNode = nodeLst.item(i);
			if(fstNode.getNodeType() == Node.ELEMENT_NODE)	{ //if the Node is an element...get the element details
				Atom atom = new Atom(fstNode); //create a new element object
				elements.put(atom.getSymbol(), atom); //add the element details to the list
				elementSymbols.add(atom.getSymbol()); //add the element details to the list
				elementNames.add(atom.getName()); //add the element details to the list
				masses.add(atom.getAtomicWeight()); //add the element details to the list
			}
		}
	}
	
	/**
	 * Because elementSymbols is sorted, matches are contiguous, and the scan returns at the first
	 * miss after a hit. A null prefix gives an empty list, and "" matches every symbol.
	 */
	public static ArrayList<String> getElementSymbolsWith(String prefix) { //finds every element symbol starting with the given prefix, relying on the symbol list being sorted
		boolean found = false;
		ArrayList<String> list = new ArrayList<String>();
		if (prefix != null) {
			for (String c : elementSymbols) {
				if (c.startsWith(prefix)) {
					if (!found) found = true;
					list.add(c);
				}
				else {
					if (found) {
						return list;
					}
				}
			}
			return list;
		}
		else return list;
	}
}
