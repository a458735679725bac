package util.core;

import Jama.Matrix;

import java.util.ArrayList;

import util.exceptions.UnbalancableEquationException;
import util.exceptions.UnknownElementException;

/**
 * Represents a chemical equation containing one or more chemical reaction.
 * The object is composed of two groups, the left and right side, each one
 * containing Molecules. 
 * <p>
 * An important way to use this class is through balancing equations.
 * The <code>balance</code> method can be used to return an array containing
 * integer values to balance the equation according to the conservation of mass.
 */
public class Equation {
	protected ArrayList<Molecule> left = new ArrayList<Molecule>(), 
								right = new ArrayList<Molecule>();
	protected int balanceArray[];
	public static Equation current;
	
	/**
	 * Constructs an equation given strings of molecules that will
	 * be parsed to the appropriate {@link Molecule} objects.
	 * 
	 * @param strLeft ArrayList of Strings containing the elements on the left side
	 * @param strRight ArrayList of Strings containing the elements on the right side
	 * @throws UnknownElementException if an element does not exist
	 * @throws UnbalancableEquationException 
	 */
	public Equation(ArrayList<String> strLeft, ArrayList<String> strRight) throws 
					UnknownElementException, UnbalancableEquationException {
		// Species found on both sides are removed from both, and also from strLeft and strRight,
		// so the caller's lists change and stay index-aligned with left and right. i-- rechecks
		// the slot that the removal shifted into.
		String strArr[] = new String[strLeft.size()], strArr2[] = new String[strRight.size()];
		strLeft.toArray(strArr);
		strRight.toArray(strArr2);
		initialize(strArr, true);
		initialize(strArr2, false);
		for(int i = 0; i < left.size(); i++) {
			Molecule m = left.get(i);
			if(contains(m, right)) {
				removeLeft(m, strLeft);
				removeRight(m, strRight);
				i--;
			}
		}
	}
	
	public boolean contains(Molecule m1, ArrayList<Molecule> mols) {
		for(Molecule m : mols) {
			if(m1.equals(m))
				return true;
		}
		return false;
	}
	
	/**
	 * Every element must occur in some molecule on each side. An empty left side, left when
	 * cancelling removed everything, is rejected after that check.
	 */
	private void ensureBalancable() throws UnbalancableEquationException {
		ArrayList<Atom> atoms = getAtoms();
		for(Atom a : atoms) {
			int leftcount = 0, rightcount = 0;
			for(Molecule m : left) {
				if(m.contains(a))
					leftcount++;
			}
			for(Molecule m : right) {
				if(m.contains(a))
					rightcount++;
			}
			if(rightcount == 0 || leftcount == 0)
				throw new UnbalancableEquationException("At least one of the elements is not on both sides");
		}
		if(left.size() == 0)
			throw new UnbalancableEquationException("There is no reaction occurring.");
	}
	
	private void removeRight(Molecule m1, ArrayList<String> strRight) {
		for(int i = 0; i < right.size(); i++) {
			if(right.get(i).equals(m1)) {
				right.remove(i);
				strRight.remove(i);
				i--;
			}
		}
	}
	
	private void removeLeft(Molecule m1, ArrayList<String> strLeft) {
		for(int i = 0; i < left.size(); i++) {
			if(left.get(i).equals(m1)) {
				left.remove(i);
				strLeft.remove(i);
				i--;
			}
		}
	}
	
	private void initialize(String[] arr, boolean isLeft) throws UnknownElementException {
		Molecule mol;
		for(String s : arr){
			if(isLeft) {
				mol = new Molecule(s.replaceAll(" ", ""));
				left.add(mol);
			} else {
				mol = new Molecule(s.replaceAll(" ", ""));
				right.add(mol);
			}
		}
	}
	
	/**
	 * Balances the given equation through linear algebra, then returns
	 * the values of each molecule necessary to balance the equation 
	 * inside of an integer array.
	 * 
	 * <p>The values are returned from left to right, and are in the following
	 * format:
	 * <p><code>balance[0]*left.get(0) + balance[1]*left.get(1) ... " ==> "
	 *  balance[index]*right.get(0) ...</code>
	 * 
	 * @return an integer array containing the values to balance the equation
	 * @throws UnbalancableEquationException
	 */
	public int[] balance() throws UnbalancableEquationException {
		// The unknowns are every coefficient but the last right-hand one, whose column moves to
		// the constants and whose value solve() sets to the determinant. For H2 + O2 ==> H2O, the
		// rows are H [2, 0 | 2] and O [0, 2 | 1], det is 4, so the result is [4, 2, 4], and
		// dividing by the gcd 2 gives [2, 1, 2].
		ensureBalancable();
		balanceArray = new int[left.size() + right.size()];
		for(int i = 0; i < balanceArray.length; i++)
			balanceArray[i] = 1;
		ArrayList<Atom> atoms = getAtoms();
		double[][] solver = new double[balanceArray.length - 1][balanceArray.length - 1], res = new double[balanceArray.length-1][1];
		findUnique(atoms, solver, res);
		solve(solver, res); //balanceArray now contains the coefficients of the molecules
		simplifyCoefficients(); //w/ gcd
		// A negative coefficient fails unless a subclass overrides ignoreNegatives.
		for(int i : balanceArray) {
			if(i < 0 && !ignoreNegatives())
				throw new UnbalancableEquationException();
		}
		// Rows dropped in findUnique were never solved, so every element is rechecked with the
		// final coefficients.
		verifyAtomCount();
		return balanceArray;
	}

	/**
	 * Hook for subclasses. By default any negative coefficient is rejected.
	 */
	protected boolean ignoreNegatives() {
		return false;
	}

	private void verifyAtomCount() throws UnbalancableEquationException {
		ArrayList<Atom> atoms = getAtoms();
		int leftCount, rightCount;
		for(Atom a : atoms) {
			leftCount = count(left, a, 0);
			rightCount = count(right, a, left.size());
			if(leftCount != rightCount) 
				throw new UnbalancableEquationException("One of the sides is incorrect.");
		}
	}
	
	/**
	 * offset is where mols begins in balanceArray: 0 for left, left.size() for right.
	 */
	private int count(ArrayList<Molecule> mols, Atom atom, int offset) {
		int count = 0, index = 0;
		for(Molecule m : mols) {
			count += m.getCount(atom) * balanceArray[offset + index];
			index++;
		}
		return count;
	}
	
	private void simplifyCoefficients() throws UnbalancableEquationException {
		// Java's % keeps signs, so gcd(-4, -2) is -2 and [-4, -2, -4] becomes [2, 1, 2].
		int gcd = balanceArray[0];
		try {
			for(int i = 1; i < balanceArray.length; i++) {
				gcd = gcd(gcd, balanceArray[i]);
			}
		} catch(ArithmeticException e) {
			throw new UnbalancableEquationException();
		}
		for(int i = 0; i < balanceArray.length; i++) 
			balanceArray[i] = balanceArray[i]/gcd;
	}
	
	private void solve(double solver[][], double res[][]) throws UnbalancableEquationException {
		Matrix matrix = new Matrix(solver), equals;
		double det;
		try {
			// The inverse times the constants times det is Cramer's rule, so each value is an
			// integer determinant and rounding only removes floating-point error.
			equals = matrix.inverse().times(new Matrix(res)).times(matrix.det());
		} catch(Exception e) {
			//Thrown when the matrix cannot be inverted
			throw new UnbalancableEquationException("There are multiple reactions occurring");
		}
		det = matrix.det();
		double[][] temp = equals.getArray();
		for(int i = 0; i < temp.length; i++) {
			balanceArray[i] = (int)Math.round(temp[i][0]);
		}
		balanceArray[balanceArray.length - 1] = (int)Math.round(det);
	}
	
	private void findUnique(ArrayList<Atom> atoms, double[][] finalSolver, 
							double[][] finalResultants) throws UnbalancableEquationException {
		// Row 0 is the charge equation, and rows 1 onward hold one element each in getAtoms order.
		// The columns are the n - 1 unknowns.
		double[][] solver = new double[atoms.size() + 1][left.size() + right.size() - 1], res = new double[atoms.size()+1][1];
		boolean used[] = new boolean[atoms.size()+1];
		int index = 0;
		for(Atom a : atoms) {
			addEquation(a, solver, res, index);
			index++;
		}
		//Skip the charge row when no molecule carries a charge
		int start = addCharges(solver, res) ? 1 : 0;
		index = 0;
		SolveArray t;
		ArrayList<SolveArray> distinctRows = new ArrayList<SolveArray>();
		// Rows equal under SolveArray equality to an earlier row are left out.
		for(int i = start; i < atoms.size()+1; i++) {
			t = new SolveArray(solver[i], res[i][0]);
			if(!distinctRows.contains(t)) {
				distinctRows.add(t);
				used[i] = true;
			}
		}
		// Only the first n - 1 kept rows are copied. If fewer are kept, the rest stay zero, the
		// matrix is singular, and solve reports multiple reactions.
		for(int i = start; i < atoms.size()+1 && index < left.size() + right.size() - 1; i++) {
			if(used[i]) {
				finalSolver[index] = solver[i];
				finalResultants[index] = res[i];
				index++;
			}
		}
	}
	
	/**
	 * Charges balance like atom counts: left terms are positive, right terms negative, and the
	 * last right-hand charge goes to the constants. Returns true when no molecule is charged.
	 */
	private boolean addCharges(double[][] solver, double[][] res) {
		int charged = 0;
		Molecule m;
		for(int i = 0; i < left.size(); i++) {
			m = left.get(i);
			solver[0][i] = m.getCharge();
			if(m.getCharge() != 0)
				charged++;
		}
		for(int i = 0; i < right.size(); i++) {
			m = right.get(i);
			if(m.getCharge() != 0)
				charged++;
			if(i != right.size() - 1)
				solver[0][left.size() + i] = -m.getCharge();
			else
				res[0][0] = m.getCharge();
		}
		return charged == 0;
	}
	
	/**
	 * Writes row startIndex + 1, because row 0 holds charges. For O in H2 + O2 ==> H2O this is [0,
	 * 2 | 1].
	 */
	private void addEquation(Atom currentElement, double[][] solver, 
			double[][] res, int startIndex) {
		Molecule m;
		for(int i = 0; i < left.size(); i++) {
			m = left.get(i);
			solver[startIndex + 1][i] = m.getCount(currentElement);
		}
		for(int i = 0; i < right.size(); i++) {
			m = right.get(i);
			if(i != right.size() - 1)
				solver[startIndex + 1][left.size() + i] = -m.getCount(currentElement);
			else
				res[startIndex + 1][0] = m.getCount(currentElement);
		}
	}
	
	/**
	 * gcd(p, 0) is p, so gcd(0, 0) is 0.
	 */
	public static int gcd( int p, int q ) {
	    if ( q == 0 ) {
	        return p;
	    }
	    return gcd( q, p % q );
	}
	
	/**
	 * Collects distinct elements, left side first, in first-seen order, compared by symbol. This
	 * order sets the row order in findUnique.
	 */
	private ArrayList<Atom> getAtoms() {
		ArrayList<Atom> a = new ArrayList<Atom>();
		ArrayList<MoleculeComponent> b;
		for(Molecule m : left) {
			b = m.getElements();
			for(MoleculeComponent c : b) {
				if(!a.contains(c.getElement()))
					a.add(c.getElement());
			}
		}
		for(Molecule m : right) {
			b = m.getElements();
			for(MoleculeComponent c : b) {
				if(!a.contains(c.getElement()))
					a.add(c.getElement());
			}
		}
		return a;
	}
	
	@Override
	public String toString() {
		// balance() must have run first. A coefficient of 1 is left out.
		int count = 0;
		String s = "";
		boolean skip = true;
		for(Molecule m : left) {
			if(!skip)
				s += "+ ";
			if(balanceArray[count] != 1)
				s += balanceArray[count] + m.toString() + " ";
			else
				s += m + " ";
			skip = false;
			count++;
		}
		s += "==> ";
		skip = true;
		for(Molecule m : right) {
			if(!skip)
				s += "+ ";
			if(balanceArray[count] != 1)
				s += balanceArray[count] + m.toString() + " ";
			else
				s += m.toString() + " ";
			skip = false;
			count++;
		}
		return s;
	}
	
	public ArrayList<Molecule> getLeft() {
		return left;
	}
	
	public ArrayList<Molecule> getRight() {
		return right;
	}
	
	public int[] getBalanceArray() {
		return balanceArray;
	}
	
	/**
	 * Gives the index in the balanceArray layout, where right-hand molecules follow all left ones.
	 * Returns -1 when the molecule is absent.
	 */
	public int getIndexOf(Molecule m) {
		for(int i = 0; i < left.size(); i++) {
			if(left.get(i).equals(m))
				return i;
		}
		for(int i = 0; i < right.size(); i++) {
			if(right.get(i).equals(m))
				return left.size() + i;
		}
		return -1;
	}
}
