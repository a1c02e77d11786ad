/*
 * A horizontally scrolling bar chart. initView inflates a layout holding a BooheeScrollView and a
 * content row. setBars then waits for the row's first layout with a non-zero height before
 * drawBars inflates one item view per Bar, sizes each against the largest value and hands the
 * views to the scroll view. drawBars computes gap and may shrink visibleCount, and
 * updateSelectLayout reads gap to place the selection marker, so enableSelection must be called
 * before the bars are drawn. Clicks on the row and item-selection callbacks from the scroll view
 * are forwarded to the OnBarEventListener when one is set.
 */
package com.fenvetix.ui.module.holographlibrary;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvetix.ui.R;
import com.fenvetix.ui.common.Dimension;
import com.fenvetix.ui.module.booheescrollview.BooheeScrollView;
import com.fenvetix.ui.module.booheescrollview.BooheeScrollView$OnScrollChangeListener;

import java.util.ArrayList;

public class BarGraph extends LinearLayout {
	LinearLayout contentView;
	OnBarEventListener eventListener;
	private float gap;
	private int barCount;

	private int centerIndex;
	private BooheeScrollView scrollView;
	private boolean selectEnabled = false;
	private RelativeLayout selectLayout;
	private RelativeLayout selectIndexLayout;
	TextView selectText;
	private ImageView selectImage;
	/**
	 * Number of bars that fit on screen at once; drawBars lowers it to the bar count when fewer
	 * bars are given, and the lowered value stays for later draws.
	 */
	private int visibleCount = 7;
	/**
	 * initView passes barWidth and maxHeight through Dimension.dpToPxFloat once and stores the
	 * results back, so later code reads them as pixels.
	 */
	private float barWidth = 10;
	private float maxHeight = 40;
	/**
	 * Added to every bar's computed height, so a bar with value 0 still gets this many pixels.
	 */
	private float bottomOffset = 10f;
	private int defaultSelected = -1;
	/**
	 * Resolved from resources when the view is built; setTopTextColor replaces the top color with
	 * a raw color value, not a resource ID.
	 */
	private int bottomTextColor = getResources().getColor(R.color.color_white_70);
	private int topTextColor = getResources().getColor(R.color.color_white_70);
	private int valueTextColor = getResources().getColor(R.color.color_white_70);
	private int windowHeight;
	private int screenHeight;
	private Typeface typeface;

	public BarGraph(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public BarGraph(Context context) {
		this(context, null);
	}

	public final void setTopTextColor(int child) {
		topTextColor = child;
	}

	public final void enableSelection() {
		selectEnabled = true;
	}

	public final void setEventListener(OnBarEventListener listener) {
		eventListener = listener;
	}

	private void initView(Context context) {
		barWidth = Dimension.dpToPxFloat(barWidth, context);
		maxHeight = Dimension.dpToPxFloat(maxHeight, context);

		// Picks the middle slot of the visible bars: 3 for the default 7, and the left middle, 2,
		// for an even count such as 6.
		centerIndex = isEven(visibleCount) ? visibleCount / 2 - 1
				: visibleCount / 2;
		typeface = Typeface.createFromAsset(getContext().getAssets(),
				"fonts/AvenirNextLTPro-Regular.ttf");

		// Casts the context to Activity, so the view must be created with an Activity context or
		// construction throws ClassCastException.
		windowHeight = ((Activity) context).getWindowManager()
				.getDefaultDisplay().getHeight();
		screenHeight = Dimension.getDisplayMetrics2(getContext()).heightPixels;

		@SuppressWarnings("static-access")
		LayoutInflater lf = LayoutInflater.from(context);
		RelativeLayout graphView = (RelativeLayout) lf.inflate(
				R.layout.ui_bar_graph, null);
		scrollView = (BooheeScrollView) graphView
				.findViewById(R.id.ui_id_bar_graph_scroll_view);
		contentView = (LinearLayout) graphView
				.findViewById(R.id.ui_id_bar_graph_content_view);
		selectLayout = (RelativeLayout) graphView
				.findViewById(R.id.select_layout);
		selectIndexLayout = (RelativeLayout) graphView
				.findViewById(R.id.select_index_layout);
		selectImage = (ImageView) graphView.findViewById(R.id.select_iamge);
		selectText = (TextView) graphView.findViewById(R.id.select_text);
		selectText.setTypeface(typeface);
		// scrollToBar reaches the scroll view by child position starting from this added view, so
		// the layout's child order matters.
		addView(graphView);

		// Taps on the content row reach the listener only when one has been set; with a null
		// listener they are ignored.
		contentView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (eventListener != null) {
					eventListener.onBarClicked();
				}
			}
		});
	}

	public final void setBars(final ArrayList<Bar> child) {
		// bars are built once the content view has been measured
		contentView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					@SuppressWarnings("deprecation")
					public void onGlobalLayout() {
						// The listener removes itself on its first call, so each setBars builds
						// bars at most once; the removal method was renamed in API 16, and the old
						// name is used below that level.
						if (Build.VERSION.SDK_INT >= 16) {
							contentView.getViewTreeObserver()
									.removeOnGlobalLayoutListener(this);
						} else {
							contentView.getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
						}
						// If the row is laid out with zero height nothing is drawn, and because
						// the listener is already gone, setBars has to be called again.
						if (contentView.getHeight() != 0) {
							drawBars(child);
						}
					}
				});
	}

	public final void clearBars() {
		if (contentView != null) {
			contentView.removeAllViews();
			invalidate();
		}
	}

	@SuppressWarnings("deprecation")
	private void drawBars(ArrayList<Bar> bars) {
		// A null or empty list draws nothing, which also keeps findMaxValue from reading index 0
		// of an empty list.
		if (bars != null && bars.size() != 0) {
			View[] barViews = new View[bars.size()];
			barCount = bars.size();
			if (visibleCount >= bars.size()) {
				visibleCount = bars.size();
			}
			float itemWidth = barWidth;
			DisplayMetrics metrics = Dimension.getDisplayMetrics2(getContext());
			// Screen width left over after the visible bars is split evenly into one gap per bar:
			// on a 1080 px screen with 7 bars of 30 px, (1080 - 210) / 7 ≈ 124.3 px.
			float contentWidth = metrics.widthPixels - itemWidth
					* visibleCount;
			gap = contentWidth / visibleCount;
			float maxValue = findMaxValue(bars);
			int i = 0;
			for (; i < bars.size(); ++i) {
				@SuppressWarnings("static-access")
				LayoutInflater lf = LayoutInflater.from(getContext());
				@SuppressWarnings("static-access")
				RelativeLayout view = (RelativeLayout) lf.inflate(
						R.layout.ui_rect_item_view, contentView, false);
				TextView tvValue = (TextView) view
						.findViewById(R.id.ui_id_item_top_text);
				TextView tvTopText = (TextView) view
						.findViewById(R.id.ui_id_top_text);
				View rect = view.findViewById(R.id.ui_id_item_center_rect);
				TextView tvIndex = (TextView) view
						.findViewById(R.id.ui_id_item_bottom_text);
				Bar bar = bars.get(i);
				if (bar.isValueShown()) {
					tvValue.setVisibility(View.VISIBLE);
					tvValue.setText(String.valueOf(bar.getValueText()));
					tvValue.setTextColor(valueTextColor);
				} else {
					tvValue.setVisibility(View.GONE);
				}
				if (bar.isTopTextShown()) {
					tvTopText.setVisibility(View.VISIBLE);
					tvTopText.setText(String.valueOf(bar.getTopText()));
					tvTopText.setTextColor(topTextColor);
					tvTopText.setTypeface(typeface);
				} else {
					tvTopText.setVisibility(View.INVISIBLE);
				}
				if (bar.isBottomTextShown()) {
					tvIndex.setText(bar.getBottomText());
					tvIndex.setVisibility(View.VISIBLE);
					tvIndex.setTextColor(bottomTextColor);
				} else {
					tvIndex.setVisibility(View.GONE);
				}
				// The white drawable is the default. A non-zero bar color then replaces it, and a
				// non-zero background resource, applied last, wins over both.
				rect.setBackgroundResource(R.drawable.ui_bargraph_bg_white);
				if (bar.getColor() != 0) {
					rect.setBackgroundColor(bar.getColor());
				}
				if (bar.getBackgroundResource() != 0) {
					rect.setBackgroundResource(bar.getBackgroundResource());
				}
                float height;
                // When the maximum is zero or below, every bar gets height 0 plus bottomOffset, so
                // no division by a non-positive maximum happens.
                if (maxValue <= 0) {
                    height = 0;
                } else {
                    float pt1 = bar.getValue();
                    float pt2 = pt1 / maxValue;
                    // Available height is the row height less 30 dp and less h2. h2 is 40 for any
                    // non-zero window height, because the integer multiply and divide cancel. If
                    // dpToPx gives 90 and 120 px, a 400 px row leaves 190 px, and a bar at half
                    // the maximum gets 95 px.
                    float h1 = contentView.getHeight() - Dimension.dpToPx(30,
                            getContext());
                    float h2 = windowHeight * 40 / windowHeight;
                    float h3 = Dimension.dpToPx(h2, getContext());
                    float h4 = h1 - h3;
                    float pt3 = pt2 * h4;
                    height = pt3;
                }

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						(int) barWidth, (int) (height + bottomOffset));

				// Each bar gets half a gap on both sides, and the first and last bars get 5 px
				// more on their outer edge; with a gap of 124.3 the inner margins truncate to 62
				// px.
				float width1 = gap / 2f;
				float width2 = gap / 2f;
				if (i == 0) {
					width1 += 5f;
				}

				if (i == bars.size() - 1) {
					width2 += 5f;
				}

				params.setMargins((int) width1, 0, (int) width2, 0);
				params.width = (int) barWidth;
				// The same amounts go on the rect as padding, and the params are set on the rect
				// itself rather than on the inflated item view.
				rect.setPadding((int) width1, 0, (int) width2, 0);
				rect.setLayoutParams(params);
				barViews[i] = view;
				// Views are appended, so drawing a second list without clearBars leaves the
				// earlier bars in the row.
				contentView.addView(view);
			}

			// Item views are handed over in list order, and the scroll view's item-selected index
			// is passed unchanged to onBarScrolled.
			scrollView.setItems(barViews);
			scrollView
					.setOnScrollChangeListener(new BooheeScrollView$OnScrollChangeListener() {
						@Override
						public final void onItemSelected(int index) {
							if (eventListener != null) {
								eventListener.onBarScrolled(index);
							}
						}
					});
			// The marker is placed only here, after gap has been computed above, because its
			// position depends on gap.
			if (selectEnabled) {
				updateSelectLayout();
			}
		}
	}

	public final void setSelectText(final String text) {
		// new Handler() binds to the calling thread's Looper, so this must be called from a looper
		// thread, and the text changes on a later pass of that loop rather than at once.
		Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				selectText.setText(text);
			}
		});

	}

	public final void setSelectImage(int resouse) {
		selectImage.setImageResource(resouse);
	}

	private void updateSelectLayout() {
		RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, contentView.getHeight());
		// Marker offset is four bar widths plus four and a half gaps, pulled left by a third of
		// (maxHeight - barWidth). With barWidth 30, gap 124.3 and maxHeight 120 that is 120 +
		// 559.4 - 30 ≈ 649 px.
		int left = (int) (barWidth * 4
				+ gap * 9 / 2 - (maxHeight / 3 - barWidth / 3));
		rp.setMargins(left, 0, 0, 0);
		rp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		selectLayout.setLayoutParams(rp);
		selectLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Keeps the largest value, starting from the first bar; Float.MIN_VALUE comes back only for a
	 * null list, and an empty list throws at get(0).
	 */
	private static float findMaxValue(ArrayList<Bar> items) {
		float maxValue = Float.MIN_VALUE;
		if (items != null) {
			maxValue = items.get(0).getValue();
			for (int i = 0; i < items.size(); i++) {
				if (maxValue < items.get(i).getValue()) {
					maxValue = items.get(i).getValue();
				}
			}
		}
		return maxValue;
	}

	/**
	 * Walks the tree by position: this layout's first child, its second child as the scroll view,
	 * and that view's first child as the bar row. An index with no child does nothing; otherwise
	 * the view smooth-scrolls to the bar's left offset.
	 */
	private void scrollToBar(int barIndex) {
		ViewGroup parent = (ViewGroup) getChildAt(0);
		BooheeScrollView child = (BooheeScrollView) parent.getChildAt(1);
		ViewGroup grandChild = (ViewGroup) child.getChildAt(0);
		View view = grandChild.getChildAt(barIndex);
		if (view != null) {
			int x = (int) (0 + view.getLeft());
			int y = 0;
			child.smoothScrollTo(x, y);
		}
	}

	/**
	 * Only scrolls; this method itself neither moves the marker nor calls the listener.
	 */
	public final void selectBar(int barIndex) {
		scrollToBar(barIndex);
	}

	private static boolean isEven(int value) {
		return value % 2 == 0;
	}

	/**
	 * onBarClicked fires for taps on the bar row, and onBarScrolled fires with the index reported
	 * by the scroll view.
	 */
	public interface OnBarEventListener {
		void onBarClicked();
	
		void onBarScrolled(int selectIndex);
	}
}
