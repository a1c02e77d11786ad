/*
 * Checked exception signalling that a SIM authentication command has not been built yet.
 */
package bluetooth.le.lib.exception;

public class AuthCommandException extends Exception {

	public AuthCommandException() {
	}

	public AuthCommandException(String message) {
		super(message);
	}

}
