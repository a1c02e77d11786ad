package com.fenvetix.ui.slidingmenu;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.fenvetix.ui.R;

/**
 * Puts an activity's content into a SlidingMenu: the activity hands over the view to show above
 * the menu and the menu view in onCreate, and onPostCreate puts the sliding menu where that content
 * view stood, with the content inside it. Back closes an open menu.
 */
public class SlidingActivityHelper {
    private static final String KEY_OPEN = "SlidingActivityHelper.open";

    private final Activity activity;
    private SlidingMenu slidingMenu;
    private View aboveView;
    private View behindView;

    public SlidingActivityHelper(Activity activity) {
        this.activity = activity;
    }

    public void onCreate() {
        slidingMenu = new SlidingMenu(activity);
        slidingMenu.setId(R.id.slidingmenumain);
    }

    public void onPostCreate(Bundle savedInstanceState) {
        if (aboveView == null || behindView == null) {
            throw new IllegalStateException("setAboveContentView and setBehindContentView must both be called in onCreate");
        }
        ViewGroup parent = (ViewGroup) aboveView.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(aboveView);
            ViewGroup.LayoutParams lp = aboveView.getLayoutParams();
            parent.removeView(aboveView);
            slidingMenu.setContent(aboveView);
            parent.addView(slidingMenu, index, lp);
        } else {
            slidingMenu.setContent(aboveView);
            activity.setContentView(slidingMenu);
        }
        if (savedInstanceState != null && savedInstanceState.getBoolean(KEY_OPEN)) {
            slidingMenu.showMenu();
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(KEY_OPEN, slidingMenu.isMenuShowing());
    }

    /** Looks in the menu and the content handed over, also before they are on screen. */
    public View findViewById(int id) {
        if (slidingMenu != null) {
            View v = slidingMenu.findViewById(id);
            if (v != null) {
                return v;
            }
        }
        return aboveView == null ? null : aboveView.findViewById(id);
    }

    public void setAboveContentView(View view) {
        aboveView = view;
    }

    public void setBehindContentView(View view) {
        behindView = view;
        slidingMenu.setMenu(view);
    }

    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }

    public void showMenu() {
        slidingMenu.showMenu();
    }

    public void showContent() {
        slidingMenu.showContent();
    }

    public void toggle() {
        slidingMenu.toggle();
    }

    /** Back with the menu open closes it and is consumed. */
    public boolean onKeyUp(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_BACK && slidingMenu.isMenuShowing()) {
            slidingMenu.showContent();
            return true;
        }
        return false;
    }
}
