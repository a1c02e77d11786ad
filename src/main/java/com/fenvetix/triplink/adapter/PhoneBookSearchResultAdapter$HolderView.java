/*
 * Caches a row's title and subtitle views so recycled rows skip repeated findViewById lookups.
 */
package com.fenvetix.triplink.adapter;

import android.widget.TextView;

class PhoneBookSearchResultAdapter$HolderView {
	TextView title;
	TextView subtitle;

	final PhoneBookSearchResultAdapter adapter;

	PhoneBookSearchResultAdapter$HolderView(
			PhoneBookSearchResultAdapter adapter) {
		this.adapter = adapter;
	}
}
