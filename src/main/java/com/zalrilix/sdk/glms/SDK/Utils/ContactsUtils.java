/*
 * Reads every phone-number row from the device contacts provider into ContactInfo objects,
 * skipping rows that have no number.
 */
package com.zalrilix.sdk.glms.SDK.Utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.zalrilix.sdk.glms.SDK.model.ContactInfo;
import com.zalrilix.sdk.log.LOGManager;
import com.zalrilix.sdk.util.Utils;

import java.util.ArrayList;

public class ContactsUtils {
	/**
	 * Column order matters here, because getContacts reads name, number and contact id by indexes
	 * 0, 1 and 2.
	 */
	private static final String[] PHONES_PROJECTION = new String[] {
			"display_name", "data1",
			"contact_id" };

	public static ArrayList<ContactInfo> getContacts(Context context) {
		// 得到ContentResolver对象
		ContentResolver cr = context.getContentResolver();
		// 取得电话本号码的光标
		Cursor cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PHONES_PROJECTION, null,
				null, null);
		// This stays null when the query returns no cursor, so callers get null rather than an
		// empty list.
		ArrayList<ContactInfo> contactList = null;
		if (null != cursor) {
			contactList = new ArrayList<ContactInfo>();
			while (cursor.moveToNext()) {
				// 取得电话号码
				String number = cursor.getString(1);
				if (!TextUtils.isEmpty(number)) {
					ContactInfo contactInfo = new ContactInfo();
					contactInfo.setName(cursor.getString(0));
					// Non-digit characters are stripped from the number. A contact with several
					// numbers yields one entry per number row.
					contactInfo.setNumber(Utils.removeNonnumericChar(number));
					contactInfo.setContactId(cursor.getString(2));
					contactList.add(contactInfo);
				} else {
					LOGManager.w("没有号码" + cursor.getString(0));
				}
			}
		}
		return contactList;
	}
	
}
