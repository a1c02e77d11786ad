/*
 * Guide pager shown without login. Back is ignored, so the only way out is the begin button on the
 * last page. onCreate binds the pager and the indicator row, the first onResume builds the adapter
 * and draws the indicator for page 0, and each page selection redraws it. The indicator count is
 * fixed at 2, matching the two pages the adapter inflates.
 */
package com.fenvetix.triplink.activity;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenvetix.triplink.R;

public class GuideActivity extends AppBaseActivity implements
        ViewPager.OnPageChangeListener {

    private Activity activity;
    private DisplayMetrics displayMetrics;
    private int screenWidth = 0;
    private int screenHeight = 0;
    private float density;

    private ViewPager viewPager;
    private LinearLayout indicatorLayout;
    /**
     * 引导页适配器
     */
    private GuideActivity$GuideAdapter adapter;

    @Override
    protected final boolean requiresLogin() {
        return false;
    }

    /**
     * The layout is set in onCreate, not here.
     */
    @Override
    protected final void initPage(Bundle savedInstanceState) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = this;
        displayMetrics = getResources().getDisplayMetrics();
        density = displayMetrics.density;
        setContentView(R.layout.guide);
        viewPager = (ViewPager) findViewById(R.id.guide_view_pager);
        indicatorLayout = (LinearLayout) findViewById(R.id.indicator_container);

        hideNavigationBar();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Only the first resume builds the adapter, so returning to the screen keeps the current
        // page.
        if (adapter == null) {
            onKeyboardHide();
        }
    }

    private void onKeyboardHide() {
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        screenHeight = rect.height();
        screenWidth = rect.width();

        adapter = new GuideActivity$GuideAdapter(this);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);
        updateIndicator(0);
    }

    @Override
    public void onBackPressed() {
        //do nothing
    }

    @Override
    public final void onPageScrolled(int position, float offset, int offsetPixels) {

    }

    @Override
    public final void onPageSelected(int index) {
        updateIndicator(index);
    }

    @Override
    public final void onPageScrollStateChanged(int index) {

    }

    private void updateIndicator(int index) {
        int pagerCount = 2;
        // Normalises the index into 0..1: index 3 gives 1, and -1 gives -1, which the correction
        // turns into 1.
        int realIndex = index % pagerCount;
        if (realIndex < 0) {
            realIndex += pagerCount;
        }
        // Dots are added only on the first call, and later calls reuse them.
        if (indicatorLayout.getChildCount() == 0 && pagerCount > 0) {
            // Density is truncated to an int, so 2.75 becomes 2 and each dot is 26 px square with
            // 6 px side padding.
            int w = (int) getResources().getDisplayMetrics().density;
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    w * 13, w * 13);
            // 手动添加指示器
            for (int i = 0; i < pagerCount; i++) {
                ImageView img = new ImageView(context);
                img.setLayoutParams(lp);
                img.setPadding(w * 3, 0, w * 3, 0);
                indicatorLayout.addView(img);
            }
        }

        for (int i = 0; i < pagerCount; i++) {
            ImageView imageView = (ImageView) indicatorLayout.getChildAt(i);
            imageView.setImageResource(realIndex == i ? R.drawable.point_f : R.drawable.point_b);
        }

        // The indicator is hidden on the second page, which carries the begin button.
        indicatorLayout.setVisibility(realIndex == 1 ? View.GONE : View.VISIBLE);
    }
}
