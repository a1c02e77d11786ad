package com.fenvetix.core.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 页面基类: 把生命周期事件转交给 delegate() 给出的处理者 (为 null 时不转交)
 */
public abstract class LKLActionBarActivity extends FragmentActivity {

	protected abstract LKLActivityDelegate delegate();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LKLActivityDelegate delegate = delegate();
		if (delegate != null) {
			delegate.onCreate(this, savedInstanceState);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		LKLActivityDelegate delegate = delegate();
		if (delegate != null) {
			delegate.onResume(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		LKLActivityDelegate delegate = delegate();
		if (delegate != null) {
			delegate.onPause(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LKLActivityDelegate delegate = delegate();
		if (delegate != null) {
			delegate.onDestroy(this);
		}
	}
}
