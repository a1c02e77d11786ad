/*
 * Reads the device contacts and builds one SortModel per contact, holding its phone numbers, a
 * pinyin search key and an index letter. Names that PhoneBookDao does not yet hold are stored, and
 * the full list is returned. loadContacts walks the contacts cursor. For each contact that reports
 * a phone, it runs a second query on the phone table filtered by contact id. buildSortModel then
 * turns each result into a model and saves it. After the cursor is closed, a refreshPhoneBook
 * broadcast lets listeners reload. The static lists are replaced on each call and for each
 * contact.
 */
package com.fenvetix.triplink.external;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.fenvetix.platform.bean.PhoneDetailNum;
import com.fenvetix.platform.bean.SortModel;
import com.fenvetix.platform.dao.PhoneBookDao;
import com.fenvetix.platform.phonebook.HanyuParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GetPhoneBookUtil {

	private static List<SortModel> sortModels;
	private static ArrayList<PhoneDetailNum> phoneNums;

	/** 电话簿的查询字段（此时查询name number phootoId contact_id） */
	private static final String[] columns = {
			ContactsContract.Contacts.DISPLAY_NAME,
			ContactsContract.CommonDataKinds.Phone.NUMBER,
			ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
			ContactsContract.CommonDataKinds.Phone.CONTACT_ID };

	public static List<SortModel> loadContacts(Context ctx) {
		sortModels = new ArrayList<SortModel>();

		Cursor cursor = ctx
				.getContentResolver()
				.query(ContactsContract.Contacts.CONTENT_URI, null, null, null,
						null);

		if (cursor.moveToFirst()) {
			int idColumnIndex = cursor
					.getColumnIndex(ContactsContract.Contacts._ID);
			int nameColumnIndex = cursor
					.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);

			do {
				String contactId = cursor.getString(idColumnIndex);
				String disPlayName = cursor.getString(nameColumnIndex);

				int hasPhone = cursor
						.getInt(cursor
								.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
				// A fresh list for each contact, so a contact without a phone still gets an empty
				// list.
				phoneNums = new ArrayList<PhoneDetailNum>();
				if (hasPhone > 0) {
					// Selects the phone rows whose CONTACT_ID equals this contact's _id.
					Cursor phones = ctx
							.getContentResolver()
							.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
									null,
									ContactsContract.CommonDataKinds.Phone.CONTACT_ID
											+ "=" + contactId, null, null);
					if (phones != null && phones.moveToFirst()) {
						do {
							String number = phones
									.getString(phones
											.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
							PhoneDetailNum phoneNum = new PhoneDetailNum();
							// Spaces are stripped from the label, so 138 1234 5678 becomes
							// 13812345678.
							phoneNum.setLabel(number.replace(" ", ""));
							phoneNum.setNumber(String.valueOf((number
									.replace(" ", "") + (int) (Math.random() * 1000))));
							phoneNums.add(phoneNum);
						} while (phones.moveToNext());
					}
					if (phones != null) {
						phones.close();
					}
				}
				sortModels.add(buildSortModel(phoneNums, disPlayName, contactId));
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();

			// Sent only when the cursor is non-null, after it has been fully read and closed.
			Intent intent = new Intent();
			intent.setAction("refreshPhoneBook");
			ctx.sendBroadcast(intent);
		}
		return sortModels;
	}

	private static SortModel buildSortModel(List<PhoneDetailNum> numberList,
			String displayName, String contactId) {

		SortModel sortModel = new SortModel();
		sortModel.setPhoneList(numberList);

		sortModel.setName(displayName);
		sortModel.setPersonId(contactId);
		sortModel.setAlways(1);
		sortModel.setPhone("");

		sortModel.setSearchKey(new HanyuParser().toPinyin(displayName));

		// The index letter comes from the first pinyin character: pinyin starting with z gives Z,
		// while pinyin starting with a digit or symbol falls through to #.
		String sortString = new HanyuParser().toPinyin(displayName).substring(0,
				1).toUpperCase(Locale.getDefault());
		if (sortString.matches("[A-Z]")) {
			sortModel.setSubtitle(sortString.toUpperCase(Locale.getDefault()));
		} else {
			sortModel.setSubtitle("#");
		}

		// Only store contacts not yet saved under this name
		if (!(PhoneBookDao.getInstance().search(displayName) != null && PhoneBookDao
				.getInstance().search(displayName).size() > 0)) {
			PhoneBookDao.getInstance().save(sortModel);
		}

		return sortModel;
	}

}
