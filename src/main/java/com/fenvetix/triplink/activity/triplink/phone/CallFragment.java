package com.fenvetix.triplink.activity.triplink.phone;

public class CallFragment extends android.support.v4.app.Fragment {
}
