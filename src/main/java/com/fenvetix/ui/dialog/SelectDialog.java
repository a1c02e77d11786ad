/*
 * Puts a list under the message of an AlertDialog so the user can pick one item or several
 * CommmonSelectData items. onCreate builds the list and adapter for the chosen mode, sets the
 * buttons, then hands the list to setUnderMessageView so the middle row can attach it. In
 * multi-select mode check states live in the adapter's map, and an item of type "0" cannot be
 * checked together with any other item. In single-select mode a tap records the position in the
 * adapter and reports index 1 to the delegate. getSelectedPositions reads the choice back from
 * whichever adapter is in use.
 */
package com.fenvetix.ui.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fenvetix.ui.R;
import com.fenvetix.ui.common.CommmonSelectData;
import com.fenvetix.ui.common.CommonSelectListAdapter;
import com.fenvetix.ui.common.ListUtil;
import com.fenvetix.ui.common.MuliSelectAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/** 通用列表选择Dialog 支持单选和多选 */
public class SelectDialog extends AlertDialog {

    private ListView listView;
    /**
     * Row scrolled to in single-select mode; defaults to the first row.
     */
    private int selectedIndex = 0;
    private ArrayList<CommmonSelectData> items;
    private boolean multiSelect;
    
    public SelectDialog(boolean multiSelect, ArrayList<CommmonSelectData> items){
       this.items=items;
       this.multiSelect=multiSelect;
    }
    
    /**
     * @param selectedIndex 当前选中项
     */
    public SelectDialog(boolean multiSelect, ArrayList<CommmonSelectData> items,int selectedIndex){
    	this.items=items;
    	this.multiSelect=multiSelect;
    	this.selectedIndex=selectedIndex;
    }
    

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must run before setUnderMessageView, because listView is assigned here.
		if (multiSelect)
			setupMultiSelect(items);
		else
			setupSingleSelect(items);
		
		setUnderMessageView(listView);
	}

	/**
	 * 获得选中数据
	 */
	public final ArrayList<Integer> getSelectedPositions() {
		ArrayList<Integer> positions = new ArrayList<Integer>();

		if (multiSelect) {
			MuliSelectAdapter adapter = (MuliSelectAdapter) listView
					.getAdapter();
			// Only positions mapped to true are returned, in the map's key order.
			Map<Integer, Boolean> map = adapter.getCheckedStates();
			Set keys = map.keySet();
			for (Iterator it = keys.iterator(); it.hasNext();) {
				int position = (Integer) it.next();
				if(map.get(position)){
					positions.add(position);
				}
			}
			
		} else {
			CommonSelectListAdapter adapter2 = (CommonSelectListAdapter) listView
					.getAdapter();
			int selectitem = adapter2.getSelectedPosition();
			// -1 means nothing is selected, which gives an empty list.
			if (selectitem != -1) {
				positions.add(selectitem);
			}
		}
		return positions;
	}
	
	private void setupMultiSelect(final ArrayList<CommmonSelectData> list){
		LinearLayout linearLayout = (LinearLayout) LinearLayout.inflate(
				getActivity(), R.layout.ui_select_list_dialog, null);
		listView = (ListView) linearLayout.findViewById(R.id.id_data_list);
		// Detaching the list from the inflated layout lets it be added to the dialog's container.
		linearLayout.removeAllViews();

		final MuliSelectAdapter adapter = new MuliSelectAdapter(
				getActivity(), list);
		

		listView.setAdapter(adapter);
		
		// Height is capped at six rows; for example, ten items show six rows and scroll.
		int k = list.size() > 6 ? 6 : list.size();
		ListUtil.setListViewHeight(listView, k);
		listView.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CheckBox cb = (CheckBox) view
						.findViewById(R.id.multiple_checkbox);
				// The box is toggled first, and its new state is written back after the clearing
				// loops so they cannot overwrite it.
				cb.toggle();
				

				// 如果某个选中时,则排斥"以下均不是"按钮
				String typetype = list.get(position).getType();
				if (typetype != null) {
					// Checking a type "0" item unchecks every item; checking any other item
					// unchecks only the type "0" items.
					if (typetype.equals("0")) {
						for (int i = 0; i < list.size(); i++) {

							adapter.getCheckedStates().put(i, false);
						}

					} else {
						for (int i = 0; i < list.size(); i++) {
							if (list.get(i).getType().equals("0")) {

								adapter.getCheckedStates().put(i, false);
							}

						}

					}

				}

				adapter.getCheckedStates().put(position, cb.isChecked());
				adapter.notifyDataSetChanged();

			}
		});

		// Cancel is index 0 and confirm is index 1.
		setButtonsRes(R.string.ui_cancel,R.string.ui_certain);
	}

	private void setupSingleSelect(final ArrayList<CommmonSelectData> list){
		LinearLayout linearLayout = (LinearLayout) LinearLayout.inflate(
				getActivity(), R.layout.ui_select_list_dialog, null);
		listView = (ListView) linearLayout.findViewById(R.id.id_data_list);
		linearLayout.removeAllViews();
		final CommonSelectListAdapter adapter = new CommonSelectListAdapter(
				getActivity(), list);

		listView.setAdapter(adapter);
		int k = list.size() > 6 ? 6 : list.size();
		ListUtil.setListViewHeight(listView, k);
		listView.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				adapter.setSelectedPosition(position);
				// A tap reports index 1 with a null view, without dismissing the dialog; the
				// delegate is cast to AlertDialogDelegate.
				if(delegate!=null) {
					((AlertDialogDelegate)delegate).onButtonClick(SelectDialog.this, null, 1);
				}

			}
		});

		// Single mode has only a cancel button, since a tap itself reports the choice.
		setButtonsRes(R.string.ui_cancel);
		
		// The offset is that child's top if a child exists at selectedIndex, otherwise 0.
		View view = listView.getChildAt(selectedIndex);
		int t = 0;
		if (null != view) {
			t = view.getTop();
		}
		listView.setSelectionFromTop(selectedIndex, t);
	}
}
