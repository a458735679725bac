package util.core;

import java.util.ArrayList;

import util.exceptions.UnknownElementException;
import util.input.InputFixer;
import util.input.Parser;
import util.tools.etc.Misc;

/**
 * A formula parsed into per-element components with counts, plus a charge. "e" becomes an electron
 * with no parts and charge -1, and "p" becomes one H with charge +1.
 */
public class Molecule { 
	private ArrayList<MoleculeComponent> parts = new ArrayList<MoleculeComponent>(); //a list of all molecule components
	private String name; //not necessary for the math, but can be useful for file output
	private int charge; //used for molecules and substances that have charges in the equation

	public Molecule(String c) throws UnknownElementException {
		if (c.equals("e")) {
			name = "";
			charge = -1;
		}
		else if (c.equals("p")) {
			name = "H";
			charge = 1;
			parts.add(new MoleculeComponent(name, 1));
		}
		else {
			// The charge is stripped first so its sign and digits are not read as element counts.
			String s = removeCharge(c);
			InputFixer fixer = new InputFixer(s);
			fixer.fixCase();
			name = fixer.getResult();
			String s1 = Parser.removeSurrounding(Parser.removeSurrounding(removeHydrate(name),"()"),"[]"); //hydrate expanded and outer brackets removed
			int i=0; //how far along the molecule's "string name" (i.e. s1) the loop is
			// Each pass reads one element symbol and then an optional count, e.g. "H2O" gives H
			// with 2 and O with 1.
			while (i < s1.length()) {
				int j=0;
				String element = getNextElement(s1,i); //gets the "next" element
				j=element.length();
				i += j; //i is now pointing at the first digit of an integer (representing how many of the element occur in the molecule) or at the first character of the next element or at the end of the molecule
				if (i == s1.length()) {
					j=1; //the molecule ends with this element, so it occurs once
				}
				else {
					String number = getNextNumber(s1,i);
					i+=number.length();
					if (number.length() == 0) { //meaning no number followed the element
						j=1; //the element occurs once
					}
					else j=Integer.parseInt(number); //the element appeared more than once
				}
				parts.add(new MoleculeComponent(element, j)); //add the component
			}
			// Repeated elements are merged, e.g. "CH3COOH" ends with C 2, H 4 and O 2.
			checkForMultiples(); //merges components of the same element that appear more than once in the formula
		}
	}
	
	private String getNextElement(String c, int start) { //for getting just the next element along a molecule's string name
		int end = Parser.findEndName(c, start);
		return (start == end) ? "" : c.substring(start,end);
	}
	
	private String getNextNumber(String c, int start) {
		int end = Parser.findEndNum(c,start);
		return c.substring(start,end);
	}
	
	/**
	 * The atom list is built once up front, so removing from parts inside the loop does not
	 * disturb the outer iteration. Merged components are appended, so their order can differ from
	 * the written formula.
	 */
	private void checkForMultiples() throws UnknownElementException {
		ArrayList<Atom> atoms = getAtoms();
		for (Atom a : atoms) {
			if (countOccurences(a)>1) {
				int sum = 0;
				for (int i=0; i<parts.size(); i++) {
					if (parts.get(i).getElement().equals(a)) {
						sum += parts.get(i).getMultiplicity();
						parts.remove(i);
						// Steps back so the component shifted into slot i by the removal is not
						// skipped.
						i--;
					}
				}
				parts.add(new MoleculeComponent(a.getSymbol(), sum));
			}
		}
	}
	
	private int countOccurences(Atom a) { //counts how many components of the molecule are of the given atom
		int i = 0;
		for (MoleculeComponent c : parts) {
			if (c.getElement().equals(a)) i++;
		}
		return i;
	}
	
	/**
	 * Sets charge and returns the formula without its charge. "SO4{2-}" gives -2 and "SO4", and
	 * "{-}" has no digits, so it gives -1. A "+" is checked before a "-".
	 */
	private String removeCharge(String c) {
		if (c.contains("{")) {
			int start = c.indexOf("{");
			int end = c.indexOf("}");
			if (start != -1) {
				String temp = c.substring(start + 1, end);
				int mult = 1;
				if (temp.contains("+")) {
					temp = temp.replace("+","");
				}
				else if (temp.contains("-")) {
					temp = temp.replace("-","");
					mult = -1;
				}
				if (temp.length() != 0) {
					charge = Integer.parseInt(temp.replaceAll(" ", ""))*mult;
				}
				else charge = mult;
				// Drops everything from "{" to the end of the string.
				c = c.replace(c.substring(start),"");
			}
		}
		else if (c.contains("+")) {
			int start = c.indexOf("+");
			if (start<c.length()-1 && Parser.isNumber(c.charAt(start + 1))) {
				return removeImplicitChargeValue(start, 1, c);
			}
			else {
				String stringMinus = c.replaceAll("\\+*", "");
				charge = (c.length()-stringMinus.length()); //for when a "+" was found as in "H2+"
				c = stringMinus;
			}
		}
		else if (c.contains("-")) {
			int start = c.indexOf("-");
			if (start<c.length()-1 && Parser.isNumber(c.charAt(start + 1))) {
				return removeImplicitChargeValue(start, -1, c);
			}
			else {
				String stringMinus = c.replaceAll("\\-*", "");
				charge = (stringMinus.length()-c.length()); //for when a "-" was found as in "H2-"
				c = stringMinus;
			}
		}
		return c;
	}
	
	/**
	 * The digits after the sign give the magnitude, and everything from the sign on is dropped,
	 * e.g. "Fe+3" gives charge 3 and "Fe".
	 */
	private String removeImplicitChargeValue(int plusLoc, int identifier, String c) {
		int endNum = Parser.findEndNum(c,plusLoc+1);
		charge = Integer.parseInt(c.substring(plusLoc+1, endNum))*identifier;
		c=c.substring(0,plusLoc);
		return c;
	}
	
    /**
     * The leading count after "*" and the next three characters become "(xxx)n". Only three
     * characters are taken as the group. With no count, the "*" is simply removed.
     */
    public String removeHydrate(String c) { //e.g. CuSO4*5H2O -> CuSO4(H2O)5
    	if (c.contains("*")) {
    		int pos = c.indexOf("*");
    		String hydrate = c.substring(pos + 1);
    		int loc = Parser.findEndNum(hydrate, 0);
    		if (loc != 0) {
    			c = c.substring(0,pos) + "(" + hydrate.substring(loc, loc + 3) + ")" + Integer.parseInt(hydrate.substring(0,loc)) + hydrate.substring(loc + 3);
    		}
    		else c = c.replace("*", "");
    	}
    	return c;
    }
	
	/**
	 * Returns the live list, so changes to it alter this molecule.
	 */
	public ArrayList<MoleculeComponent> getElements() {
		return parts;
	}

	public boolean contains(MoleculeComponent a) {
		for (MoleculeComponent j : parts) {
			if (j.equals(a)) {
				return true;
			}
		}
		return false;
	}
	
	public boolean contains(Atom a) {
		for (MoleculeComponent j : parts) {
			if (j.getElement().equals(a)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns the first match, and after merging each element has at most one component.
	 */
	public int getCount(Atom a) { //gets the multiplicity of an atom in a molecule
		for (MoleculeComponent j : parts) {
			if (j.getElement().equals(a)) {
				return j.getMultiplicity();
			}
		}
		return 0;
	}
	
	private ArrayList<Atom> getAtoms() { //list contains no duplicates
		ArrayList<Atom> atoms = new ArrayList<Atom>();
		for (MoleculeComponent j : parts) {
			if (!atoms.contains(j.getElement())) atoms.add(j.getElement());
		}
		return atoms;
	}

	public double molarMass() {
		double atomicWeightSum = 0;
		for (MoleculeComponent m: parts){
			atomicWeightSum += m.getMultiplicity()*m.getElement().getAtomicWeight();
		}
		return atomicWeightSum;
	}

	/**
	 * Gives each element's weight times count over the molar mass, as a percentage rounded to 4
	 * places.
	 */
	public String massPercent() {
		String make = "";
		double m = molarMass();
		for (MoleculeComponent d: parts){
			make += d.getElement().SYMBOL + ": " + Misc.round(((d.getElement().ATOMIC_WEIGHT*d.getMultiplicity())/m)*100,4) + "%\n";
		}
		return make;
	}

	/**
	 * Gives the count over the total atom count, e.g. H2O gives H 66.6667% and O 33.3333%.
	 */
	public String molePercent() {
		String make = "";
		double m = 0;
		for (MoleculeComponent d: parts){
			m += d.getMultiplicity();
		}
		for (MoleculeComponent d: parts){
			make += d.getElement().SYMBOL + ": " + Misc.round((d.getMultiplicity()/m)*100,4) + "%\n";
		}
		return make;
	}

	/**
	 * Divides every count by the gcd of all counts and writes subscripts as HTML, e.g. C6H12O6 has
	 * gcd 6 and gives CH2O.
	 */
	public String empirical() { //returns an empirical formula
		int[] mult = new int[parts.size()]; //an array of integers indicating how many of this element occur in the molecule
		for (int i=0; i<parts.size(); i++) {
			mult[i] = parts.get(i).getMultiplicity();
		}
		int smallest = parts.size() == 0 ? 1 : mult[0]; //the electron has no parts
		for (int j=1; j<parts.size(); j++) {
			smallest = gcd(smallest, mult[j]);
		}
		String next = "";
		for (MoleculeComponent m : parts) {
			next += m.getElement().SYMBOL;
			int val = m.getMultiplicity()/smallest;
			if (val>1) next += "<sub><small>"+val+"</sub></small>";
		}
		return next;
	}
	
	/**
	 * For example, gcd(12,18) goes 12,18 to 18,12 to 12,6 to 6,0 and returns 6.
	 */
	private int gcd(int a, int b) { //Euclid's algorithm for getting gcd
		while (b > 0) {
			int c = a % b;
			a = b;
			b = c;
		}
		return a;
	}

	/**
	 * Order is ignored: both molecules need the same number of components and the same charge, and
	 * each component of the other must appear here.
	 */
	@Override
	public boolean equals(Object o) { //if the molecules contain the same parts in the same amounts and have the same charge
		if (!(o instanceof Molecule)) {
			return false;
		}
		Molecule otherMolecule = (Molecule) o;
		if (otherMolecule.getElements().size() != parts.size() || charge != otherMolecule.getCharge()) {
			return false;
		}
		else {
			for (MoleculeComponent m : otherMolecule.getElements()) {
				if (!contains(m)) {
					return false;
				}
			}
			return true;
		}
	}
	
	@Override
	public String toString() {
		// An empty name, as set for the electron, prints as "e".
		return !name.equals("") ? name : (charge == -1 ? "e" : charge == 1 ? "p" : null);
	}

	public int getCharge() {
		return charge;
	}
	public String getName() {
		return name;
	}
}
