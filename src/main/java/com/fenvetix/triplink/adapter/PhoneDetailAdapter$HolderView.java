/*
 * Caches a number row's label and its call and message buttons for recycled rows.
 */
package com.fenvetix.triplink.adapter;

import android.widget.ImageButton;
import android.widget.TextView;

class PhoneDetailAdapter$HolderView {
	ImageButton callButton;
	ImageButton messageButton;
	TextView title;

	final PhoneDetailAdapter adapter;

	PhoneDetailAdapter$HolderView(PhoneDetailAdapter adapter) {
		this.adapter = adapter;
	}
}
