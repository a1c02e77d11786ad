/*
 * Feeds an AdapterView from a list of search results. Count and item lookups read that list, and
 * getView builds a row or reuses one, then fills its two text fields from the result at that
 * position. Each row built here is tagged with a holder, so a later rebind reads the views from
 * the tag.
 */
package com.fenvetix.triplink.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvetix.platform.bean.PhoneBookSearchResult;
import com.fenvetix.triplink.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for phone book search results; each row shows a result's name as the title and its
 * number as the subtitle.
 */
public class PhoneBookSearchResultAdapter extends BaseAdapter {

	/**
	 * Kept by reference rather than copied; a null argument becomes an empty list, so getCount
	 * returns 0 instead of failing.
	 */
	private List<PhoneBookSearchResult> results;
	private LayoutInflater inflater;
	private Context context;

	public PhoneBookSearchResultAdapter(Context context,
			List<PhoneBookSearchResult> results) {
		this.context = context;
		if (results == null) {
			this.results = new ArrayList<PhoneBookSearchResult>();
		} else {
			this.results = results;
		}
		this.inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return this.results.size();
	}

	@Override
	public Object getItem(int position) {
		return getResult(position);
	}

	/**
	 * Typed form of getItem; a position outside 0..getCount()-1 throws IndexOutOfBoundsException,
	 * as List.get does.
	 */
	public final PhoneBookSearchResult getResult(int position) {
		return this.results.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final View reNumView;
		if (convertView == null) {
			reNumView = this.inflater.inflate(R.layout.item_phone_book_re_notes,
					null);
			PhoneBookSearchResultAdapter$HolderView holderView = new PhoneBookSearchResultAdapter$HolderView(
					this);
			holderView.title = (TextView) reNumView
					.findViewById(R.id.tv_phone_book_contacts_name);
			holderView.subtitle = (TextView) reNumView
					.findViewById(R.id.tv_phone_book_contacts_text);
			// The cast after this branch depends on each recycled row having been built here and
			// carrying this holder.
			reNumView.setTag(holderView);
		} else {
			reNumView = convertView;
		}

		PhoneBookSearchResultAdapter$HolderView tag = (PhoneBookSearchResultAdapter$HolderView) reNumView
				.getTag();
		PhoneBookSearchResult result = getResult(position);
		tag.title.setText(result.getName());
		tag.subtitle.setText(result.getPhone());
		return reNumView;
	}
}
