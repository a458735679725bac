/*
 * Common checked base type for the chemistry errors, with an optional message.
 */
package util.exceptions;

public abstract class ChemistryException extends Exception {

	private static final long serialVersionUID = 1L;

	public ChemistryException(String message) {
		super(message);
	}

	public ChemistryException() {}
	
}
