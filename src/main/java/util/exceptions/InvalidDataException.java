/*
 * Checked error raised when supplied data is unusable, carrying a message.
 */
package util.exceptions;

public class InvalidDataException extends ChemistryException {

	public InvalidDataException(String message) {
		super(message);
	}

}
