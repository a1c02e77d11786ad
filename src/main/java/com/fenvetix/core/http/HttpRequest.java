/*
 * Builds and runs one HTTP GET or POST on an async client through a fluent API, with an optional
 * file cache in front of it. execute binds the response handler to this request, then either sends
 * at once or, when a cache key and context are set, first delivers a cached body through the
 * handler's onSuccess and afterwards finishes or still goes to the network, depending on expiry
 * and the force flag. The handler calls back into onStart, onSuccess, onFailure and onFinish,
 * which forward to the events object; onSuccess also writes network responses into the cache kept
 * from the lookup. Stored cookies are attached before each send.
 */
package com.fenvetix.core.http;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.fenvetix.library.exception.BaseException;
import com.fenvetix.library.net.HttpRequestParams;
import com.fenvetix.library.util.StringUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;

import org.apache.http.Header;

/**
 * Http请求处理
 */
public class HttpRequest {

	protected String url = null;
	protected HttpClient client = null;
	protected HttpRequestParams params = null;
	protected HttpResponseHandler responseHandler = null;
	/**
	 * Set by sendRequest; stays null before sending, when the client is null, or for an unknown
	 * method, and isFinished treats null as finished.
	 */
	protected RequestHandle handle = null;
 	protected IHttpRequestEvents events = null;
	protected RequestMethod method = RequestMethod.GET;
	protected String cacheKey = null;
	/**
	 * Created by loadFromCache and kept so onSuccess can save the network response with the same
	 * rule and key.
	 */
	protected HttpCache cache = null;
	protected String tag = null;
	/**
	 * When true, a fresh cached response is still delivered, but a network request follows it.
	 */
	protected boolean forceNetwork = false;
	public Context context = null;

	public HttpRequest(HttpResponseHandler responseHandler, Context context) {
		this.params = new HttpRequestParams();
		this.client = new HttpClient();

		this.responseHandler = responseHandler;
		this.context = context;
	}

	public HttpRequest(Context context) {
		this(new DefaultHttpResponseHandler(), context);
	}

	public final HttpRequest setMethod(RequestMethod method) {
		this.method = method;
		return this;
	}

	public final HttpRequest setUrl(String url) {
		this.url = url;
		return this;
	}

	public final String getUrl() {
		return url;
	}

	public final HttpRequest setEvents(IHttpRequestEvents events) {
		this.events = events;
		return this;
	}

	/** 设置超时时间 */
    public final HttpRequest setTimeout(int timeout)
    {
        if (client != null)
        {
            client.setTimeout(timeout);
        }
        return this;
    }

    /** 设置缓存键 */
    public final HttpRequest setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return this;
    }

    /** 取缓存键 */
    protected final String getCacheKey() {
        return cacheKey;
    }

    /** 取Http请求参数 */
    public final HttpRequestParams getParams() {
        return params;
    }

    /** 取http响应 */
    public final HttpResponseHandler getResponseHandler() {
        return responseHandler;
    }

    /** 取上下文 */
    public final Context getContext() {
        return context;
    }

    /** 是否强制网络请求 */
    private boolean isForceNetwork() {
        return forceNetwork;
    }

    /** 设置强制请求 */
    public final HttpRequest setForceNetwork(boolean forceNetwork) {
        this.forceNetwork = forceNetwork;
        return this;
    }

    /** 执行 */
    public final HttpRequest execute() {
        if (method == null) {
            method = RequestMethod.GET;
        }

        // Must come before any send or cache delivery, because the handler routes every callback
        // through this request.
        responseHandler.setRequest(this);

        if (url != null && !url.isEmpty()) {
            onBeforeExecute();

			// Caching needs both a non-blank cache key and a context, since the rule asset and the
			// cache directory are reached through the context.
			if (!canUseCache()) {
				sendRequest();
			} else {
				handleCachedResponse();
			}

        } else {
            Log.e("HttpRequest", "url can not empty!");
        }

        return this;
    }

    public final HttpRequest cancel() {
    	// Only a live handle is cancelled; calling again after finish or cancel does nothing.
    	if(handle!=null && !handle.isCancelled() && !handle.isFinished()) {
    		// Wrapped so it can run off the main thread: on the main looper it starts on a new
    		// thread, elsewhere it runs inline.
    		Runnable runnable = new Runnable() {

    			private final boolean started = true;
    			private final HttpRequest request = HttpRequest.this;

    			public void run() {
    				request.handle.cancel(true);
    			}

    		};
    		// 主线程中另起线程取消
    		if (Looper.myLooper() == Looper.getMainLooper())
    			new Thread(runnable).start();
    		else
    			runnable.run();
    	}
    	return this;
    }

    public final boolean isFinished() {
    	// Also true when no handle was ever created, for example when a fresh cached response was
    	// served.
    	return handle == null || handle.isFinished();
    }

	/** 是否从缓存获取 */
	public final boolean isFromCache() {
		return responseHandler != null ? responseHandler.isFromCache() : false;
	}

	/** 获取缓存信息 */
	public final String getCacheInfo() {
		return cache != null ? cache.getCacheInfo() : null;
	}

	public final HttpRequest addHeader(String header, String value) {
		client.addHeader(header, value);
		return this;
	}

	/** 处理缓存结果 */
	private void handleCachedResponse() {
		byte[] bytes = loadFromCache();
		if (bytes != null && cache != null) {
			// 调用响应的成功回调
			responseHandler.fromCache = true;
			// fromCache is set first so this request's onSuccess skips re-saving the cached bytes;
			// a later network request resets it in the handler's onStart.
			responseHandler.onSuccess(200,
					new Header[] {}, bytes);

			// 如果缓存没有过期且不强制网络请求，则调用完成接口
			if (!cache.isExpired() && !isForceNetwork()) {
				responseHandler.onFinish();
			} else {
				// Expired but allowed content, or a forced refresh, is shown first and then
				// followed by a network request, so the handler's onSuccess can run twice.
				sendRequest();
			}
		} else {
			// No cached bytes, so the network is the only source.
			sendRequest();
		}
	}

	/** 是否使用缓存 */
	private boolean canUseCache() {
		return !StringUtil.isBlank(cacheKey) && context != null;
	}

	/** 发送请求 */
	private void sendRequest() {

		if (client != null && responseHandler != null) {
			// The Accept value comes from the handler, text/html unless a subclass overrides
			// getContentType.
			client.addHeader("Accept", responseHandler.getContentType());
		}

		// Cookies stored by CookieManager for this URL, from earlier Set-Cookie headers, are sent
		// back.
		String cookie = CookieManager.getInstance().getCookieHeader(url);
		if (cookie != null) {
			client.addHeader("Cookie", cookie);
		}

		// A method other than GET or POST leaves handle null and sends nothing.
		switch (method) {
		case POST:
			handle = postRequest();
			break;
		case GET:
			handle = getRequest();
			break;
		default:
			handle = null;
			break;
		}
	}

	/** POST请求 */
	private RequestHandle postRequest() {
		return (client == null) ? null : client
				.post(url, params, responseHandler);
	}

	/** GET请求 */
	private RequestHandle getRequest() {
		return (client == null) ? null : client.get(url, params,
				responseHandler);
	}

	/** 开始发送请求 */
	protected void onBeforeExecute() {
	}

	/** 加载缓存 */
	private byte[] loadFromCache() {
		cache = new HttpCache(this);
		return cache.getCachedResponse(cacheKey);
	}

	/** 保存缓存 */
	private void saveToCache() {
		// cache is null when caching was not used for this request, so nothing is saved.
		if (cache != null) {
			cache.saveResponse();
		}
	}

	/** 开始 */
	public void onStart() {
		if (events != null) {
			events.onStart(this);
		}
	}

	/** 完成 */
	public void onFinish() {
		if (events != null) {
			events.onFinish(this);
		}
	}

	/** 成功 */
	public void onSuccess() {
		// Saving sits inside this check, so network responses are cached only when an events
		// object is set.
		if (events != null) {
			// 缓存HTTP返回内容
			if (responseHandler != null && !responseHandler.isFromCache()) {
				saveToCache();
			}

			events.onSuccess(this);
		}
	}

	/** 出错 */
	public void onFailure(BaseException exception) {
		if (events != null) {
			events.onFailure(this, exception);
		}
	}

	/**
	 * Http请求类
	 */
	public static class HttpClient extends AsyncHttpClient {
	}

	/**
	 * 请求方式
	 */
	public enum RequestMethod {
		/** GET方式请求 */
		GET,
		/** POST方式请求 */
		POST;

	}

}
