/*
 * Base for task callbacks: failed reports an error code and description, and getTag returns null
 * unless a subclass overrides it.
 */
package bluetooth.le.lib.callback;

public abstract class BleBaseCallback {
    public abstract void failed(int code, String description);

    public String getTag(){
        return null;
    }
}
