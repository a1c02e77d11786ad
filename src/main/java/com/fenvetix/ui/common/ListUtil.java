/*
 * Caps a ListView's height when its adapter holds more than exceedCount rows, using the first
 * row's measured height for every row. With 100 px rows, 2 px dividers and exceedCount 3, the
 * height becomes 50 + 200 + 6 = 256, showing two and a half rows.
 */
package com.fenvetix.ui.common;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ListUtil {
	public static void setListViewHeight(ListView listView, int exceedCount) {

	    ListAdapter listAdapter = listView.getAdapter();
	    if (listAdapter == null) {
	        return;
	    }

	    if (listAdapter.getCount()>exceedCount) {
		    View listItem = listAdapter.getView(0, null, listView);
		    listItem.measure(0, 0);
		    int listItemHeight = listItem.getMeasuredHeight();
			int dividerHeight=listView.getDividerHeight();
		    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(  
		            LinearLayout.LayoutParams.FILL_PARENT,listItemHeight/2 + ((exceedCount - 1) * listItemHeight)+(exceedCount*dividerHeight));
		    listView.setLayoutParams(params);
	    	}

	}  

}
