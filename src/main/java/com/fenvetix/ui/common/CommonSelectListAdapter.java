/*
 * Single-choice list adapter over CommmonSelectData. Each row is a TwoLineSingleLineTextView
 * showing summary, subtitle, icon URL and badge, plus a right icon marking whether the row's
 * position equals selectedPosition. The constructor sets that position from the items' selected
 * flags, and setSelectedPosition changes it and asks the list to redraw. getView reuses recycled
 * rows through a Holder kept in the view tag.
 */
package com.fenvetix.ui.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.fenvetix.ui.R;
import com.fenvetix.ui.component.TwoLineSingleLineTextView;

import java.util.ArrayList;

public class CommonSelectListAdapter extends BaseAdapter {
	private Context context;
	private int selectedPosition = -1;// 选中的position,-1表示没有选中
	private ArrayList<CommmonSelectData> items = new ArrayList<CommmonSelectData>();
	private ArrayList<Integer> iconIds = new ArrayList<Integer>(); 
	private int selectedIconRes = 0;
	private boolean hideUnchecked = false;	
	private boolean showExtra = false;	

	public final void setSelectedPosition(int position) {
		selectedPosition = position;
		notifyDataSetChanged();// 通知listView刷新
	}

	public final int getSelectedPosition() {
		return selectedPosition;
	}

	private boolean showSelector = false;
	/**
	 * Every item flagged selected is visited in order, so when several are flagged the last one
	 * wins. With none flagged the position stays -1.
	 */
	private CommonSelectListAdapter(Context context, ArrayList<CommmonSelectData> items, byte multichoose) {
		this.context = context;
		this.items = items;
		this.iconIds = null;
		this.selectedIconRes = 0;
		this.showSelector = true;
		this.hideUnchecked = false;
		this.showExtra = false;
		if (this.items != null) {
			for (int i = 0; i < this.items.size(); i++) {
				if (this.items.get(i).isSelected()) {
					this.setSelectedPosition(i);
				}
			}
		}
	}

    public CommonSelectListAdapter(Context context, ArrayList<CommmonSelectData> items) {
		this(context, items, (byte) 0);
	}
		
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the data object; callers that need the entry
		// must index the list they supplied.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class Holder {
		TwoLineSingleLineTextView textView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = LinearLayout.inflate(context,R.layout.ui_common_select_list_item, null);
			holder = new Holder();
			holder.textView = (TwoLineSingleLineTextView) convertView.findViewById(R.id.id_item);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		if ((iconIds != null) && (iconIds.size() > 0)) {
			Drawable icon=context.getResources().getDrawable(iconIds.get(position).intValue());
			holder.textView.setLeftIcon(icon);	
		}
		holder.textView.setId(position);
		
		holder.textView.setFirstLineText(items.get(position).getSummary());
		// The subtitle must be non-null here; the data bean's constructor supplies an empty string
		// by default.
		if(items.get(position).getSubtitle().equals("")){
			holder.textView.hideSecondLine();
		}
		holder.textView.setSecondLineText(items.get(position).getSubtitle());
		holder.textView.setFirstLineTextColor(context.getResources().getColor(R.color. l_gray));
		holder.textView.setLeftIconUrl(items.get(position).getIconUrl());
		holder.textView.setBadgeText(items.get(position).getBadge());

		// The selected row gets selectedIconRes when it is set, otherwise the default done icon.
		// Other rows get no icon when hideUnchecked is on or a custom selected icon is set,
		// otherwise the default cancel icon. With the values the constructor sets, the done/cancel
		// pair is used.
		if (showSelector) {
			holder.textView.setRightIconVisibility(View.VISIBLE);
			if (position == selectedPosition) {
				if (selectedIconRes != 0) {
					Drawable icon=context.getResources().getDrawable(selectedIconRes);
					holder.textView.setRightIcon(icon);
		     
				} else {
					Drawable icon=context.getResources().getDrawable(R.drawable. ui_choose_done);
					holder.textView.setRightIcon(icon);	
				}
			} else {
				if (hideUnchecked) {
					holder.textView.setRightIcon((Drawable)null);
				} else if (selectedIconRes != 0) {
					holder.textView.setRightIcon((Drawable)null);
				} else {
					Drawable icon=context.getResources().getDrawable(R.drawable.ui_choose_cancel);
					holder.textView.setRightIcon(icon);
				}
			}
		} else {
			holder.textView.setRightIconVisibility(View.GONE);
		}
		if(showExtra) {
			holder.textView.setRightArrowVisibility(View.VISIBLE);
		}else {
			holder.textView.setRightArrowVisibility(View.GONE);
		}
		return convertView;
	}
}
