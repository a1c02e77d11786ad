package com.fenvetix.triplink.activity.triplink.phonebook;

public class AddAndEditActivity extends android.app.Activity {
}
