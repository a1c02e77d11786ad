/*
 * Generic one-method callback that pairs an int code with a result of type T.
 */
package bluetooth.le.lib.out;

public interface TRBleCallback<T> {
    void onResult(int i, T t);
}
