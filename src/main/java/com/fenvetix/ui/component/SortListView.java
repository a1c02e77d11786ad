/*
 * Shows SortListData entries in a ListView grouped by sortLetter, with a touchable letter index, a
 * search box and a floating overlay letter. Whenever updateData builds a new SortListAdapter, the
 * adapter's constructor rebuilds letterPositions and letters from the list. The index listener
 * reads them to jump to a group and show its letter, and a delayed Runnable hides that letter 1.5
 * seconds later. Search box edits and the search icon both call filter, which either shows search
 * results from fixedData or restores allData. The overlay is its own window: it is removed from
 * the WindowManager on detach and added again on attach.
 */
package com.fenvetix.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvetix.ui.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 带分组的排序列表组件
 */
public class SortListView extends RelativeLayout {

    /**
     * Used to inflate layouts, reach the window service and resolve colors in the adapter.
     */
    private Context context;
    private IndexLayout indexLayout;
    private ListView listView;
    private TextView overlayText;
    private EditText searchBox;
    private TextView nullText;
    private ImageView searchIcon;
    private OverlayThread overlayThread;
    private Handler handler;
    private WindowManager windowManager;
    private boolean overlayAttached = false;
    private SortListAdapter adapter;
    /**
     * The list last passed to updateData with searching false; filter restores it when the query
     * becomes empty.
     */
    private ArrayList<SortListData> allData = new ArrayList();
    /**
     * Entries whose flag is "1", collected only while this list is empty, so later full loads do
     * not change the searchable set; search scans only this list.
     */
    private ArrayList<SortListData> fixedData = new ArrayList();
    /**
     * Reused by every search: it is cleared and refilled, and the same object is handed to
     * updateData, so a list returned earlier changes with the next query.
     */
    private ArrayList<SortListData> searchResults = new ArrayList<SortListData>();
    /**
     * Same length as the adapter's items; a slot holds the group letter only at the first position
     * of its group and stays null elsewhere.
     */
    String[] letters;
    /**
     * Maps each group letter to the list position where its group starts.
     */
    HashMap<String, Integer> letterPositions;
    /**
     * While true the adapter hides every group title.
     */
    boolean searching = false;
    /**
     * For this field and the next four, zero means the attribute was not set, and the adapter
     * keeps its default look.
     */
    int indexBackground = 0;
    float indexTextSize = 0;
    int indexTextColor = 0;
    float itemTextSize = 0;
    int itemTextColor = 0;
    /**
     * Rows whose text equals this value are drawn in blue; the empty default highlights nothing.
     */
    String highlightText = "";

    /**
     * Filters on every edit, so the list follows the box without a tap on the search icon.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            filter(s.toString());
        }
    };

    /**
     * initViews must run first because the attribute setters write to searchBox and overlayText,
     * which it creates.
     */
    public SortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews(this);
        readAttributes(attrs);
    }

    /**
     * 过滤搜索关键字
     *
     * @param filterStr filterStr
     */
    private void filter(String filterStr) {
        if (filterStr.length() > 0) {
            // Dropping the adapter makes updateData build a new one even when the same list object
            // comes back, as the reused searchResults does, so letters and letterPositions are
            // rebuilt for what is shown.
            adapter = null;
            indexLayout.setVisibility(View.GONE);
            ArrayList<SortListData> tmpDateList = search(filterStr);
            // The empty-result text appears only when there are no matches and the list has no
            // header views.
            if (listView.getHeaderViewsCount() != 0 || tmpDateList.size() != 0) {
                nullText.setVisibility(View.GONE);
            } else {
                nullText.setVisibility(View.VISIBLE);
            }
            updateData(tmpDateList, true);
        } else {
            adapter = null;
            indexLayout.setVisibility(View.VISIBLE);
            nullText.setVisibility(View.GONE);
            // With searching false, updateData stores allData again and group titles return.
            updateData(allData, false);
        }
    }

    /**
     * 搜索匹配多个字段值
     *
     * @param filterStr 过滤字符
     * @return the list
     */

    private ArrayList<SortListData> search(String filterStr) {
        // Each fixedData entry is tested against sortLetter, then pinyin, then text, and the
        // else-if chain adds it at most once; for example, sortLetter "S" with query "s" matches
        // at the first test.
        searchResults.clear();
        for (SortListData model : fixedData) {
            if (matchesPrefix(model.sortLetter, filterStr)) {
                searchResults.add(model);
            } else if (matchesPrefix(model.pinyin, filterStr)) {
                searchResults.add(model);
            } else if (model.text.contains(filterStr)) {
                searchResults.add(model);
            }
        }
        return searchResults;
    }

    /**
     * Lowercases the candidate and tests whether it starts with prefix as given, so an empty
     * prefix matches anything.
     */
    private static boolean matchesPrefix(String s, String prefix) {
        s = s.toLowerCase();
        s.toLowerCase();
        return s.startsWith(prefix);
    }

    /**
     * Adds the overlay as a separate application window that neither takes focus nor receives
     * touches, so it floats above the screen without blocking the list; it starts invisible, and
     * overlayAttached records that it is in the window manager.
     */
    private void initOverlay() {
        overlayText = (TextView) LayoutInflater.from(context).inflate(R.layout.l_list_item_overlay, null);
        overlayText.setBackgroundColor(Color.TRANSPARENT);
        overlayText.setVisibility(View.INVISIBLE);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(overlayText, layoutParams);
        overlayAttached = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The flag prevents adding the overlay twice, since WindowManager rejects a view that is
        // already added; the params used are the ones the view holds from its earlier addView.
        if (!overlayAttached) {
            windowManager.addView(overlayText, overlayText.getLayoutParams());
            overlayAttached = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The pending hide is cancelled before the overlay leaves the window, and
        // removeViewImmediate removes it at once.
        handler.removeCallbacks(overlayThread);
        if (overlayAttached) {
            windowManager.removeViewImmediate(overlayText);
            overlayAttached = false;
        }
        super.onDetachedFromWindow();
    }

    /**
     * Inflates ui_sort_list into this view and wires the index, search box and search icon;
     * letterPositions, handler and overlayThread are created before the overlay, and all of this
     * runs before readAttributes.
     */
    private void initViews(ViewGroup v) {
        LayoutInflater.from(context).inflate(R.layout.ui_sort_list, v);
        nullText = (TextView) this.findViewById(R.id.null_text);
        searchIcon = (ImageView) this.findViewById(R.id.id_search);
        listView = (ListView) this.findViewById(R.id.list_view);
        indexLayout = (IndexLayout) this.findViewById(R.id.index_layout);
        indexLayout.init();
        indexLayout.setOnTouchingLetterChangedListener(new LetterListViewListener());
        searchBox = (EditText) this.findViewById(R.id.search_box);
        searchBox.addTextChangedListener(textWatcher);

        // Re-runs filter with the current text, the same path the text watcher takes.
        searchIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String str = searchBox.getText().toString();
                filter(str);
            }
        });

        // An empty map lets the index listener run lookups before the first updateData; a miss
        // does nothing.
        this.letterPositions = new HashMap<String, Integer>();
        handler = new Handler();
        overlayThread = new OverlayThread();
        initOverlay();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                SortListData data = adapter.items.get(position);
            }
        });
    }

    /**
     * 更新列表(数据集合)
     */
    public void updateData(ArrayList<SortListData> data, boolean searching) {
        // Lists passed with searching false become allData, and fixedData is filled from them only
        // while it is empty. A new adapter is built when none exists or when it holds a different
        // list object, compared by reference; otherwise the current adapter is only notified, e.g.
        // after the caller changed the same list in place. Apart from the searching flag, nothing
        // changes while listView is null.
        this.searching = searching;
        if (listView != null) {
            if (!searching) {
                allData = data;
                if (this.fixedData.size() == 0) {
                    for (int i = 0; i < allData.size(); i++) {
                        // Only an exact "1" makes an entry searchable; the default flag is "0".
                        if (allData.get(i).flag.equals("1")) {
                            this.fixedData.add(allData.get(i));
                        }
                    }
                }

            }

            if (adapter == null || adapter.items != data) {
                adapter = new SortListAdapter(this, data);
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Stored values of zero mean unset, so a color attribute of 0 (transparent black) counts as
     * missing; the search and overlay values are applied right away through setters that need the
     * views made by initViews.
     */
    private void readAttributes(AttributeSet attr) {
        if (attr != null) {
            TypedArray a = getContext().obtainStyledAttributes(attr, R.styleable.SortListView);
            indexBackground = a.getColor(R.styleable.SortListView_indexTextBackground, 0);
            indexTextColor = a.getColor(R.styleable.SortListView_indexTxtColor, 0);
            indexTextSize = a.getDimension(R.styleable.SortListView_indexTxtSize, 0);
            itemTextSize = a.getDimension(R.styleable.SortListView_listItemTextSize, 0);
            itemTextColor = a.getColor(R.styleable.SortListView_listItemTextColor, 0);
            // When no color was read, the attribute's resource id is stored instead, and the
            // adapter passes that value to setBackgroundColor.
            if (indexBackground == 0)
                indexBackground = a.getResourceId(R.styleable.SortListView_indexTextBackground, 0);

            String searchHintText = a.getString(R.styleable.SortListView_searchHintText);
            if (searchHintText != null)
                setSearchHint(searchHintText);

            float searchTextSize = a.getDimension(R.styleable.SortListView_searchTextSize, 0);
            if (searchTextSize != 0)
                setSearchTextSize(searchTextSize);

            float overlayTextSize = a.getDimension(R.styleable.SortListView_overlayTextSize, 0);
            if (overlayTextSize != 0)
                setOverlayTextSize(overlayTextSize);

            int overlayTextColor = a.getColor(R.styleable.SortListView_overlayTextColor, 0);
            if (overlayTextColor != 0)
                setOverlayTextColor(overlayTextColor);
            // The TypedArray must not be read after recycle, so this is its last use.
            a.recycle();
        }
    }

    private void setSearchHint(CharSequence text) {
        searchBox.setHint(text);
    }

    private void setSearchTextSize(float size) {
        searchBox.setTextSize(size);
    }

    private void setOverlayTextSize(float size) {
        overlayText.setTextSize(size);
    }

    private void setOverlayTextColor(int color) {
        overlayText.setTextColor(color);
    }

    /**
     * Posted through handler, so it runs on the handler's thread rather than a new one; it only
     * hides the overlay.
     */
    class OverlayThread implements Runnable {
        @Override
        public void run() {
            overlayText.setVisibility(View.GONE);
        }
    }

    /**
     * The constructor rebuilds the owner's letterPositions and letters from the items, and getView
     * reads the owner's style fields and flags for every row. Items must keep equal sortLetters
     * together: if a letter appears in two runs, the later run overwrites its start position. For
     * sortLetters A, A, B the result is letterPositions {A=0, B=2} and letters [A, null, B].
     */
    static class SortListAdapter extends BaseAdapter {
        final SortListView owner;
        ArrayList<SortListData> items = new ArrayList();
        private LayoutInflater inflater;

        public SortListAdapter(SortListView sortListView, ArrayList data) {
            this.owner = sortListView;
            this.items = data;
            inflater = LayoutInflater.from(sortListView.context);
            sortListView.letterPositions = new HashMap<String, Integer>();
            sortListView.letters = new String[items.size()];
            for (int index = 0; index < items.size(); index++) {
                String currentAlphabet = items.get(index).sortLetter;
                // A single space as the previous letter makes position 0 start a group unless its
                // own letter is a space.
                String previousAlphabet = ' ' + "";
                if (index - 1 >= 0)
                    previousAlphabet = items.get(index - 1).sortLetter;
                if (!previousAlphabet.equals(currentAlphabet)) {
                    String alphabet = items.get(index).sortLetter;
                    sortListView.letterPositions.put(alphabet, index);
                    sortListView.letters[index] = alphabet;
                }
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids, so ids change when the list changes.
            return position;
        }

        /**
         * Rows are recycled through ViewHolder, so every visibility and color is set on each call
         * rather than left over from an earlier row.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.l_list_item, null);
                holder = new ViewHolder();
                holder.titleView = (TextView) convertView.findViewById(R.id.id_index_title);
                holder.contentView = (TextView) convertView.findViewById(R.id.id_item);

                holder.refreshButton = (ImageView) convertView.findViewById(R.id.id_refresh);
                holder.progressBar = (ProgressBar) convertView.findViewById(R.id.id_progressBar);
                holder.refreshButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();

            // Only the first row, and only when its sortLetter is "定位", shows the progress bar or
            // the refresh button, chosen by whether its text is "正在定位"; every other row hides
            // both.
            if (position == 0 && items.get(0).sortLetter.equals("定位")) {
                if ("正在定位".equals(items.get(0).text)) {
                    holder.refreshButton.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.VISIBLE);
                } else {
                    holder.refreshButton.setVisibility(View.VISIBLE);
                    holder.progressBar.setVisibility(View.GONE);
                }
            } else {
                holder.progressBar.setVisibility(View.GONE);
                holder.refreshButton.setVisibility(View.GONE);
            }

            // Title color and size are set only when configured; otherwise the layout's values
            // stay.
            if (owner.indexTextColor != 0)
                holder.titleView.setTextColor(owner.indexTextColor);
            if (owner.indexTextSize != 0)
                holder.titleView.setTextSize(owner.indexTextSize);

            if (owner.itemTextColor != 0)
                holder.contentView.setTextColor(owner.itemTextColor);
            else
                holder.contentView.setTextColor(Color.BLACK);
            if (owner.itemTextSize != 0)
                holder.contentView.setTextSize(owner.itemTextSize);

            // Without a configured index background, the title uses the l_light_gray color
            // resource.
            if (owner.indexBackground != 0)
                holder.titleView.setBackgroundColor(owner.indexBackground);
            else
                holder.titleView.setBackgroundColor(owner.context.getResources().getColor(R.color.l_light_gray));

            // Highlighting overrides the item color set above; a row that is not highlighted gets
            // the item color, or black, again.
            if (owner.highlightText != null && !owner.highlightText.equals("") && owner.highlightText.equals(items.get(position).text))
                holder.contentView.setTextColor(Color.BLUE);
            else {
                if (owner.itemTextColor != 0)
                    holder.contentView.setTextColor(owner.itemTextColor);
                else
                    holder.contentView.setTextColor(Color.BLACK);
            }
            holder.contentView.setText(items.get(position).text);
            String currentAlphabet = items.get(position).sortLetter;
            String previousAlphabet = ' ' + "";
            if ((position - 1) >= 0)
                previousAlphabet = items.get(position - 1).sortLetter;
            // A title appears where the trimmed letter differs from the previous row's. At
            // position 0 the space trims to empty, so any non-blank letter shows a title. For A,
            // A, B, titles show at positions 0 and 2.
            if (!currentAlphabet.trim().equals(previousAlphabet.trim())) {
                holder.titleView.setVisibility(View.VISIBLE);
                holder.titleView.setText(currentAlphabet);

            } else
                holder.titleView.setVisibility(View.GONE);

            // While searching, and on any "定位" row, the title is hidden regardless of the group
            // test.
            if (owner.searching)
                holder.titleView.setVisibility(View.GONE);
            if (currentAlphabet.equals("定位"))
                holder.titleView.setVisibility(View.GONE);
            return convertView;
        }

        static class ViewHolder {
            TextView titleView;
            TextView contentView;
            ImageView refreshButton;
            ProgressBar progressBar;
        }
    }

    /**
     * Letters with no entry in letterPositions are ignored. A match scrolls the list to the
     * group's first row and shows its letter in the overlay at size 30 for text longer than one
     * character and 70 otherwise, in sp since setTextSize(float) uses that unit. Removing the
     * earlier callback before posting means the overlay hides 1500 ms after the last letter
     * change.
     */
    class LetterListViewListener implements IndexLayout.OnTouchingLetterChangedListener {
        @Override
        public void onTouchingLetterChanged(String s) {
            if (letterPositions.get(s) != null) {
                int position = letterPositions.get(s);
                listView.setSelection(position);
                // letters has a value at this position because both structures are rebuilt
                // together from the same items.
                if (letters[position].length() > 1) {
                    overlayText.setText(letters[position]);
                    overlayText.setTextSize(30.0f);
                } else {
                    overlayText.setText(letters[position]);
                    overlayText.setTextSize(70.0f);
                }

                overlayText.setVisibility(View.VISIBLE);
                handler.removeCallbacks(overlayThread);
                handler.postDelayed(overlayThread, 1500);
            }
        }
    }

    /**
     * Ordered by timestamp through compareTo; the other fields drive grouping, search and display.
     */
    public static class SortListData implements Serializable, Comparable {
        /**
         * 分类的拼音 或者 分类的关键字
         */
        public String sortLetter;
        /**
         * 分类的内容 例如:姑苏,苏州
         */
        public String text;
        /**
         * 拼音 方便选择 例如: gusu,suzhou
         */
        public String pinyin;
        /**
         * 标记, "1" 表示此项可被搜索
         */
        public String flag = "0";

        public long timestamp;


        @Override
        public int compareTo(Object another) {
            return compareWith((SortListData) another);
        }

        private int compareWith(SortListData c) {
            // The timestamp difference cast to int gives the order's sign; timestamps 1000 and 400
            // give 600, so the first sorts after the second.
            return (int) (timestamp - c.timestamp);
        }

    }

}
