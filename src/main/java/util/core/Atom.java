package util.core;

import android.content.Context;

import com.oblenex.R;

import java.util.StringTokenizer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import util.input.Parser;
import util.tools.etc.Language;
import util.tools.etc.Misc;

/**
 * Describes the properties of an atom.
 * 
 * <p>Contains methods to get information about the atom regarding its
 * crystal structure, electron configuration, and properties in the periodic 
 * table.
 *
 */
public class Atom {
    public String SYMBOL, STRUCTURE, NAME, CONFIGURATION;
    public double ATOMIC_WEIGHT, IONIZATION_POTENTIAL, ELECTRONEGATIVITY,
    			BOILING_POINT, MELTING_POINT, ATOMIC_RADIUS;
    public int ATOMIC_NUMBER, GROUP, PSEUDOGROUP, ROW,
    			OXIDATION_STATES[], COLORTYPE;
    /**
     * The context used when generating an Atom's information in <code>info()</code>
     */
    public static Context context;
    
    /**
     * Atomic numbers for each color category, checked by setColorType. A number in more than one
     * list gets the category that is tested first.
     */
    public static int ONM[] = {1, 6, 7, 8, 15, 16, 34}, HALO[] = {9, 17, 35, 53, 85}, NOBLE[] = {2, 10, 18, 36, 54, 86},
	    ALKAM[] = {3, 11, 19, 37, 55, 87}, ALKAE[] = {4, 12, 20, 38, 56, 88},
	    METAL[] = {5, 14, 32, 33, 51, 52, 84}, PTMET[] = {13, 31, 49, 50, 81, 82, 83};
    
    /**
     * Returns the atomic weight of the element.
     * 
     * @return atomic weight
     */
    public double getAtomicWeight() {
        return ATOMIC_WEIGHT;
    }
    
    /**
     * Returns the atomic number of the element.
     * 
     * @return atomic number
     */
    public int getAtomicNumber() {
        return ATOMIC_NUMBER;
    }
    
    /**
     * Returns the atomic symbol of the element.
     * 
     * @return atomic symbol, ex. H for Hydrogen
     */
    public String getSymbol() {
        return SYMBOL;
    }
    
    /**
     * Returns the name of the element.
     * 
     * @return atomic name, ex. Hydrogen
     */
    public String getName() {
        return NAME;
    }
    
    /**
     * Generates an atom object from the given XML node, assuming that 
     * the node contains all the correct attributes.
     * 
     * @param fstNode the XML node containing an atom's information
     */
    public Atom(Node fstNode) {
    	// SYMBOL, ATOMIC_WEIGHT and ATOMIC_NUMBER are required: a missing tag makes extract return
    	// null and the parse throws. ATOMIC_NUMBER must be set before setGroup, setRow and
    	// setColorType run, because all three read it.
    	String electroneg, ioniz, boilingpt, meltingpt, atomicradius;
    	
    	SYMBOL = extract("SYMBOL", fstNode);
    	ATOMIC_WEIGHT = Double.parseDouble(extract("ATOMIC_WEIGHT", fstNode));
    	ATOMIC_NUMBER = Integer.parseInt(extract("ATOMIC_NUMBER", fstNode));
    	//These elements may not always be present, as opposed to others
    	electroneg = extract("ELECTRONEGATIVITY", fstNode);
    	ioniz = extract("IONIZATION_POTENTIAL", fstNode);
    	boilingpt = extract("BOILING_POINT", fstNode);
    	meltingpt = extract("MELTING_POINT", fstNode);
    	atomicradius = extract("ATOMIC_RADIUS", fstNode);
    	CONFIGURATION = extract("ELECTRON_CONFIGURATION", fstNode);
    	// Missing optional values get sentinels that info() checks to skip the line: 0, -1, or
    	// Double.MIN_VALUE. Double.MIN_VALUE is the smallest positive double, not the most
    	// negative one.
    	ELECTRONEGATIVITY = electroneg != null ? Double.parseDouble(electroneg) : 0;
    	IONIZATION_POTENTIAL = ioniz != null ? Double.parseDouble(ioniz) : -1;
    	BOILING_POINT = boilingpt != null ? Double.parseDouble(boilingpt) : Double.MIN_VALUE;
    	MELTING_POINT = meltingpt != null ? Double.parseDouble(meltingpt) : Double.MIN_VALUE;
    	// A stored radius of 1.25 becomes 125, which info() prints with a pm unit.
    	ATOMIC_RADIUS = atomicradius != null ? Double.parseDouble(atomicradius) * 100 : -1;
    	NAME = extract("NAME", fstNode);
    	STRUCTURE = extract("STRUCT", fstNode);
    	setGroup();
		setRow();
    	// OXIDATION_STATES stays null when the tag is absent, and info() then prints N/A.
    	setOxidation(fstNode);
    	setColorType();
    }
    
    /**
     * Sets the "color type" of the atom based on the type of atom it is.
     * 
     * <p>
     * The types include:<br>
     * Alkaline Earth Metal(0) <br>
     * Alkali Metal(1) <br>
     * Metalloid(2) <br>
     * Post-Transition Metal(3) <br>
     * Other Non-Metal(4) <br>
     * Halogen(5) <br>
     * Noble Gas(6) <br>
     * Lanthanide Group(7) <br>
     * Actinide Group(8) <br>
     * Other Group(9)
     * 
     * @see Atom#COLORTYPE
     */
    private void setColorType() {
    	// The first match wins. The ranges 57-71 and 89-103 are tested only after the lists, and
    	// any number not matched gets 9.
    	int n = ATOMIC_NUMBER;
    	if(contains(ALKAE, n))
    		COLORTYPE = 0;
    	else if(contains(ALKAM, n))
    		COLORTYPE = 1;
    	else if(contains(METAL, n))
    		COLORTYPE = 2;
    	else if(contains(PTMET, n))
    		COLORTYPE = 3;
    	else if(contains(ONM, n))
    		COLORTYPE = 4;
    	else if(contains(HALO, n))
    		COLORTYPE = 5;
    	else if(contains(NOBLE, n))
    		COLORTYPE = 6;
    	else if(n >= 57 && n <= 71)
    		COLORTYPE = 7;
    	else if(n >= 89 && n <= 103)
    		COLORTYPE = 8;
    	else
    		COLORTYPE = 9;
    }
    
    /**
     * Returns true if the given number is contained within the 
     * integer array, or false if it is not.
     * 
     * @param arr the integer array
     * @param n the number to find
     * @return <code>true</code> if the given value is in the
     * array, <code>false</code> otherwise
     */
    private boolean contains(int[] arr, int n) {
    	for(int i : arr) {
    		if(n == i)
    			return true;
    	}
    	return false;
    }
    
    /**
     * Returns the text of the first child of the first element named s. Returns null when that tag
     * is absent or has no child node. The node must be an Element, or the cast throws
     * ClassCastException.
     */
    private String extract(String s, Node node) {
    	String ob = null;
    	try {
    		Element fstElmnt = (Element) node;
	    	Element fstNmElmnt = (Element) fstElmnt.getElementsByTagName(s).item(0);
	    	ob = fstNmElmnt.getChildNodes().item(0).getNodeValue();
    	} catch (NullPointerException e) {
    		//The tag is missing, so null is returned
    	}
    	return ob;
    }
    
    /**
     * Rows 6 and 7 leave out 57-71 and 89-103, which get rows 9 and 10 instead. An atomic number
     * below 1 matches no branch and leaves ROW at 0.
     */
    private void setRow() {
    	if(ATOMIC_NUMBER == 1 || ATOMIC_NUMBER == 2) {
    		ROW = 1;
    	}
    	else if(ATOMIC_NUMBER > 2 && ATOMIC_NUMBER <= 10) {
    		ROW = 2;
    	}
    	else if(ATOMIC_NUMBER > 10 && ATOMIC_NUMBER <= 18) {
    		ROW = 3;
    	}
    	else if(ATOMIC_NUMBER > 18 && ATOMIC_NUMBER <= 36) {
    		ROW = 4;
    	}
    	else if(ATOMIC_NUMBER > 36 && ATOMIC_NUMBER <= 54) {
    		ROW = 5;
    	}
    	else if(ATOMIC_NUMBER >= 55 && ATOMIC_NUMBER < 57 || ATOMIC_NUMBER >= 72 && ATOMIC_NUMBER <= 86) {
    		ROW = 6;
    	}
    	else if(ATOMIC_NUMBER >= 87 && ATOMIC_NUMBER < 89 || ATOMIC_NUMBER >= 104) {
    		ROW = 7;
    	}
    	else if(ATOMIC_NUMBER >= 57 && ATOMIC_NUMBER <= 71) {
    		ROW = 9;
    	}
    	else if(ATOMIC_NUMBER >= 89 && ATOMIC_NUMBER <= 103) {
    		ROW = 10;
    	}
    }
    
    /**
     * Parses a comma-separated list. A "+/-" token adds both signs, so "+/-1, 3" gives [1, -1, 3].
     * The array has a fixed 10 slots, so more values throw ArrayIndexOutOfBoundsException. Slots
     * that are never filled stay 0, and oxidationString reads a 0 as the end of the list.
     */
    private void setOxidation(Node fstNode) {
    	String str = extract("OXIDATION_STATES", fstNode);
    	int len = 0, temp;
    	if(str != null) {
    		boolean pm = false;
    		OXIDATION_STATES = new int[10];
	    	StringTokenizer st = new StringTokenizer(str, ",");
	    	while(st.hasMoreTokens()) {
	    		str = st.nextToken().trim();
	    		if(str.contains("+/-")) {
	    			str = str.replace("+/-", "");
	    			pm = true;
	    		}
		    	temp = Integer.parseInt(str);
		    	OXIDATION_STATES[len] = temp;
		    	len++;
		    	if(pm) {
		    		OXIDATION_STATES[len] = -temp;
		    		len++;
		    		pm = false;
		    	}
	    	}
    	}
    }
    
    /**
     * Sets the group and pseudogroup for the element.
     */
    private void setGroup() {
    	// Above 54, n % 32 - 4 reduced mod 18 gives the group: 55 gives 19 and then 1, 72 gives 4,
    	// and 86 gives 18, then 0, then 18 below.
    	int n = getAtomicNumber();
    	if(n > 54) {
			GROUP = n % 32 - 4; 
			if(GROUP > 12 && GROUP < 21) {
				GROUP = GROUP % 18;
			} else {
				// Lanthanides and actinides get GROUP -1, which info() shows as N/A. Their
				// PSEUDOGROUP counts from 2: 58 gives 3, and 103 gives 16. Returning here keeps
				// PSEUDOGROUP from being overwritten below.
				if(n >= 57 && n < 72 || n >= 89 && n < 104) {
					GROUP = -1;
					PSEUDOGROUP = ((n - 57) % 32) + 2;
					return;
				}
				GROUP = GROUP % 18;
			}	
		} else if(n < 55 && n > 18) {
			// Here 30 gives 12, and 36 gives 0, which becomes 18 below.
			GROUP = n % 18;
		} else if(n < 13 && n > 1) {
			// Here 3 gives 1, 8 gives 16 and 10 gives 0. Numbers 5 to 7 come out as 3 to 5 and are
			// raised by 10 below.
			GROUP = (n % 8 + 16) % 18;
		} else {
			// Hydrogen and 13 to 18 already equal their group.
			GROUP = ATOMIC_NUMBER;
		}
		if(n == 5 || n == 6 || n == 7) {
			GROUP += 10;
		}
		// A remainder of 0 always lands on a noble gas.
		if(GROUP == 0) {
			GROUP = 18;
		}
		PSEUDOGROUP = GROUP;
    }
    
    /**
     * Returns the hashcode of this atom based on its atomic symbol.
     */
    @Override
    public int hashCode() {
    	// This matches equals, which also compares only SYMBOL.
    	return SYMBOL.hashCode();
    }
    
    /**
     * Returns true if the given Object equals the atom in 
     * the parameter of the method, based on their respective 
     * atomic symbols.
     */
    @Override
    public boolean equals(Object o) {
    	return o instanceof Atom && ((Atom)o).getSymbol().equals(SYMBOL);
    }
    
    /**
     * Overrides the toString() method to just return the atom's symbol.
     */
    @Override
    public String toString() {
        return SYMBOL;
    }
    
    /**
     * Returns information about this atom such as its oxidation states,
     * electronegativity, atomic radius, etc. in an HTML format.
     * 
     * @return HTML atom information
     * @see Atom#configurationString()
     */
    public String info() {
    	// The static context must be set first. substring(10) drops the leading "<br/><br/>" of
    	// the first label.
    	String out = "<html><small>";
    	out +=  formatString(context.getResources().getString(R.string.name)).substring(10) + "<a href=\"http://"
    			+ Language.language + ".wikipedia.org/wiki/" + NAME + 
    			"\">" + NAME + "</a>";
    	out +=  formatString(context.getResources().getString(R.string.symbol)) + SYMBOL;
    	out +=  formatString(context.getResources().getString(R.string.number)) + ATOMIC_NUMBER;
    	out +=  formatString(context.getResources().getString(R.string.atomic_weight)) + Misc.round(ATOMIC_WEIGHT);
    	if(GROUP != -1)
    		out +=  formatString(context.getResources().getString(R.string.group)) + GROUP;
    	else
    		out +=  formatString(context.getResources().getString(R.string.group)) + "N/A";
    	if(OXIDATION_STATES == null) {
    		out +=  formatString(context.getResources().getString(R.string.oxidation_states)) + "N/A";  	
    	} else {
    		out += oxidationString();
    	}
    	// Each optional line is skipped while its field still holds the constructor's sentinel.
    	if(ELECTRONEGATIVITY != 0) {
    		out +=  formatString(context.getResources().getString(R.string.electroneg)) + Misc.round(ELECTRONEGATIVITY);
    	}
    	if(IONIZATION_POTENTIAL != -1) {
    		out +=  formatString(context.getResources().getString(R.string.ionization)) + Misc.round(IONIZATION_POTENTIAL) + " eV";
    	}
    	if(BOILING_POINT != Double.MIN_VALUE) {
    		out +=  formatString(context.getResources().getString(R.string.boiling_point)) + Misc.round(BOILING_POINT) + "\u00B0K";
    	}
    	if(MELTING_POINT != Double.MIN_VALUE) {
    		out +=  formatString(context.getResources().getString(R.string.melting_point)) + Misc.round(MELTING_POINT) + "\u00B0K";
    	}
    	if(STRUCTURE != null) {
    		out +=  formatString(context.getResources().getString(R.string.crystal_structure)) + context.getResources()
    				.getString(Language.periodic.get(STRUCTURE));
    	}
    	if(ATOMIC_RADIUS != -1) {
    		out +=  formatString(context.getResources().getString(R.string.atomic_radius)) + Misc.round(ATOMIC_RADIUS) + " pm";
    	}
    	out += configurationString();
    	out += "</small></html>";
    	return out;
    }
    
    private String formatString(String s) {
    	// For example, "Name" becomes "<br/><br/><u>Name:</u><span>&nbsp</span>".
    	return "<br/><br/><u>" + s + ":</u><span>&nbsp</span>";
    }
    
    /**
     * Returns this atom's electron configuration in an HTML format.
     * The returned {@link String} contains HTML markup to make the 
     * superscripts smaller.
     * 
     * @return electron configuration in html format
     */
    public String configurationString() {
    	// CONFIGURATION must not be null. Everything up to and including ']' is copied as is, and
    	// i += 2 skips the ']' and one character after it. With no ']', nothing is copied and
    	// scanning starts at index 0.
    	int i = CONFIGURATION.indexOf("]");
    	String returnString = formatString(context.getResources().getString(R.string.electron_config)) 
    	+ CONFIGURATION.substring(0, i + 1) + "<span>&nbsp</span>";
    	i += (i == -1) ? 1 : 2;
    	int end;
    	String lastnum = "";
    	while(i < CONFIGURATION.length()) {
    		end = Parser.findEndNum(CONFIGURATION, i);
    		// When findEndNum returns i itself, the previous term's number is written again before
    		// this term.
    		if(i != end) {
    			lastnum = CONFIGURATION.substring(i, end);
    		} else {
    			returnString += lastnum;
    		}
    		returnString += CONFIGURATION.substring(i, end+1);
    		i = end + 1;
    		end = Parser.findEndNum(CONFIGURATION, i);
    		returnString += "<sup><small>" + CONFIGURATION.substring(i, end) + 
    							"</small></sup><span>&nbsp</span>";
    		i = end + 1;
    	}
    	return returnString;
    }
    
    private String oxidationString() {
    	// At most 10 entries are read, stopping at the first 0 after index 0. A single entry uses
    	// the singular label.
    	String s = Integer.toString(OXIDATION_STATES[0]);
    	int i = 1;
    	while(i < 10 && OXIDATION_STATES[i] != 0) {
    		s += ", " + OXIDATION_STATES[i];
    		i++;
    	}
    	return i == 1 ? formatString(context.getResources().getString(R.string.oxidation_state)) + s : formatString(context.getResources().getString(R.string.oxidation_states)) + s;
    }
}
