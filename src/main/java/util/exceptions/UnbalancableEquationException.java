/*
 * Checked error for an equation that cannot be balanced, created with or without a message.
 */
package util.exceptions;

public class UnbalancableEquationException extends ChemistryException {

	private static final long serialVersionUID = 2160693524275232387L;

	public UnbalancableEquationException(String message) {
		super(message);
	}

	public UnbalancableEquationException() {}
	
}
