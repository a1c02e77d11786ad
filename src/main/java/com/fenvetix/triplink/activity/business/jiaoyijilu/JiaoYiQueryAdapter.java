/*
 * Feeds a pinned-section list of transaction records grouped by month. It keeps two lists:
 * records, holding month groups and their details, and items, a flat row list supplied through
 * setItems. getCount, getView and getItemViewType read only items; each Item's section and
 * childIndex then point back into records. Type 1 items are pinned month headers and type 0 items
 * are detail rows. appendRecords, removeDetail and toggleExpand change only records, and none of
 * the mutators call notifyDataSetChanged.
 */
package com.fenvetix.triplink.activity.business.jiaoyijilu;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvetix.library.util.DateUtil;
import com.fenvetix.triplink.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class JiaoYiQueryAdapter extends BaseAdapter implements
		PinnedSectionRefreshListView.PinnedSectionListAdapter {
	/**
	 * Null until the first appendRecords call, and again after clear.
	 */
	private List<JiaoYiRecordBean> records;
	private List<Item> items;
	private Context context;
	private String tag = "JiaoYiQueryAdapter";
	/**
	 * Refreshed on every getCount call from the current size of items.
	 */
	private int itemCount = 0;

	private ColorStateList abnormalColor;
	private ColorStateList successColor;
	private ColorStateList labelColor;

	public JiaoYiQueryAdapter(Context context) {
		this.context = context;
		Resources resources = context.getResources();
		abnormalColor = resources.getColorStateList(R.color.cl_bkg);
		successColor = resources.getColorStateList(R.color.cl_blue);
		labelColor = resources.getColorStateList(R.color.label_color);
	}

	/**
	 * Merges a new page into records. When the new page's first group has the same month as the
	 * last stored group, the two are joined. Example: stored [A, B] and new [B2, C], where B2
	 * shares B's month: B gains B2's details, then C is added, giving [A, B, C]. A null page
	 * changes nothing, though it still creates the empty records list.
	 */
	public final void appendRecords(List<JiaoYiRecordBean> newRecords) {
		if (records == null) {
			records = new ArrayList<JiaoYiRecordBean>();
		}
		if (newRecords == null) {
			return;
		}
		if (records.isEmpty()) {
			records.addAll(newRecords);
		} else {
			int size = records.size();
			String oldLastDate = records.get(size - 1).getMonth();
			// Once records has entries, get(0) requires newRecords to hold at least one group.
			String newLastDate = newRecords.get(0).getMonth();
			if (oldLastDate.equals(newLastDate)) {
				records.get(size - 1).getDetails().addAll(newRecords.get(0).getDetails());
				// Starts at 1 because group 0 was already merged into the stored last group.
				for (int i = 1, s = newRecords.size(); i < s; i++) {
					records.add(newRecords.get(i));
				}
			} else {
				records.addAll(newRecords);
			}
		}

	}

	/**
	 * After this, getCount returns 0 and getDetail and getListItem return null until new data
	 * arrives.
	 */
	public final void clear() {
		if (records != null) {
			records.clear();
			records = null;
		}
		if (items != null) {
			items.clear();
			items = null;
		}
	}

	/**
	 * Removes detail c from group g. Negative indexes are ignored, and items keeps its old
	 * childIndex values.
	 */
	public final void removeDetail(int g, int c) {
		if (records == null || g < 0 || c < 0) {
			return;
		}
		records.get(g).getDetails().remove(c);
	}

	public final List<JiaoYiRecordBean> getRecords() {
		return records;
	}

	public final void setItems(List<Item> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		if (items == null) {
			itemCount = 0;
		} else {
			itemCount = items.size();
		}
		return itemCount;
	}

	public final JiaoYiDetailBean getDetail(int g, int c) {
		if (records == null) {
			return null;
		}
		return records.get(g).getDetails().get(c);
	}

	public final Item getListItem(int position) {
		if (items == null) {
			return null;
		}
		return items.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getListItem(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * 展开合并
	 */
	public final synchronized void toggleExpand(int section) {
		if (records == null) {
			return;
		}
		JiaoYiRecordBean recordBean;
		JiaoYiDetailBean detailBean;
		boolean collapsed = false;
		int detailCount = getDetailCount(section);
		recordBean = records.get(section);
		collapsed = recordBean.isCollapsed();// 判断该section当前是否折叠

		for (int i = 0; i < detailCount; i++) {
			detailBean = recordBean.getDetails().get(i);
			if (detailBean != null) {
				detailBean.setCollapsed(!collapsed);
			}
		}

		recordBean.setCollapsed(!collapsed);
	}

	private int getDetailCount(int section) {
		if (records == null) {
			return 0;
		}
		List<JiaoYiDetailBean> details = records.get(section).getDetails();
		if (details == null) {
			return 0;
		}
		return details.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Item item = getListItem(position);
		View view = convertView;
		// Any type other than 0 or 1 returns convertView unbound.
		switch (item.type) {
		case 0:
			view = bindItemView(view, item, position);
			break;
		case 1:
			view = bindSectionView(view, item);
			break;
		}
		return view;
	}

	/**
	 * 格式化时间
	 */
	private static String formatTime(long time) {
		// A time of zero or less is shown as an empty string.
		return time > 0 ? DateUtil.formatMillis(time, "yyyy-MM-dd HH:mm") : "";
	}

	private View bindItemView(View convertView, Item item, int position) {
		View view = convertView;
		ItemViewHolder viewHolder;
		// Recycled views arrive only for the same view type, so the cast of the tag to
		// ItemViewHolder matches the layout.
		if (convertView == null) {
			view = LayoutInflater.from(context).inflate(R.layout.list_item_jiaoyi_record, null);
			viewHolder = new ItemViewHolder(this, view);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ItemViewHolder) view.getTag();
		}

		JiaoYiDetailBean detailBean = getDetail(item.section, item.childIndex);

		// Hides the divider under the last detail of a group unless that group is the last one.
		// Example: with two groups of three details each, child 2 of section 0 hides it, while
		// child 2 of section 1 keeps it.
		if (position == item.position
				&& item.childIndex + 1 == getDetailCount(item.section)
				&& item.section + 1 != records.size()) {
			viewHolder.divider.setVisibility(View.INVISIBLE);// 最后一条不显示分割线，最后一组最后一条显示分隔线
		} else {
			viewHolder.divider.setVisibility(View.VISIBLE);// 显示分隔线
		}
		if (detailBean != null) {
			// 设置字体颜色
			viewHolder.titleText.setTextColor(labelColor);
			viewHolder.remarkText.setTextColor(labelColor);

			viewHolder.titleText.setText(detailBean.getTitle());

			viewHolder.remarkText.setText(detailBean.getRemark());
			// A null or empty remark is shown as "", replacing the value set just above.
			String remark = detailBean.getRemark();
			if (TextUtils.isEmpty(remark)) {
				viewHolder.remarkText.setText("");
			} else {
				viewHolder.remarkText.setText(remark);
			}

			viewHolder.dateText.setText(formatTime(detailBean.getTradeTime()));
			viewHolder.amountText.setText(detailBean.getAmountText());

			String result = detailBean.getStatus();
			// Code "00" shows the amount in the success colour. Any other code uses the abnormal
			// colour, and reconcile state 1 also appends a string resource to the amount.
			if (result.equals("00")) {// 成功
				viewHolder.amountText.setTextColor(successColor);
			} else {
				viewHolder.amountText.setTextColor(abnormalColor);
				if (detailBean.getReconcileState() ==1) { //对账中
					viewHolder.amountText.append(context.getResources().getString(R.string.title_Jiaoyijilu_duizhangzhong));
				}
			}

			// Collapsing hides the content and divider with GONE, overriding the divider
			// visibility chosen above.
			viewHolder.contentLayout.setVisibility(detailBean.isCollapsed() ? View.GONE
					: View.VISIBLE);// 折叠／展开
			viewHolder.divider.setVisibility(detailBean.isCollapsed() ? View.GONE
					: View.VISIBLE);// 折叠／展开

		}
		return view;
	}

	/**
	 * Splits on "/" and reads the first part as the month and the second as the year. A match with
	 * the current calendar month gives "本月", and any other value gives the input unchanged. Input
	 * without a slash gives "". Non-numeric parts make parseInt throw NumberFormatException.
	 */
	private static String formatSectionDate(String month) {
		Calendar now = new GregorianCalendar();
		String result = "";
		String[] str = month.split("/");
		if (str != null && str.length > 1) {
			int year = Integer.parseInt(str[1]);
			int m = Integer.parseInt(str[0]);
			if (m == (now.get(Calendar.MONTH) + 1)
					&& year == now.get(Calendar.YEAR)) {
				result = "本月";
			} else {
				result = month;
			}
		}
		return result;
	}

	/**
	 * Binds a month header: its label, its income and expense prefixed with "¥ ", and an arrow
	 * that reflects whether the group is collapsed.
	 */
	private View bindSectionView(View convertView, Item item) {
		View view = convertView;
		SectionViewHolder viewHolder;
		JiaoYiRecordBean recordBean = null;
		if (convertView == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.list_section_jiaoyi_record, null);
			viewHolder = new SectionViewHolder(this);
			viewHolder.dateText = (TextView) view.findViewById(R.id.tv_record_statics_date);
			viewHolder.incomeText = (TextView) view.findViewById(R.id.tv_record_statics_income);
			viewHolder.expenseText = (TextView) view.findViewById(R.id.tv_record_statics_expense);
			viewHolder.arrowIcon = (ImageView) view.findViewById(R.id.left_arrow);
			view.setTag(viewHolder);
		} else {
			viewHolder = (SectionViewHolder) view.getTag();
		}

		if (records != null) {
			recordBean = records.get(item.section);

			viewHolder.dateText.setText(recordBean == null ? "": formatSectionDate(recordBean.getMonth()));
			viewHolder.incomeText.setText(recordBean == null ? "" : "¥ "+ JiaoYiRecordBean.formatAmount(recordBean.getIncome()));
			viewHolder.expenseText.setText(recordBean == null ? "" : "¥ "+ JiaoYiRecordBean.formatAmount(recordBean.getExpense()));
			if (recordBean.isCollapsed()) {
				viewHolder.arrowIcon.setImageResource(R.drawable.ic_arrow_left_r90);
			} else {
				viewHolder.arrowIcon.setImageResource(R.drawable.ic_arrow_left);
			}
		}
		return view;
	}

	@Override
	public int getViewTypeCount() {
		// Matches the two Item.type values 0 and 1, which getItemViewType returns directly.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		Item item = getListItem(position);
		return item.type;
	}

	@Override
	public final boolean isItemViewTypePinned(int viewType) {
		// Only type 1 headers stay pinned at the top while scrolling.
		return viewType == 1;
	}

	/**
	 * type is fixed at construction. The other fields are set by whoever builds the items list.
	 */
	public static class Item {

		public final int type;

		public int section;
		public int childIndex;
		/**
		 * Compared with the adapter position in bindItemView before the divider is hidden.
		 */
		public int position;

		public Item(int type) {
			this.type = type;
		}
	}

	/**
	 * Its view fields are filled in bindSectionView, unlike ItemViewHolder, which looks up its own
	 * views.
	 */
	class SectionViewHolder {
		final JiaoYiQueryAdapter adapter;

		TextView dateText;
		TextView incomeText;
		TextView expenseText;
		ImageView arrowIcon;// 向右或向下指示

		SectionViewHolder(JiaoYiQueryAdapter adapter) {
			this.adapter = adapter;
		}
	}

	class ItemViewHolder {
		final JiaoYiQueryAdapter adapter;

		TextView titleText;
		TextView remarkText;
		TextView dateText;
		TextView amountText;

		LinearLayout container;
		View divider;
		RelativeLayout contentLayout;
		Button actionButton;

		public ItemViewHolder(JiaoYiQueryAdapter adapter, View convertView) {
			this.adapter = adapter;
			titleText = (TextView) convertView.findViewById(R.id.tv_item_title);
			remarkText = (TextView) convertView.findViewById(R.id.tv_item_remark);
			dateText = (TextView) convertView.findViewById(R.id.tv_item_time);
			amountText = (TextView) convertView.findViewById(R.id.tv_item_right);

			container = (LinearLayout) convertView.findViewById(R.id.container);
			divider = convertView.findViewById(R.id.divider);
			contentLayout = (RelativeLayout) convertView.findViewById(R.id.content_layout);
			actionButton = (Button) convertView.findViewById(R.id.bt_action);
		}
	}
}
