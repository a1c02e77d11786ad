package com.fenvetix.triplink.activity.triplink.phonebook;

public class PhoneBookFragment extends android.support.v4.app.Fragment {
}
