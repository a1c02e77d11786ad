package com.fenvetix.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN (test scope): the phone's own contacts provider (ContactsContract), holding the contacts
 * given to add: the contact list, a contact's numbers (Phone rows of a CONTACT_ID) and the contacts
 * of a number (PhoneLookup, spaces aside). Set up with
 * Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY).
 */
public class PhoneContacts extends ContentProvider {

    /** Each contact: its id, name and number (null for none). */
    private final List<String[]> contacts = new ArrayList<String[]>();

    public PhoneContacts add(String name, String number) {
        contacts.add(new String[]{String.valueOf(contacts.size() + 1), name, number});
        return this;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
            MatrixCursor rows = new MatrixCursor(new String[]{ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER});
            for (String[] c : contacts) {
                rows.addRow(new Object[]{c[0], c[1], c[2] != null ? 1 : 0});
            }
            return rows;
        }
        if (uri.toString().startsWith(ContactsContract.PhoneLookup.CONTENT_FILTER_URI.toString())) {
            MatrixCursor rows = new MatrixCursor(new String[]{"_id", "number", "display_name", "type", "label"});
            for (String[] c : contacts) {
                if (c[2] != null && c[2].replace(" ", "").equals(uri.getLastPathSegment().replace(" ", ""))) {
                    rows.addRow(new Object[]{c[0], c[2], c[1], 2, null});
                }
            }
            return rows;
        }
        MatrixCursor rows = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME});
        for (String[] c : contacts) {
            if (c[2] != null && (ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + c[0]).equals(selection)) {
                rows.addRow(new Object[]{c[2], c[1]});
            }
        }
        return rows;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
