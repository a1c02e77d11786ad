/*
 * Abstract base for response handlers on the async HTTP client: it records the status, headers and
 * body of each response and relays lifecycle callbacks to the bound HttpRequest. Callbacks reach
 * the request only after setRequest, which HttpRequest.execute calls before sending. onSuccess and
 * getContentType are the overridable hooks, while the other callbacks are final. onFailure maps
 * transport exceptions to local status codes and wraps them in an HttpException, and fromCache
 * tells cached deliveries apart from network ones.
 */
package com.fenvetix.core.http;

import com.fenvetix.library.exception.HttpException;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLPeerUnverifiedException;

import org.apache.http.Header;
import org.apache.http.client.HttpResponseException;
import org.apache.http.conn.ConnectTimeoutException;

/**
 * Http请求结果处理器
 */
public abstract class HttpResponseHandler extends AsyncHttpResponseHandler {

	protected String successMessage = "";

	protected String failureMessage = "";

	protected Object tag = null;

	protected int resultCode = 0;


	protected HttpRequest request = null;

	/**
	 * Keyed by header name, so a later header with the same name replaces an earlier one.
	 */
	protected Map<String, Header> headers = new HashMap<String, Header>();
	/**
	 * After a failure, holds either the server status or the local code chosen in onFailure.
	 */
	protected int statusCode = 0;
	protected byte[] responseBody = null;
	/**
	 * Set true by HttpRequest before it delivers cached bytes, and reset by onStart when a network
	 * request begins.
	 */
	protected boolean fromCache = false;
	protected Object resultData = null;
	protected int dataType = 0;

	/** 获取成功信息 */
	public final String getSuccessMessage() {
		return successMessage;
	}

	/** 获取失败信息 */
	public final String getFailureMessage() {
		return failureMessage;
	}

	/** 取标签 */
	public final Object getTag() {
		return tag;
	}

	/** 设置返回代码 */
	public final void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	/** 取返回代码 */
	public final int getResultCode() {
		return resultCode;
	}

	/** 设置http请求 */
	public final void setRequest(HttpRequest request) {
		this.request = request;
	}

	/** 取状态码 */
	public final int getStatusCode() {
		return statusCode;
	}

	/** 取Http头 */
	public final Map<String, Header> getHeaders() {
		return headers;
	}

	/** 取响应 */
	public final byte[] getResponseBody() {
		return responseBody;
	}

	/** 取响应中的业务数据 (由子类解析; 数据类型为 2 时为原始字节) */
	public final Object getResultData() {
		return resultData;
	}

	/** 设置数据类型: 2 为原始字节, 其他为 JSON */
	public final void setDataType(int dataType) {
		this.dataType = dataType;
	}

	/** 是否获取自缓存 */
	public final boolean isFromCache() {
		return fromCache;
	}

	/** 获取内容类型 */
	public String getContentType() {
		// Sent as the Accept header by HttpRequest; subclasses override it for other content
		// types.
		return "text/html";
	}

	/**
	 * Final and empty, so no subclass receives progress updates.
	 */
	@Override
	public final void onProgress(long bytesWritten, long totalSize) {

	}

	@Override
	public final void onStart() {
		// A network request is starting: what it delivers is not the cached copy.
		fromCache = false;
		if (request != null)
			request.onStart();
	}

	/**
	 * Also called by HttpRequest for cached bodies with status 200 and no headers; an override
	 * that skips this call leaves headers, body and cookies unstored and the request unnotified.
	 */
	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
		storeHeaders(headers);
		this.statusCode = statusCode;
		// 获取HTTP返回内容
		responseBody = binaryData;
		// Runs after storeHeaders because saveCookies reads the Set-Cookie entry from the map.
		saveCookies();

		if (request != null) {
			request.onSuccess();
		}
	}

	@Override
	public final void onFailure(int statusCode, Header[] headers, byte[] response,
			Throwable e) {
		storeHeaders(headers);
		this.statusCode = statusCode;
		responseBody = response;
		String message = "";


		// An HTTP error response keeps the server's status code; every other failure replaces it
		// with a local code.
		if (e instanceof HttpResponseException) {
			this.statusCode = statusCode;
			message = e.getLocalizedMessage();
		} else if (e instanceof ConnectException) {
			// HttpHostConnectException or, from httpclient 4.5, the plain ConnectException it wraps.
			// Connection failures are mapped to local codes outside the HTTP range: 1002 host
			// unreachable, 1000 for connect or socket timeout, 1006 unverified TLS peer, 1003
			// anything else.
			this.statusCode = 1002;
			message = e.getLocalizedMessage();
		}else if (e instanceof ConnectTimeoutException) {
			this.statusCode = 1000;
			message = e.getLocalizedMessage();
		}else if (e instanceof SocketTimeoutException) {
			this.statusCode = 1000;
			message = e.getLocalizedMessage();
		}else if (e instanceof SSLPeerUnverifiedException) {
			this.statusCode = 1006;
			message = e.getLocalizedMessage();
		}else {
			this.statusCode = 1003;
			// A null throwable lands here and gets a fixed message instead of a dereference.
			message = e == null ? "unknown error" : e.getLocalizedMessage();
		}

		if (request != null) {
			// The exception carries the mapped code, not the status the client passed in.
			HttpException exception = new HttpException(this.statusCode, "", message,e);
			request.onFailure(exception);
		}
	}

	/**
	 * Final and empty, so retries are not reported to subclasses.
	 */
	@Override
	public final void onRetry(int retryNo) {

	}

	@Override
	public final void onFinish() {
		if (request != null) {
			request.onFinish();
		}
	}

	/**
	 * Returns null for a null body or an unsupported charset name instead of throwing.
	 */
	public static String decode(byte[] response, String charset) {
		String str = null;
		try {
			if (response != null) {
				str = new String(response, charset);
			}
		} catch (UnsupportedEncodingException ignored) {
		}
		return str;
	}

	protected final void saveCookies() {
		// storeHeaders keeps one header per name, so only the last Set-Cookie header of a response
		// reaches CookieManager.
		Header cookieHeader = headers.get("Set-Cookie");
		if (cookieHeader != null) {
			CookieManager.getInstance().storeCookies(request.getUrl(),
					cookieHeader.getValue());
		}
	}

	protected final void storeHeaders(Header[] headers) {
		if (headers != null) {
			for (Header header : headers) {
				// Cached deliveries pass an empty array, so headers from the previous network
				// response stay in the map.
				this.headers.put(header.getName(), header);
			}
		}
	}
}
