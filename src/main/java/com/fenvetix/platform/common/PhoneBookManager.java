/*
 * Reads the device contacts: one method looks up a display name by phone number, the other takes a
 * chosen contact's URI, gathers its phone numbers and hands one back through
 * OnPhoneNumberSelectedListener. With several numbers the choice is made in a dialog, so that
 * callback arrives later, on the user's tap.
 */
package com.fenvetix.platform.common;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.fenvetix.library.util.PhoneNumberUtil;
import com.fenvetix.library.util.StringUtil;
import com.fenvetix.library.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class PhoneBookManager {



	
	/**
	 * 根据手机号从手机通讯录中查找指定的手机联系人
	 * @param phoneNum
	 *            需要查找的电话号码
	 * @return 如果找到了则返回联系人名称 否则返回空
	 */
	public static String getContactName(Context context, String phoneNum) {
		String contactName = "";

		ContentResolver localContentResolver = context.getContentResolver();
		String[] projection = new String[] { ContactsContract.Data.DISPLAY_NAME, ContactsContract.PhoneLookup.NUMBER};
		Uri contactUri = Uri.withAppendedPath(
				ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
				Uri.encode(phoneNum));
		// The number is matched twice, through the filter URI path and through the NUMBER
		// selection.
		Cursor mCursor = localContentResolver.query(contactUri, projection,
				ContactsContract.PhoneLookup.NUMBER + "=?", new String[] { phoneNum }, null);

		if (mCursor == null || mCursor.getCount() == 0) {
			return contactName;
		}
		// Every matching row overwrites the name, so with several matches the last row's name is
		// returned; with no match or a null cursor the result is the empty string.
		while (mCursor.moveToNext()) {
			contactName = mCursor.getString(mCursor.getColumnIndex("display_name"));;
		}
		mCursor.close();
		return contactName;
	}

    public static void pickPhoneNumber(final Context context, final boolean validOnly, Uri uri, final OnPhoneNumberSelectedListener listener) {

        Cursor cursor = context.getContentResolver().query(uri, null, null,
                null, null);

        // A null or empty contact cursor ends the method here with no callback.
        if (cursor != null && cursor.getCount() > 0) {

            cursor.moveToFirst();
            // Only the first row of the given URI is used; its _ID selects the phone rows queried
            // next.
            String contactId = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
            ContentResolver contactResolver = context.getContentResolver();

            // 查找指定联系人id的所有电话号码列表
            Cursor telCursor = contactResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME},
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "="
                            + contactId, null, null);

            // 整理得到的电话号码列表
            HashSet<String> tels = new HashSet<String>();
            // Ends up as the display name from the last phone row, or empty when the contact has
            // no phone rows.
            String name = "";

            // Set when validOnly rejects at least one number, so the format toast appears only if
            // numbers existed but none passed.
            boolean b_invalid = false;
            while (telCursor.moveToNext()) {
                String tel = telCursor.getString(0);
                name = telCursor.getString(1);
                if(validOnly){

                    // The number is checked with separators removed but stored as read, so the
                    // listener receives it with its original separators.
                    if (StringUtil.isValid(tel)
                            && PhoneNumberUtil.isValidPhoneNumber(StringUtil
                            .removeSeparators(tel))) {
                        tels.add(tel);
                    } else {
                        b_invalid = true;
                    }

                }else {
                    tels.add(tel);
                }
            }

            final String contactName = name;

            // Built from the set, so duplicate numbers collapse to one and the list order follows
            // the set, not the cursor.
            List<String> validTels = new ArrayList<String>(tels);

            if (validTels.size() == 0) {

                if(b_invalid){
                    ToastUtil.showToast(context, "手机号码有误,格式不正确");
                }

                // With no usable number the listener still fires, with an empty tel.
                listener.onPhoneNumberSelected(name, "");
            }

            if (validTels.size() == 1) {
                listener.onPhoneNumberSelected(name, validTels.get(0));

            }

            if (validTels.size() > 1) {
                final List<String> phoneNumbers = validTels;
                String[] strArray = new String[validTels.size()];
                validTels.toArray(strArray);
                // An item tap reports the chosen number; cancelling reports nothing, so the
                // listener is not called at all.
                new AlertDialog.Builder(context)
                        .setTitle("请选择号码：")
                        .setItems(strArray,
                                new DialogInterface.OnClickListener() {
                                    /**
                                     * This method will be invoked when a button in the
                                     * dialog is clicked.
                                     *
                                     * @param dialog The dialog that received the click.
                                     * @param which  The position of the item clicked.
                                     */
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which) {

                                        listener.onPhoneNumberSelected(contactName, phoneNumbers.get(which));

                                    }
                                })
                        .setNegativeButton("取消",new DialogInterface.OnClickListener() {

                            @Override
                            public final void onClick(DialogInterface dialog, int which) {

                                dialog.cancel();

                            }
                        }).create().show();

            }

            // cursor is closed only on the non-empty path.
            telCursor.close();
            cursor.close();
        }
    }
    
    public interface OnPhoneNumberSelectedListener {
         void onPhoneNumberSelected(String contactName,String tel);
        
    }
}
