/*
 * Shows one fragment at a time in R.id.fragment_container, keyed by an integer index whose decimal
 * string is the fragment manager tag. switchTo hides or detaches the current fragment, reattaches
 * or creates the target, commits, runs pending transactions at once and then calls the switch
 * listener. The fragments array holds the last fragment put for each index, and visibleFragments
 * records indexes switched to with coverCurrent, which decides whether leaving them hides or
 * detaches.
 */
package com.fenvetix.triplink.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.fenvetix.triplink.R;

/**
 * Fragment 界面初始化和切换控制器
 *
 */
public class FragmentController {
    private FragmentActivity activity;
    /**
     * Starts at 0, so the first switchTo(0, ...) still runs because no fragment is tagged "0" yet.
     */
    private int currentIndex;
    private FragmentController$OnSwitchListener switchListener;
    private int containerId;
    private SparseArray<Fragment> fragments = new SparseArray<Fragment>();
    private SparseArray<Fragment> visibleFragments = new SparseArray<Fragment>();
    private ViewGroup container;

    public FragmentController(FragmentActivity activity) {
        this.activity = activity;
        this.containerId = R.id.fragment_container;
        this.container = (ViewGroup) activity.findViewById(containerId);
    }

    public final void setOnSwitchListener(FragmentController$OnSwitchListener listener) {
        this.switchListener = listener;
    }

    public final Fragment getCurrentFragment() {
        return fetchCurrentFragment();
    }

    private Fragment fetchCurrentFragment() {
        return fragments.get(currentIndex);
    }

    public final void switchTo(int tabIndex, boolean coverCurrent, String tabClassName, Bundle tabArgs) {
        Fragment fragment = null;
        FragmentManager manager = activity.getSupportFragmentManager();
        Fragment currentFragment = manager.findFragmentByTag(String.valueOf(this.currentIndex));
        // Example: from index 0 with tag "0" present, switchTo(0, ...) does nothing, while
        // switchTo(2, ...) proceeds, as does any call made before a fragment tagged "0" exists.
        if (tabIndex != this.currentIndex || currentFragment == null) {
            FragmentTransaction transaction = activity.getSupportFragmentManager()
                    .beginTransaction();

            if (currentFragment != null) {
                // 当前Fragment已显示时隐藏，否则detach
                if (isCurrentShown()) {
                    transaction.hide(currentFragment);
                } else {
                    transaction.detach(currentFragment);
                }
            }

            fragment = manager.findFragmentByTag(String.valueOf(tabIndex));

            if (fragment != null) {
                transaction.attach(fragment);
            } else {
                // Instantiation failures are swallowed, leaving fragment null and adding nothing
                // for this index.
                try {
                    fragment = Fragment.instantiate(activity, tabClassName, tabArgs);
                    transaction.add(containerId, fragment, String.valueOf(tabIndex));
                } catch (Exception ignored) {
                }
            }

            this.currentIndex = tabIndex;

            fragments.put(this.currentIndex, fragment);

            // 更新当前状态并提交
            if (coverCurrent) {
                visibleFragments.put(this.currentIndex, fragment);
                transaction.show(fragment).commitAllowingStateLoss();
            } else {
                transaction.commitAllowingStateLoss();
            }

            // Runs the commit synchronously, so the listener and getCurrentFragment see the new
            // fragment in place.
            activity.getSupportFragmentManager().executePendingTransactions();

            if (switchListener != null) {
                switchListener.onFragmentSwitched(tabIndex);
            }
        }
    }

    /**
     * Entries are never removed, so an index once shown with coverCurrent is hidden rather than
     * detached whenever it is left later.
     */
    private boolean isCurrentShown() {
        // 不可见则认为当前Tab未显示
        return visibleFragments.get(currentIndex) != null;
    }
}
