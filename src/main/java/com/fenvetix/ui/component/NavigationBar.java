/*
 * Builds a title bar from an inflated layout with a back button, a centred title, an action button
 * that can swap with a progress spinner, and a bottom image. It is styled from XML attributes that
 * readAttributes loads and initViews then applies. Clicks on the back box, the title and the
 * action box all reach onClick. onClick drops taps that come too fast, then either toggles a
 * drop-down menu that showSubMenu stored as the clicked view's tag or reports the item to the
 * registered OnNavBarClickListener. clearTags removes those menus so clicks go back to the
 * listener.
 */
package com.fenvetix.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvetix.ui.R;
import com.fenvetix.ui.common.Dimension;

import java.util.List;

/**
 * Acts as its own click listener, so one handler serves all three clickable areas and tells them
 * apart by view id.
 */
public class NavigationBar extends LinearLayout implements View.OnClickListener {

    /**
     * 导航栏背景
     */
    private int navBgResId;
    /**
     * 底部背景
     */
    private int bottomBgResId;
    /**
     * 返回键背景,存在箭头显示,没有则为返回文本
     */
    private int backBgResId;
    /**
     * 功能按钮文本
     */
    private String actionText;
    /**
     * 返回按钮文本
     */
    private String backText;
    /**
     * 功能按钮背景
     */
    private int actionBgResId;
    /**
     * 文本颜色
     */
    private int textColor;
    /**
     * 按钮文本大小
     */
    private float btnTextSize;
    /**
     * 标题文本大小
     */
    private float titleTextSize;
    /**
     * 中间标题可输入的的最大长度
     */
    private int titleMaxLength;

    /**
     * 退出按钮
     */
    private TextView backView;
    /**
     * 功能按钮
     */
    private TextView rightButton;
    /**
     * 标题
     */
    private TextView centerText;
    /**
     * 底部图片
     */
    private ImageView bottomImage;
    /**
     * 右侧进度条
     */
    private ProgressBar rightProgress;

    /**
     * Container around the back text; it is the click target for the back item, and its left
     * padding sets the back icon's inset.
     */
    private FrameLayout backBox;
    /**
     * Root of the inflated layout, which receives the navigation background.
     */
    private ViewGroup navBarRoot;

    /**
     * Null until set; while it is null, clicks on items without a drop-down menu do nothing.
     */
    private OnNavBarClickListener clickListener;

    /**
     * 防抖相关
     */
    private final int clickTimeTagKey = "TAG_FORMER_CLICK_TIME".hashCode();//通过TAG存放时间
    /**
     * Two taps on the same view less than 800 ms apart count as one.
     */
    private final long clickIntervalMillis = 800L;//间隔时间

    /**
     * Inflates no child views, and every setter below dereferences them, so an instance built here
     * cannot use those setters.
     */
    public NavigationBar(Context context) {
        super(context);
    }

    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // In the layout editor preview nothing is read or inflated, so the bar shows empty there.
        if (!isInEditMode()) {
            readAttributes(context, attrs);
            initViews();
        }
    }

    /**
     * Replaces any earlier listener; passing null stops the item callbacks, but drop-down menus
     * still toggle.
     */
    public final void setOnNavBarClickListener(OnNavBarClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onClick(View view) {
        // The debounce is per view, because the last tap time is stored on the clicked view
        // itself.
        if (isRapidClick(view)) {//防止双击连续触发
            return;
        }

        // A NavSubMenu placed as the plain tag by showSubMenu takes priority over the listener, so
        // an item with a menu opens or closes it instead of reporting the click.
        NavSubMenu subMenu = (NavSubMenu) view.getTag();
        if (subMenu != null) {
            subMenu.toggle();
        } else if(clickListener != null) {
            int id = view.getId();
            if (id == R.id.nav_box_back) {
                // The box still receives clicks while the back text is hidden; isShown also checks
                // every ancestor, so a hidden item reports nothing.
                if (backView.isShown()) {
                    clickListener.onItemClick(NavigationBarItem.back);
                }
            } else if (id == R.id.nav_center_text) {
                clickListener.onItemClick(NavigationBarItem.title);
            } else if (id == R.id.nav_box_action) {
                if (rightButton.isShown()) {
                    clickListener.onItemClick(NavigationBarItem.action);
                }
            }
        }
    }
    /**
     * Returns true when the previous tap on the same view, stored under clickTimeTagKey, was less
     * than clickIntervalMillis ago; a first tap has no stored time and is never rapid.
     */
    private boolean isRapidClick(View view) {//防抖处理
        long curClickTime = System.currentTimeMillis();
        boolean isTooQuickClick = false;
        Object oTime = view.getTag(clickTimeTagKey);
        if (oTime != null && oTime instanceof Long) {
            isTooQuickClick = curClickTime - (Long) oTime < clickIntervalMillis;//间隔时间是否小于指定毫秒
        }
        // The time is stored even for rejected taps, so a run of taps keeps being suppressed: taps
        // at 1000, 1500 and 2200 ms give gaps of 500 and 700, both under 800, so only the first
        // counts.
        view.setTag(clickTimeTagKey, curClickTime);
        return isTooQuickClick;
    }

    /**
     * 设置退出文字
     *
     * @param back 退出文字
     */
    public final void setBackText(String back) {
        backView.setText(back);
        // Background 0 removes the arrow image so only the text shows, and the 5 dp padding keeps
        // the text near the left edge.
        backView.setBackgroundResource(0);
        backBox.setPadding(Dimension.dpToPx(5, getContext()), 0, 0, 0);
    }

    public final void setBackTextToDefault() {
        setBackText(getContext().getString(R.string.nav_button_back));
    }

    /**
     * 设置标题文字
     */
    public final void setTitle(String title) {
        // The literal text "null" is shown as an empty title, just like an empty or null string.
        if (isEmptyText(title)) {
            title = "";
        }
        // The length filter set in initViews or limitTitleLength also applies here, so under the
        // default limit a 12-character title shows only its first 9 characters.
        centerText.setText(title);
    }

    private static boolean isEmptyText(String text) {
        return TextUtils.isEmpty(text) || "null".equals(text);
    }

    /**
     * 获取标题文字
     */
    public final String getTitle() {
        // Returns the text actually shown, which may be shorter than what setTitle received.
        return centerText.getText().toString();
    }

    public final void setTitleRes(int resId) {
        setTitle(getContext().getString(resId));
    }

    public final void setTitleDrawable(int resId) {
        // Places the drawable to the right of the title; passing 0 for the other sides clears any
        // drawable there.
        centerText.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
        centerText.setCompoundDrawablePadding(Dimension.dpToPx(5, getContext()));
    }

    /**
     * 设置功能按钮
     */
    public final void setActionText(String text) {
        // Setting text also makes the button visible, undoing an earlier
        // setActionVisibility(GONE).
        rightButton.setVisibility(VISIBLE);
        rightButton.setText(text);
    }

    /**
     * 获取功能按钮正文
     */
    public final String getActionText() {
        return rightButton.getText().toString();
    }

    public final void setActionTextRes(int resId) {
        setActionText(getContext().getString(resId));
    }

    /**
     * Only the inner text changes visibility; the surrounding box keeps taking clicks, which
     * onClick then does not report.
     */
    public final void setBackVisibility(int visibility) {
        backView.setVisibility(visibility);
    }

    public final void setActionVisibility(int visibility) {
        rightButton.setVisibility(visibility);
    }

    public final void setActionBackgroundRes(int id) {
        // Giving the button a background also makes it visible.
        rightButton.setBackgroundResource(id);
        rightButton.setVisibility(VISIBLE);
    }

    public final void setActionBackground(Drawable d) {
        rightButton.setBackgroundDrawable(d);
        rightButton.setVisibility(VISIBLE);
    }

    public final void setBackIcon(int resId) {
        // Clearing the text leaves only the icon, drawn as the background.
        backView.setText("");
        // The default nav_back arrow gets a 5 dp inset, the same as initViews uses; any other icon
        // gets 15 dp.
        if (resId == R.drawable.nav_back) {
            backBox.setPadding(Dimension.dpToPx(5, getContext()), 0, 0, 0);
        } else {
            backBox.setPadding(Dimension.dpToPx(15, getContext()), 0, 0, 0);
        }
        backView.setBackgroundResource(resId);
    }

    public final void showLoading() {
        // The spinner takes the button's place until hideLoading.
        rightButton.setVisibility(GONE);
        rightProgress.setVisibility(VISIBLE);
    }

    public final void hideLoading() {
        // hideLoading always shows the button, even if it was hidden before showLoading.
        rightButton.setVisibility(VISIBLE);
        rightProgress.setVisibility(GONE);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Defaults: resource ids of 0 mean no background once applied, the text colour is white,
        // sizes of 0 keep the layout's sizes, and the title limit is 9 characters; recycle runs in
        // finally even if a read throws.
        TypedArray attrsArray = context.obtainStyledAttributes(attrs, R.styleable.NavigationBar);
        try {
            navBgResId = attrsArray.getResourceId(R.styleable.NavigationBar_navBg, 0);
            bottomBgResId = attrsArray.getResourceId(R.styleable.NavigationBar_bottomBg, 0);
            backBgResId = attrsArray.getResourceId(R.styleable.NavigationBar_backBg, 0);
            actionText = attrsArray.getString(R.styleable.NavigationBar_actionText);
            backText = attrsArray.getString(R.styleable.NavigationBar_backText);
            actionBgResId = attrsArray.getResourceId(R.styleable.NavigationBar_actionBg, 0);
            textColor = attrsArray.getColor(R.styleable.NavigationBar_textColor, Color.WHITE);
            btnTextSize = attrsArray.getDimension(R.styleable.NavigationBar_btnTextSize, 0);
            titleTextSize = attrsArray.getDimension(R.styleable.NavigationBar_titleTextSize, 0);
            titleMaxLength = attrsArray.getInt(R.styleable.NavigationBar_titleMaxLength, 9);// 默认9
        } finally {
            attrsArray.recycle();
        }
    }

    public final void limitTitleLength() {
        // Replaces the whole filter array, so the 20-character limit overrides the titleMaxLength
        // attribute.
        InputFilter[] filters = {new InputFilter.LengthFilter(20)};
        centerText.setFilters(filters);
    }

    private void initViews() {
        // Attaches the inflated children directly to this bar; this runs after readAttributes
        // because the fields read there are applied below.
        LayoutInflater.from(getContext()).inflate(R.layout.l_navigation_bar, this, true);

        backView = (TextView) findViewById(R.id.nav_back);
        rightButton = (TextView) findViewById(R.id.nav_right_btn);
        centerText = (TextView) findViewById(R.id.nav_center_text);
        bottomImage = (ImageView) findViewById(R.id.nav_bottom_image);
        rightProgress = (ProgressBar) findViewById(R.id.nav_right_progress);
        backBox = (FrameLayout) findViewById(R.id.nav_box_back);
        navBarRoot = (ViewGroup) findViewById(R.id.nav_bar_root);

        navBarRoot.setBackgroundResource(navBgResId);

        bottomImage.setBackgroundResource(bottomBgResId);

        backView.setText(backText);
        backView.setTextColor(textColor);
        backView.setBackgroundResource(backBgResId);
        backBox.setPadding(Dimension.dpToPx(5, getContext()), 0, 0, 0);

        rightButton.setText(actionText);
        rightButton.setTextColor(textColor);
        rightButton.setBackgroundResource(actionBgResId);

        centerText.setTextColor(textColor);

        // Set title's max length
        InputFilter[] filters = {new InputFilter.LengthFilter(titleMaxLength)};
        centerText.setFilters(filters);

        // Set default button text size, if has
        if (Float.compare(btnTextSize, 0) > 0) {
            backView.setTextSize(TypedValue.COMPLEX_UNIT_PX, btnTextSize);
            rightButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, btnTextSize);
        }

        if (Float.compare(titleTextSize, 0) > 0) {
            centerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        }

        // The listeners sit on the two boxes, whose ids onClick compares, while the title's
        // listener sits on the text itself.
        findViewById(R.id.nav_box_back).setOnClickListener(this);
        centerText.setOnClickListener(this);
        findViewById(R.id.nav_box_action).setOnClickListener(this);
    }

    /**
     * 显示下拉菜单
     *
     * @param item              导航栏项目
     * @param items             菜单项列表
     * @param selectedIndex     默认选中项
     * @param itemSelectedLis   菜单项选中监听
     * @param subMenuOpenOrCloseLis 菜单打开或关闭监听
     */
    public final void showSubMenu(NavigationBarItem item, List<NavSubMenu.Option> items, int selectedIndex,
                                  NavSubMenu.OnSubMenuOptionClickListener itemSelectedLis, NavSubMenu.OnSubMenuOpenOrCloseListener subMenuOpenOrCloseLis) {
        // container is the view the menu is built around, while clickTarget is the view whose
        // clicks toggle it.
        View container = null;
        View clickTarget = null;
        NavSubMenu.Width width = NavSubMenu.Width.WRAP_CONTENT;
        NavSubMenu.Type type = null;
        // back keeps WRAP_CONTENT width and a null type; title uses full width with CENTER_POP;
        // action uses RIGHT_POP.
        switch (item) {
            case back:
                container = backView;
                clickTarget = backBox;
                break;
            case title:
                container = centerText;
                clickTarget = centerText;
                width = NavSubMenu.Width.MATCH_PARENT;
                type = NavSubMenu.Type.CENTER_POP;
                break;
            case action:
                container = rightButton;
                clickTarget = findViewById(R.id.nav_box_action);
                type = NavSubMenu.Type.RIGHT_POP;
                break;
        }
        // measure(0, 0) passes UNSPECIFIED specs, so getMeasuredHeight gives the bar's own wanted
        // height even before layout.
        measure(0, 0);
        // A new menu replaces any earlier one on the same target; onClick finds it through the
        // plain tag.
        clickTarget.setTag(new NavSubMenu(container, width, getMeasuredHeight(), items,
                itemSelectedLis, subMenuOpenOrCloseLis, selectedIndex, type));
    }

    /**
     * 清理下拉框资源
     */
    public final void clearTags() {
        // Clears the plain tags on both the inner views and the boxes; the per-view tap times use
        // a keyed tag and stay in place.
        backView.setTag(null);
        centerText.setTag(null);
        rightButton.setTag(null);
        backBox.setTag(null);
        findViewById(R.id.nav_box_action).setTag(null);
    }

    /**
     * Identifies the clickable part in listener callbacks and in showSubMenu.
     */
    public enum NavigationBarItem {
        back,   // 返回按钮
        title,  // 标题
        action  // 功能按钮
    }

    /**
     * 导航栏点击事件监听
     */
    public interface OnNavBarClickListener {
        /**
         * 点击导航栏按钮 {@link NavigationBar}
         *
         * @param navItem 导航栏按钮
         */
        void onItemClick(NavigationBarItem navItem);
    }
}
