package com.fenvetix.core.http;

import com.fenvetix.library.exception.BaseException;

/**
 * Http请求处理事件接口
 */
public class IHttpRequestEvents {
	/** 开始 */
	public void onStart(HttpRequest request) {
	}

	/** 成功 */
	public void onSuccess(HttpRequest request) {
	}

	/** 错误 */
	public void onFailure(HttpRequest request, BaseException exception) {
	}

	/** 完成 */
	public void onFinish(HttpRequest request) {
	}
}
