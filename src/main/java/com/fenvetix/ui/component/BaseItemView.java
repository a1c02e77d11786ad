/*
 * Inflates a layout holding a top color strip, a bottom color strip and a center container into
 * this LinearLayout, then styles both strips from XML attributes. Both constructors call initViews
 * before applyAttributes, because applyAttributes needs the strips that initViews looks up.
 */
package com.fenvetix.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenvetix.ui.R;

public class BaseItemView extends LinearLayout {
	protected ImageView bottomColorBar;
	private ImageView topColorBar;
	private LinearLayout centerContainer;

	public BaseItemView(Context context) {
		super(context);
		initViews(this);
		applyAttributes(null);
	}

	public BaseItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(this);
		applyAttributes(attrs);
	}

	private void setTopBarColor(int color) {
		topColorBar.setBackgroundColor(color);
	}

	private void setTopBarHeight(int height) {
		// Zero or less hides the strip with GONE instead of sizing it; a positive height also
		// makes it visible again.
		if (height <= 0) {
			topColorBar.setVisibility(View.GONE);
		} else {
			ViewGroup.LayoutParams lp = topColorBar.getLayoutParams();
			lp.height = height;
			topColorBar.setLayoutParams(lp);
			topColorBar.setVisibility(View.VISIBLE);
		}
	}

	private void setBottomBarColor(int color) {
		bottomColorBar.setBackgroundColor(color);
	}

	/**
	 * 设置底部色条状条目的高度
	 * 
	 * @param height
	 */
	public void setBottomBarHeight(int height) {
		// Same rule as the top strip: heights of zero or less collapse it, and positive heights
		// resize it and show it.
		if (height <= 0) {
			bottomColorBar.setVisibility(View.GONE);
		} else {
			ViewGroup.LayoutParams lp = bottomColorBar.getLayoutParams();
			lp.height = height;
			bottomColorBar.setLayoutParams(lp);
			bottomColorBar.setVisibility(View.VISIBLE);
		}
	}

	protected void applyAttributes(AttributeSet attrs) {
		// A view created in code has no attributes, so its strips keep the sizes and colors from
		// the inflated layout.
		if (null == attrs || null == topColorBar) {
			return;
		}
		Context context = getContext();
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.BaseItemView);
		// A missing attribute reads as 0, which hides the strip; a fractional pixel size is
		// truncated.
		int topBarHeight = (int) ta
				.getDimension(R.styleable.BaseItemView_topBarHeight, 0);
		setTopBarHeight(topBarHeight);
		// A missing color reads as 0, which is fully transparent.
		setTopBarColor(ta.getColor(
				R.styleable.BaseItemView_topBarColor, 0));

		int bottomBarHeight = (int) ta
				.getDimension(R.styleable.BaseItemView_bottomBarHeight, 0);
		setBottomBarHeight(bottomBarHeight);
		setBottomBarColor(ta.getColor(
				R.styleable.BaseItemView_bottomBarColor, 0));
		// Recycling must come after every read from the array.
		ta.recycle();
	}

	protected ViewGroup initViews(ViewGroup container) {
		// Passing this view as the root attaches the layout's children directly, so the
		// findViewById calls below can find them.
		LayoutInflater.from(getContext()).inflate(R.layout.l_baseitemview,
				container);
		topColorBar = (ImageView) findViewById(R.id.top_color_bar);
		bottomColorBar = (ImageView) findViewById(R.id.bottom_color_bar);
		centerContainer = (LinearLayout) findViewById(R.id.center_container);
		// Subclasses receive the center container to add their own content between the strips.
		return centerContainer;
	}
}
