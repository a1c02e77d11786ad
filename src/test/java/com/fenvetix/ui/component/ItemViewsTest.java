package com.fenvetix.ui.component;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvetix.ui.R;
import com.fenvetix.ui.module.WaterDropView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ItemViewsTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Each level of the item-view chain builds its views and reads its own attributes. */
    @Test
    public void itemViewsApplyEveryLevelsAttributes() {
        TwoLineSingleLineTextView item = new TwoLineSingleLineTextView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.firstLineText, "First")
                .addAttribute(R.attr.secondLineText, "Second")
                .addAttribute(R.attr.centerText, "Centre")
                .addAttribute(R.attr.rightText, "Right")
                .addAttribute(R.attr.rightTextVisibility, "visible")
                .addAttribute(R.attr.topBarHeight, "2px")
                .build());
        assertEquals("First", text(item, R.id.first_line_text));
        assertEquals("Second", text(item, R.id.second_line_text));
        ViewGroup left = (ViewGroup) item.findViewById(R.id.left_text_container);
        assertEquals("Centre", ((TextView) left.getChildAt(2)).getText().toString());
        assertEquals("Right", text(item, R.id.right_text));
        assertEquals(View.VISIBLE, item.findViewById(R.id.right_text).getVisibility());
        View topBar = item.findViewById(R.id.top_color_bar);
        assertEquals(View.VISIBLE, topBar.getVisibility());
        assertEquals(2, topBar.getLayoutParams().height);

        item.setBadgeText("");
        assertEquals(View.GONE, item.findViewById(R.id.right_text).getVisibility());

        SingleLineTextView single = new SingleLineTextView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.leftText, "Label").build());
        left = (ViewGroup) single.findViewById(R.id.left_text_container);
        assertEquals("Label", ((TextView) left.getChildAt(0)).getText().toString());
    }

    @Test
    public void twoLineViewKeepsTheFirstLinesBottomMargin() {
        TwoLineTextView item = new TwoLineTextView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.firstLineTextMarginBottom, "7px").build());
        View first = item.findViewById(R.id.first_line_text);
        assertEquals(7, ((ViewGroup.MarginLayoutParams) first.getLayoutParams()).bottomMargin);
    }

    @Test
    public void tabViewSelectsTheClickedTab() {
        TabView tabs = new TabView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.tabCount, "3")
                .addAttribute(R.attr.tab1Text, "Home")
                .addAttribute(R.attr.tabTextColor, "#ff000000")
                .addAttribute(R.attr.tabSelectedTextColor, "#ffff0000")
                .build());
        assertEquals(View.GONE, tabs.findViewById(R.id.tab4).getVisibility());
        TextView first = (TextView) tabs.findViewById(R.id.tab1image);
        TextView second = (TextView) tabs.findViewById(R.id.tab2image);
        assertEquals("Home", first.getText().toString());
        second.performClick();
        assertEquals(0xffff0000, second.getCurrentTextColor());
        assertEquals(0xff000000, first.getCurrentTextColor());
    }

    @Test
    public void circleProgressAnimatesToItsTarget() {
        CircleProgressView progress = new CircleProgressView(activity);
        activity.setContentView(progress);
        progress.setProgressWithAngle(60, 270);
        assertEquals(60, progress.getProgress());
        progress.setProgress(-1, false); // ignored
        assertEquals(60, progress.getProgress());

        progress.setProgress(85, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(85, progress.getProgress());
    }

    @Test
    public void circleImageDrawsNothingBeforeItHasAnImage() {
        CircleImageView image = new CircleImageView(activity);
        image.layout(0, 0, 80, 80);
        image.draw(new Canvas(Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void indexStripReportsEachNewLetterUnderTheFinger() {
        IndexLayout index = new IndexLayout(activity, null);
        index.init();
        final StringBuilder letters = new StringBuilder();
        index.setOnTouchingLetterChangedListener(new IndexLayout.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                letters.append(s);
            }
        });
        index.layout(0, 0, 20, 270); // 27 letters, 10 px each
        index.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        index.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5, 8, 0));
        index.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5, 25, 0));
        index.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5, 400, 0));
        assertEquals("AC#", letters.toString());
    }

    private static SortListView.SortListData row(String letter, String text) {
        SortListView.SortListData data = new SortListView.SortListData();
        data.sortLetter = letter;
        data.text = text;
        data.pinyin = text;
        return data;
    }

    @Test
    public void sortListShowsTheRowsItIsGiven() {
        SortListView sortList = new SortListView(activity, null);
        ArrayList<SortListView.SortListData> rows = new ArrayList<SortListView.SortListData>();
        rows.add(row("A", "anqing"));
        rows.add(row("B", "beijing"));
        sortList.updateData(rows, false);
        ListView list = (ListView) sortList.findViewById(R.id.list_view);
        assertEquals(2, list.getAdapter().getCount());

        ArrayList<SortListView.SortListData> newRows = new ArrayList<SortListView.SortListData>(rows);
        newRows.add(row("C", "chengdu"));
        sortList.updateData(newRows, false);
        assertEquals(3, list.getAdapter().getCount());
    }

    /** Measured with no height given, as inside a scroll container, the drop keeps its width and minimum height. */
    @Test
    public void waterDropMeasuresToItsMinimumHeightWhenTheHeightIsOpen() {
        WaterDropView drop = new WaterDropView(activity, null);
        int minimum = activity.getResources().getDimensionPixelOffset(R.dimen.dimen_60);
        drop.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(500, drop.getMeasuredWidth());
        assertEquals(minimum, drop.getMeasuredHeight());
        drop.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.UNSPECIFIED));
        assertEquals(minimum, drop.getMeasuredHeight());
    }
}
