/*
 * Finds the limiting reactants of an equation and the amount of a chosen product. Each add
 * converts a quantity to moles, divides it by the molecule's entry in the balance array, and keeps
 * the smallest result in moles along with the molecules that reach it. getResult multiplies that
 * value by the destination's entry and converts it to grams or litres, so it reflects only the
 * adds made before it.
 */
package util.tools.stoich;

import com.oblenex.tools.StoichUI;

import java.util.ArrayList;

import util.core.Equation;
import util.core.Format;
import util.core.Molecule;
import util.core.MoleculeComponent;
import util.exceptions.UnknownElementException;
import util.tools.etc.Misc;

public class Stoichiometry {

	private int count;
	private Equation eq;
	private double moles;
	private ArrayList<Molecule> limiting;

	public static double getMolarMass(Molecule molecule) {
		ArrayList<MoleculeComponent> elements = molecule.getElements();
		double molarMass = 0.0;
		for (MoleculeComponent mc : elements)
			molarMass += mc.getMultiplicity()
					* mc.getElement().getAtomicWeight();
		return molarMass;
	}

	public static double massToMol(Molecule target, double massOfTarget) {
		double molarMass = getMolarMass(target);
		return massOfTarget / molarMass;

	}

	public static double volumeToMole(double volumeOfTarget) {
		// Uses 22.4 litres per mole, the molar volume of a gas at standard temperature and
		// pressure.
		return volumeOfTarget / 22.4;
	}

	public Stoichiometry(Equation eq) {
		this.eq = eq;
		// Starts at the largest double so that the first finite add becomes the limiting reactant.
		moles = Double.MAX_VALUE;
		limiting = new ArrayList<Molecule>();
	}

	public void add(Molecule target, double quantity, char type) {
		int index = eq.getIndexOf(target);
		// turn everything to moles
		if (type == 'l')
			quantity = volumeToMole(quantity);
		else if (type == 'g')
			quantity = massToMol(target, quantity);

		double effectiveMoles = quantity / eq.getBalanceArray()[index];
		// Example: with balance entries 2 for H2 and 1 for O2, adding 4 mol of H2 gives 2, then 3
		// mol of O2 gives 3, so H2 stays limiting. Values within 1e-08 of each other count as
		// ties.
		if (moles - effectiveMoles > 1e-08) {
			// case for new limiting reactant
			moles = effectiveMoles;
			limiting = new ArrayList<Molecule>();
			limiting.add(target);
		} else if (Math.abs(moles - effectiveMoles) < 1e-08) {
			// case for equal limiting reactants
			limiting.add(target);
		}

		count++;

	}

	public String getResult(Molecule destination, char type) {
		int index = eq.getIndexOf(destination);

		// Continuing the example, a product with entry 2 yields 2 × 2 = 4 mol.
		double quantity = moles * eq.getBalanceArray()[index];

		if (type == 'L')
			quantity = molToVolume(quantity);
		else if (type == 'g')
			quantity = molToMass(destination, quantity);

		String unit = "";

		switch (type) {
		case 'L':
			unit = StoichUI.unitNames[1];
			break;
		case 'g':
			unit = StoichUI.unitNames[0];
			break;
		case 'm':
			unit = StoichUI.unitNames[2];
			break;
		}

		return "<p><b>" + StoichUI.resultString + "</b><br/>" + Misc.round(quantity)
				+ " " + unit + " " + Format.toFormattedString(destination)
				+ "</p>";

	}

	public String getLimiting(String none) {
		boolean isFirst = true;
		String s;

		// if everyone is in limiting position, return none
		if (count != limiting.size()) {
			s = "";
			for (Molecule c : limiting) {
				if (!isFirst) {
					s += " ," + Format.toFormattedString(c);
				} else {
					s += Format.toFormattedString(c);
					isFirst = false;
				}
			}
		} else {
			s = none;
		}

		return s;
	}

	public int getLimitingSize() {
		return limiting.size();
	}

	public void add(StoiData c) throws UnknownElementException {
		add(c.getMolecule(), c.getVal(), c.getType());
	}

	public void add(ArrayList<StoiData> m) throws UnknownElementException {
		for (StoiData c : m) {
			add(c);
		}
	}

	public static double molToMass(Molecule target, double quantity) {
		double molarMass = getMolarMass(target);
		return quantity * molarMass;
	}

	public static double molToVolume(double quantity) {
		// PV=nRT
		// V=nRT/P
		// V/n=RT/P
		// V==22.4n
		return 22.4 * quantity;
	}
}
