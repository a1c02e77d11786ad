/*
 * Callback that FragmentController invokes after a switch commits, receiving the new index.
 */
package com.fenvetix.triplink.activity;

public interface FragmentController$OnSwitchListener {
    void onFragmentSwitched(int currFragmentIndex);
}
