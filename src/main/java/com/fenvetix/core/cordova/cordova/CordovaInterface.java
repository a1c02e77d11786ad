package com.fenvetix.core.cordova.cordova;

import android.app.Activity;
import android.content.Intent;

/**
 * 承载网页的页面: 插件经它取得页面, 或启动页面并在其 onActivityResult 收到结果
 */
public interface CordovaInterface {

	Activity getActivity();

	/** 启动页面; 结果交给 plugin.onActivityResult */
	void startActivityForResult(CordovaPlugin plugin, Intent intent, int requestCode);
}
