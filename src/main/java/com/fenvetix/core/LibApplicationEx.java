package com.fenvetix.core;

import android.app.Application;

/**
 * 应用基类: 保存应用实例, 供库中无上下文的代码 (数据库、偏好设置) 使用
 */
public class LibApplicationEx extends Application {

	private static LibApplicationEx instance;

	public static LibApplicationEx getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}
