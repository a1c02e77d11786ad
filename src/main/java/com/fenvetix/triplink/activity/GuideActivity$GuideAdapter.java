/*
 * Supplies the guide's two pager pages, which are inflated once in the constructor and reused:
 * instantiateItem adds the stored view to the container and destroyItem removes it, with view
 * identity serving as the page key. Only the second page's begin button gets a listener, which
 * launches "pre" through BusinessLauncher and finishes the guide.
 */
package com.fenvetix.triplink.activity;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.fenvetix.platform.launcher.BusinessLauncher;
import com.fenvetix.triplink.R;

import java.util.ArrayList;
import java.util.List;

class GuideActivity$GuideAdapter extends PagerAdapter implements View.OnClickListener {

    final GuideActivity activity;
    private List<View> pages;

    GuideActivity$GuideAdapter(GuideActivity activity) {
        this.activity = activity;
        pages = new ArrayList<>();
        addPages();
    }

    private void addPages() {

        View pagePrev2 = activity.getLayoutInflater().inflate(
                R.layout.page_prev_layout, null);
        View pagePrev3 = activity.getLayoutInflater().inflate(
                R.layout.page_prev_layout_3, null);
        Button btnPrev3 = ((Button) pagePrev3.findViewById(R.id.page_prev_layout3_btn_begin));
        btnPrev3.setOnClickListener(this);

        pages.add(pagePrev2);
        pages.add(pagePrev3);
    }

    @Override
    public void onClick(View v) {
        // Finishing after the launch drops the guide from the back stack, so back navigation
        // cannot return to it.
        BusinessLauncher.getInstance().launch("pre");
        activity.finish();
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = pages.get(position);

        container.addView(view);

        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {

        // The object is the page view that instantiateItem returned.
        if (object != null) {
            ((ViewGroup) container).removeView((View) object);
        }

    }
}
