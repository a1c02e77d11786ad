/*
 * Checked exception from PrefsUtil.putPref; the callers here only print its stack trace.
 */
package bluetooth.le.lib.exception;

public class StorageException extends Exception {

	public StorageException() {
	}

	public StorageException(String message) {
		super(message);
	}

}
