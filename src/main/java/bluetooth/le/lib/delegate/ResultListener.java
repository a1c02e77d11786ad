/*
 * Single-method callback carrying a success flag, so a lambda can implement it.
 */
package bluetooth.le.lib.delegate;

public interface ResultListener {
    public abstract void onResult(Boolean status);
}
