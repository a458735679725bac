package util.core;

import util.exceptions.UnknownElementException;

/**
 * 
 * Class for an element that exists within a molecule
 *
 */
public class MoleculeComponent {

	private int multiplicity; //an integer representing how many of this element exist in the current molecule
	private Atom element; //the actual element object
	
	/**
	 * Looks up the symbol in Periodic.elements, so Periodic must be initialized first. A blank
	 * name leaves element null without throwing, while an unknown nonblank symbol throws.
	 */
	public MoleculeComponent(String elementName, int multiplicity) throws UnknownElementException { //makes a new "instance" of element
		this.multiplicity=multiplicity;
		element=Periodic.elements.get(elementName);
		if (element == null && !elementName.replaceAll(" ", "").equals("")) throw new UnknownElementException(elementName); //if the element is not real, error!
	}

	public Atom getElement() {
		return element;
	}

	public int getMultiplicity() {
		return multiplicity;
	}
	
	public void setMultiplicity(int m) {
		multiplicity = m;
	}
	
	@Override
	public boolean equals(Object o) { //for two MoleculeComponent objects to be equal, they would need to be the same type of atom and have the same multiplicity
		// Two null elements are equal whatever their multiplicities. Otherwise both the element
		// and the count must match.
		return o instanceof MoleculeComponent ? (element == null && ((MoleculeComponent)o).getElement() == null ? true : ((((MoleculeComponent) o).getElement()).equals(element) && ((MoleculeComponent)o).getMultiplicity() == multiplicity)) : false;
	}
	
	@Override
	public String toString() { 
		return multiplicity != 1 ? element.toString() + multiplicity : element.toString();
	}
}
