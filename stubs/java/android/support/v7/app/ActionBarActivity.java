/*
 * STAND-IN for appcompat-v7's ActionBarActivity (not served by Maven Central): a support-v4
 * FragmentActivity whose support action bar hands on to the window's framework action bar.
 */
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class ActionBarActivity extends FragmentActivity {

    /** The action bar, or null when the window has none. */
    public ActionBar getSupportActionBar() {
        android.app.ActionBar bar = getActionBar();
        return bar == null ? null : new ActionBar(bar);
    }
}
