package com.fenvetix.triplink.activity.triplink.phonebook;

public class AllPhoneBookActivity extends android.app.Activity {
}
