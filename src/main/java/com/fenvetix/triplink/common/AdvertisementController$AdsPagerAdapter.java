/*
 * Serves the controller's prebuilt image views as ViewPager pages, attaching each view to the
 * pager when it is instantiated and wiring its click and touch handling. A click finds the
 * advertisement through the view's tag, which is its index in the controller's activeAds. A press
 * pauses the controller's handler, and a release queues the next slide after 3000 ms.
 */
package com.fenvetix.triplink.common;

import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告页ViewPager适配器
 */
class AdvertisementController$AdsPagerAdapter extends PagerAdapter {

	private List<View> pageViews = new ArrayList<View>();

	final AdvertisementController owner;

	AdvertisementController$AdsPagerAdapter(AdvertisementController owner,
			List<View> pageViews) {
		this.owner = owner;
		this.pageViews = pageViews;
	}

	@Override
	public int getCount() {
		return this.pageViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return object == view;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
	}

	@Override
	public Object instantiateItem(ViewGroup parent, int position) {
		return createPage(parent, position);
	}

	private View createPage(ViewGroup parent, int position) {
		// Wraps any position into 0..size-1: position 7 with 5 pages selects page 2, and a
		// negative remainder is shifted up, so -1 becomes 4.
		int pagePos = position % pageViews.size();
		if (pagePos < 0) {
			pagePos += pageViews.size();
		}
		ImageView imageView = (ImageView) pageViews.get(pagePos);
		// A view can have only one parent, so it is detached from any earlier container before
		// being added again.
		ViewParent vp = imageView.getParent();
		if (vp != null) {
			ViewGroup parentGroup = (ViewGroup) vp;
			parentGroup.removeView(imageView);
		}
		parent.addView(imageView);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int position = (Integer) v.getTag();
				owner.onAdClick(owner.activeAds.get(position));
			}

		});
		imageView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					owner.handler.sendEmptyMessage(AdvertisementController$ImageHandler.KEEP_CURRENT);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					owner.handler.sendEmptyMessageDelayed(AdvertisementController$ImageHandler.AUTOMATICLLY_CIRCLES,
							3000);
				}
				return false;
			}

		});
		return imageView;
	}

	@Override
	public int getItemPosition(Object object) {
		View v = (View) object;
		if (owner.currentPage == ((Integer) v.getTag())) {
			return POSITION_NONE;
		} else {
			return POSITION_UNCHANGED;
		}
	}
}
