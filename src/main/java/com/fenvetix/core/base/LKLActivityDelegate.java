package com.fenvetix.core.base;

import android.app.Activity;
import android.os.Bundle;

/**
 * 页面生命周期的外部处理者, 由 LKLActionBarActivity 转交; 方法均为空, 子类只覆盖关心的事件
 */
public class LKLActivityDelegate {

	public void onCreate(Activity activity, Bundle savedInstanceState) {
	}

	public void onResume(Activity activity) {
	}

	public void onPause(Activity activity) {
	}

	public void onDestroy(Activity activity) {
	}
}
