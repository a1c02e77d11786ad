/*
 * Multi-choice list adapter over CommmonSelectData that shows each entry's summary and subtitle
 * next to a checkbox. The checkbox state comes from checkedStates, a map from position to checked
 * flag. The constructor fills the map from the items' selected flags, and getCheckedStates returns
 * that same map instance.
 */
package com.fenvetix.ui.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenvetix.ui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MuliSelectAdapter extends BaseAdapter {
	LayoutInflater inflater;
	private ArrayList<CommmonSelectData> items = new ArrayList<CommmonSelectData>();
	Map<Integer, Boolean> checkedStates;

	public final Map<Integer, Boolean> getCheckedStates() {
		return this.checkedStates;
	}

	public MuliSelectAdapter(Context context,
			ArrayList<CommmonSelectData> items) {
		this.checkedStates = new HashMap<Integer, Boolean>();
		this.inflater = LayoutInflater.from(context);
		// A null or empty list leaves the default empty list and an empty map, so getCount returns
		// 0. Otherwise every position from 0 to size minus one gets an entry, which getView relies
		// on when it unboxes the stored flag.
		if (items != null && items.size() > 0) {
			this.items = items;

			for (int i = 0; i < items.size(); i++) {
				this.checkedStates.put(i, false);
			}

			for (int j = 0; j < items.size(); j++) {
				if (items.get(j).isSelected()) {
					this.checkedStates.put(j, true);
				}
			}
		}

	}

	@Override
	public int getCount() {
		return this.items == null ? 0 : this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.ui_muti_select_item, null);
		}

		TextView title = (TextView) convertView
				.findViewById(R.id.multiple_title);
		title.setText(this.items.get(position).getSummary());

		TextView summary = (TextView) convertView
				.findViewById(R.id.multiple_summary);
		summary.setText(this.items.get(position).getSubtitle());

		CheckBox tv = (CheckBox) convertView
				.findViewById(R.id.multiple_checkbox);

		tv.setChecked(this.checkedStates.get(Integer.valueOf(position))
				.booleanValue());

		return convertView;
	}
}
