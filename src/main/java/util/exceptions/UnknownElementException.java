/*
 * Checked error that names an unrecognized element symbol behind the fixed prefix 'Unknown
 * element: '.
 */
package util.exceptions;

public class UnknownElementException extends ChemistryException {

	private static final long serialVersionUID = 1L;

	public UnknownElementException(String element) {
		super("Unknown element: " + element);
	}
	
}
