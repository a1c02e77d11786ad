/*
 * Common base for this app's activities, adding nothing to BaseActionBarActivity.
 */
package com.fenvetix.triplink.activity;

import com.fenvetix.platform.activity.BaseActionBarActivity;

public abstract class AppBaseActivity extends BaseActionBarActivity {

}
