/*
 * Reacts to the gesture screen's navigation bar. In guide mode the action item stores an
 * "igonre_set_gesture" flag keyed by the user's mobile and finishes with result -1. In either mode
 * the back item finishes without setting a result.
 */
package com.fenvetix.platform.activity.login;

import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.platform.common.LklPreferences;
import com.fenvetix.ui.component.NavigationBar;

class SetGestureLockActivity$NavBarClickListener implements NavigationBar.OnNavBarClickListener {
    final SetGestureLockActivity activity;

    SetGestureLockActivity$NavBarClickListener(SetGestureLockActivity setGestureLockActivity) {
        this.activity = setGestureLockActivity;
    }

    @Override
    public final void onItemClick(NavigationBar.NavigationBarItem navigationBarItem) {
        // action is never null here, since initPage replaces a missing intent action with an empty
        // string.
        if (this.activity.action.equals("com.set.gesture.guide") && navigationBarItem == NavigationBar.NavigationBarItem.action) {
            LklPreferences.getInstance().putBoolean("igonre_set_gesture" + ApplicationEx.getInstance().getUserInfo().getMobile(), true);
            this.activity.setResult(-1);
            this.activity.finish();
        } else if (navigationBarItem == NavigationBar.NavigationBarItem.back) {
            this.activity.finish();
        }
    }
}
