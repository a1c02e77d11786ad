/*
 * Shows a web page inside a WebView on the home screen and mirrors its loading state on the host
 * HomeActivity. onCreateView binds the view and configures the WebView through setupWebView before
 * loading the page, so the settings and clients apply from the first request. The webViewClient
 * callbacks call showLoading when a page starts and hideLoading when it finishes or fails, each
 * through homeActivity.onResendCode() and only while homeActivity is set. onResume reports the
 * fragment to StatisticManager.
 */
package com.fenvetix.triplink.activity.home;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenvetix.library.util.LogUtil;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.platform.config.Config;
import com.fenvetix.platform.statistic.StatisticManager;
import com.fenvetix.triplink.R;

public class BuyFragment extends Fragment {

	WebView webView;
	HomeActivity homeActivity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);

		ViewGroup rootView = (ViewGroup) inflater.inflate(
				R.layout.fragment_buycar, null);

		webView = (WebView) rootView.findViewById(R.id.webView_webview);
		// The cast throws ClassCastException under any other host activity; the client callbacks
		// below rely on this reference.
		homeActivity = (HomeActivity) getActivity();
		setupWebView();
		// The page is on the web server, whose address is a setting (Config.getWebBaseUrl).
		webView.loadUrl(Config.getWebBaseUrl() + getString(R.string.buycar_url));

		return rootView;
	}

	private void setupWebView() {

		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(webChromeClient);

		WebSettings settings = webView.getSettings();

		// Overview mode plus a wide viewport zoom the page out to fit the screen width, and
		// SINGLE_COLUMN reflows text; zoom support lets the user enlarge it again.
		settings.setSupportZoom(true);
		settings.setLoadWithOverviewMode(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setUseWideViewPort(true);


		// The file-URL setters exist only from API 16, so they are called through Level16Apis
		// behind this check to keep them off older devices.
		if (Build.VERSION.SDK_INT > 15) {
			Level16Apis.restrictFileUrlAccess(settings);
		}

		settings.setJavaScriptEnabled(true);
		settings.setDefaultTextEncodingName("UTF-8");


		// One private app directory named database is used for web SQL databases, geolocation
		// permissions and the app cache.
		String databasePath = ApplicationEx.getInstance().getDir("database",
				Context.MODE_PRIVATE).getPath();

		settings.setDatabaseEnabled(true);
		settings.setDatabasePath(databasePath);
		settings.setDomStorageEnabled(true);
		settings.setGeolocationDatabasePath(databasePath);
		settings.setGeolocationEnabled(true);
		// 5 * 1024 * 1024 = 5,242,880 bytes of app cache.
		settings.setAppCacheMaxSize(5 * 1024 * 1024);
		settings.setAppCachePath(ApplicationEx.getInstance().getDir("database",
				Context.MODE_PRIVATE).getPath());
		settings.setAppCacheEnabled(true);
		settings.setAllowFileAccess(true);
	}

	/**
	 * Field initializers run when the fragment is constructed, so both clients exist before
	 * setupWebView installs them.
	 */
	private WebViewClient webViewClient = new WebViewClient() {

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);

            if(homeActivity!=null)
                homeActivity.onResendCode().hideLoading();

		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			LogUtil.logEmpty();

			webView.loadUrl(url);

			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			LogUtil.logEmpty();


			if(homeActivity!=null)
                homeActivity.onResendCode().hideLoading();

		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			LogUtil.logEmpty();

			if(homeActivity!=null)
                homeActivity.onResendCode().showLoading();

		}
	};

	/**
	 * The empty onReceivedTitle ignores page titles.
	 */
	private WebChromeClient webChromeClient = new WebChromeClient() {

		@Override
		public void onReceivedTitle(WebView view, String title) {

		}

	};

	@Override
	public void onResume() {
		super.onResume();
		StatisticManager.getInstance();
		StatisticManager.traceFragment("BuyFragment");
	}

	@TargetApi(16)
	static class Level16Apis {
		static void enableUniversalAccess(WebSettings settings) {
			settings.setAllowUniversalAccessFromFileURLs(true);
		}

		static void restrictFileUrlAccess(WebSettings settings) {
			settings.setAllowUniversalAccessFromFileURLs(false);
			settings.setAllowFileAccessFromFileURLs(false);
		}
	}
}
