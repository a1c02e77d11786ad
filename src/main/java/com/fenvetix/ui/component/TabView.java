/*
 * Builds a bar of up to four tabs from XML attributes and tracks which one is selected.
 * readAttributes reads drawables, colors, sizes, texts and tabCount, then inflates l_tabview into
 * this view. It then fills one Tab holder per tab and adds dividers between tabs. A click on a tab
 * label sets selectedIndex from the view id, and updateTabState repaints every tab. In edit mode
 * nothing is read or inflated.
 */
package com.fenvetix.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvetix.ui.R;

public class TabView extends LinearLayout implements View.OnClickListener {
	// tab button background
	private int selectedBackground;
	private int backgroundSrc;
	/**
	 * These arrays hold four slots and the loops run up to tabCount, so tabCount must not exceed
	 * 4.
	 */
	private String[] tabTexts = new String[4];
	private int[] tabSrcs = new int[4];
	private int[] tabSelectedSrcs = new int[4];
	private int splitImage;
	private int tipsBackground;
	private float tabTextSize;
	private int tipsTextColor;
	private int tabCount = 4;
	/**
	 * -1 selects no tab, so nothing is highlighted until the first click.
	 */
	private int selectedIndex = -1;
	private Tab[] tabs = new Tab[4];
	/**
	 * Index-aligned with tabs: slot i in each id array belongs to tab i.
	 */
	private int[] tabIds = { R.id.tab1, R.id.tab2, R.id.tab3, R.id.tab4 };
	private int[] tabImageIds = { R.id.tab1image, R.id.tab2image, R.id.tab3image, R.id.tab4image };
	private int[] tabTipIds = { R.id.tab1tips, R.id.tab2tips, R.id.tab3tips, R.id.tab4tips };
	private int tabTextColor;
	private int tabSelectedTextColor;

	public TabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!isInEditMode())
			readAttributes(context, attrs);
	}

	@Override
	public void onClick(View v) {
		// The local shadows the field; an unknown id leaves -1, which paints every tab as
		// unselected.
		int selectedIndex = -1;
		int id = v.getId();

		if (id == R.id.tab1image)
			selectedIndex = 0;
		else if (id == R.id.tab2image)
			selectedIndex = 1;
		else if (id == R.id.tab3image)
			selectedIndex = 2;
		else if (id == R.id.tab4image)
			selectedIndex = 3;
		this.selectedIndex = selectedIndex;
		updateTabState();

	}

	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TabView);
		float tipTextSize = 0;
		try {
			backgroundSrc = a.getResourceId(R.styleable.TabView_backgroundSrc, 0);
			selectedBackground = a.getResourceId(R.styleable.TabView_selectedTabBg, 0);
			splitImage = a.getResourceId(R.styleable.TabView_splitImage, 0);
			tipsBackground = a.getResourceId(R.styleable.TabView_tipsBackground, 0);
			tipsTextColor = a.getColor(R.styleable.TabView_tipsTextColor, Color.WHITE);
			tabCount = a.getInt(R.styleable.TabView_tabCount, 4);
			tabTextSize = a.getDimension(R.styleable.TabView_tabTextSize, 0);
			tabTextColor = a.getColor(R.styleable.TabView_tabTextColor, Color.BLACK);
			tabSelectedTextColor = a.getColor(R.styleable.TabView_tabSelectedTextColor, Color.BLACK);
			tabSrcs[0] = a.getResourceId(R.styleable.TabView_tab1Src, 0);
			tabSrcs[1] = a.getResourceId(R.styleable.TabView_tab2Src, 0);
			tabSrcs[2] = a.getResourceId(R.styleable.TabView_tab3Src, 0);
			tabSrcs[3] = a.getResourceId(R.styleable.TabView_tab4Src, 0);
			tabSelectedSrcs[0] = a.getResourceId(R.styleable.TabView_tab1SelectedSrc, 0);
			tabSelectedSrcs[1] = a.getResourceId(R.styleable.TabView_tab2SelectedSrc, 0);
			tabSelectedSrcs[2] = a.getResourceId(R.styleable.TabView_tab3SelectedSrc, 0);
			tabSelectedSrcs[3] = a.getResourceId(R.styleable.TabView_tab4SelectedSrc, 0);
			tabTexts[0] = a.getString(R.styleable.TabView_tab1Text);
			tabTexts[1] = a.getString(R.styleable.TabView_tab2Text);
			tabTexts[2] = a.getString(R.styleable.TabView_tab3Text);
			tabTexts[3] = a.getString(R.styleable.TabView_tab4Text);
			tipTextSize = a.getDimension(R.styleable.TabView_tipsTextSize, 0);
		} finally {
			a.recycle();
		}
		// Inflating after the reads and attaching to this view lets the findViewById calls below
		// reach the tab views.
		LayoutInflater.from(context).inflate(R.layout.l_tabview, this, true);
		for (int i = 0; i < tabCount; i++) {
			tabs[i] = new Tab();
			tabs[i].container = ((FrameLayout) findViewById(tabIds[i]));
			tabs[i].container.setBackgroundResource(backgroundSrc);
			tabs[i].container.setVisibility(View.VISIBLE);
			tabs[i].label = ((TextView) findViewById(tabImageIds[i]));
			// The size is applied only when positive, in pixels, since getDimension has already
			// converted it.
			if (Float.compare(tabTextSize, 0) > 0)
				tabs[i].label.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
			tabs[i].label.setTextColor(tabTextColor);
			tabs[i].label.setOnClickListener(this);
			tabs[i].label.setBackgroundResource(tabSrcs[i]);
			if (splitImage != 0) {
				Drawable d = context.getResources().getDrawable(splitImage);
				if (d != null)
					tabs[i].label.setCompoundDrawables(null, null, d, null);
			}
			// The text is set unless the attribute is the empty string.
			if (!"".equals(tabTexts[i]))
				tabs[i].label.setText(tabTexts[i]);
			tabs[i].tips = ((TextView) findViewById(tabTipIds[i]));
			tabs[i].tips.setTextColor(tipsTextColor);
			tabs[i].tips.setBackgroundResource(tipsBackground);
			if (Float.compare(tipTextSize, 0) > 0)
				tabs[i].tips.setTextSize(TypedValue.COMPLEX_UNIT_PX, tipTextSize);
			// Every tab but the last gets a divider image inserted as its container's first child;
			// -2, -1 and 5 are WRAP_CONTENT, MATCH_PARENT and Gravity.RIGHT, so the divider spans
			// the height at the right edge.
			if (i < tabCount - 1) {
				ImageView iv = new ImageView(context);
				iv.setBackgroundResource(splitImage);
				iv.setLayoutParams(new FrameLayout.LayoutParams(-2, -1, 5));
				tabs[i].container.addView(iv, 0);
			}
		}
	}

	/**
	 * Unselected tabs get the normal container background, label image and text color. The
	 * selected one gets selectedBackground, its selected image when one is set, and the selected
	 * text color. For selectedIndex 1 with tabCount 3, tabs 0 and 2 are reset and tab 1 is
	 * highlighted.
	 */
	private void updateTabState() {
		for (int i = 0; i < tabCount; i++) {
			if (selectedIndex != i) {
				tabs[i].container.setBackgroundResource(backgroundSrc);
				tabs[i].label.setBackgroundResource(tabSrcs[i]);
				tabs[i].label.setTextColor(tabTextColor);
			} else {
				tabs[i].container.setBackgroundResource(selectedBackground);
				// Without a selected image, the label keeps the image it already had.
				if (tabSelectedSrcs[i] != 0)
					tabs[i].label.setBackgroundResource(tabSelectedSrcs[i]);
				tabs[i].label.setTextColor(tabSelectedTextColor);
			}
		}
	}

	/**
	 * Holds the container, label and tips views for one tab.
	 */
	static class Tab {
		public FrameLayout container;
		public TextView label;
		public TextView tips;
	}
}
