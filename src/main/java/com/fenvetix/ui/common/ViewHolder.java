package com.fenvetix.ui.common;

import android.util.SparseArray;
import android.view.View;

public class ViewHolder {

	/**
	 * Typical View.findViewById() but with an internal SparseArray as a cache for
	 * the Views, according to the provided id.
	 * @param view The view on which to call view.findViewById()
	 * @param id The R.id value for the View in the view's xml
	 * @return The requested View
	 */
	@SuppressWarnings("unchecked")
	public static <T extends View> T findCachedView(View view, int id) {
		// Caches child views in the view's tag, so the tag must be unused or already this
		// SparseArray. An id that is not found is cached as null and searched again on the next
		// call.
		SparseArray<View> holder = (SparseArray<View>) view.getTag();
		if (holder == null) {
			holder = new SparseArray<View>();
			view.setTag(holder);
		}
		
		View childView = holder.get(id);
		if (childView == null) {
			childView = view.findViewById(id);
			holder.put(id, childView);
		}
		return (T) childView;
	}
}
