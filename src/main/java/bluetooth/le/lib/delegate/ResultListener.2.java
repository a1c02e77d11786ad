package bluetooth.le.lib.delegate;

/**
 * Continuation run once a prior step finishes; the result may be boxed null.
 */
interface ResultListener {
    void onResult(Boolean result);
}
