/*
 * Puts a sliding side menu, through SlidingActivityHelper, under activities built on
 * AppBaseActivity. The helper is created in onCreate and then fed the post-create and save-state
 * lifecycle calls, view lookups that the activity cannot satisfy, and key-up events. Subclasses
 * build the page by calling initContentView, which loads the home layout as the front content, and
 * initBehindView, which inflates the drawer layout. Menu show, hide and toggle calls go straight
 * to the helper.
 */
package com.fenvetix.triplink.activity.home;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.fenvetix.triplink.R;
import com.fenvetix.triplink.activity.AppBaseActivity;
import com.fenvetix.ui.slidingmenu.SlidingActivityHelper;
import com.fenvetix.ui.slidingmenu.SlidingMenu;

public class SlidingBaseActivity extends AppBaseActivity {
    private SlidingActivityHelper slidingHelper;

    @Override
    protected void initPage(Bundle savedInstanceState) {

    }

    /**
     * The helper exists only after this runs, so initContentView, initBehindView and the menu
     * calls must come after onCreate.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.slidingHelper = new SlidingActivityHelper(this);
        this.slidingHelper.onCreate();
    }

    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        this.slidingHelper.onPostCreate(savedInstanceState);
    }

    /**
     * Views the activity's own hierarchy lacks are looked up through the helper, so ids in the
     * sliding layers are found the same way.
     */
    public View findViewById(int id) {
        View v = super.findViewById(id);
        if (v != null)
            return v;
        return this.slidingHelper.findViewById(id);
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        this.slidingHelper.onSaveInstanceState(outState);
    }

    /**
     * Sets the home layout, then hands its R.id.content view to the helper as the view shown above
     * the menu.
     */
    public final void initContentView() {
        super.setContentView(R.layout.home);
        View v = findViewById(R.id.content);
        this.slidingHelper.setAboveContentView(v);
    }

    public final void initBehindView() {
        View v = getLayoutInflater().inflate(R.layout.home_slidingdrawer_content, null);
        setBehindContentView(v);
    }

    /**
     * The view reaches the helper through isDoubleClick, which sets it as the behind content.
     */
    public void setBehindContentView(View view) {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        isDoubleClick(view);
    }

    private void isDoubleClick(View view) {
        this.slidingHelper.setBehindContentView(view);
    }

    public final SlidingMenu getSlidingMenu() {
        return this.slidingHelper.getSlidingMenu();
    }

    public final void showMenu() {
        this.slidingHelper.showMenu();
    }

    public final void showContent() {
        this.slidingHelper.showContent();
    }

    public final void toggle() {
        this.slidingHelper.toggle();
    }

    /**
     * The helper gets the key first; if it reports the key as handled, that result is returned and
     * the default handling is skipped.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean b = this.slidingHelper.onKeyUp(keyCode);
        if (!b) return super.onKeyUp(keyCode, event);
        return b;
    }

}
