/*
 * Shows time-limited advertisements as an auto-advancing ViewPager slideshow with dot indicators.
 * loadAds must run first because it creates the lists and reads the screen metrics. It shows
 * cached ads whose begin and end times bracket now, then requests fresh data using the stored
 * timestamp. A successful reply that carries an updateTime replaces the active list, caches it and
 * rebuilds the pages. The pager adapter and the image handler share activeAds, pageViews,
 * currentPage and handler with this class.
 */
package com.fenvetix.triplink.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenvetix.core.http.HttpRequest;
import com.fenvetix.core.http.IHttpRequestEvents;
import com.fenvetix.library.exception.BaseException;
import com.fenvetix.library.util.StringUtil;
import com.fenvetix.platform.common.LklPreferences;
import com.fenvetix.platform.http.BusinessRequest;
import com.fenvetix.platform.launcher.BusinessLauncher;
import com.fenvetix.platform.request.CommonRequestFactory;
import com.fenvetix.triplink.R;
import com.fenvetix.triplink.activity.home.CardFragment;
import com.fenvetix.triplink.activity.home.HomeActivity;
import com.fenvetix.triplink.bean.AdType;
import com.fenvetix.triplink.bean.Advertisement;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 轮播图广告控制器
 */
public class AdvertisementController implements OnPageChangeListener {

	private final String timestampKey = "ad_timestamp";
	private final String listKey = "ad_list";

	private Activity activity;
	ViewPager viewPager;
	ViewGroup indicatorContainer;

	List<Advertisement> activeAds;

	List<View> pageViews;

	private AdvertisementController$AdsPagerAdapter pagerAdapter;
	AdvertisementController$ImageHandler handler;

	int currentPage = 0;

	String updateTime;
	List<Advertisement> pendingAds;

	private DisplayMetrics metrics;
	private float density;

	private String timestamp;

	private static int pageLimit = 5;

	public AdvertisementController(Activity activity, ViewPager viewPager,
			ViewGroup indicatorContainer) {
		this.activity = activity;
		this.viewPager = viewPager;
		this.indicatorContainer = indicatorContainer;
	}

	public final void loadAds() {
		activeAds = new ArrayList<Advertisement>();
		pendingAds = new ArrayList<Advertisement>();
		metrics = activity.getResources().getDisplayMetrics();
		density = metrics.density;
		// 首次加载
		if (LklPreferences.getInstance().getString(listKey).equals("")) {
			requestAds();
		} else {

			// 如果缓存列表出错
			try {
				JSONArray array = new JSONArray(LklPreferences.getInstance()
						.getString(listKey));
				pendingAds.addAll(Advertisement.parseList(array));
				// 查看当前时间能否放入
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				// Formatting and then reparsing drops the milliseconds, so now is compared at the
				// same second precision as the stored times.
				Date now = sdf.parse(sdf.format(new Date()));

				for (int i = 0; i < pendingAds.size(); i++) {
					Advertisement adv = pendingAds.get(i);
					Date begin = sdf.parse(adv.beginTime);
					Date end = sdf.parse(adv.endTime);
					// Both bounds are exclusive, so an ad is skipped at the exact second it begins
					// or ends.
					if (now.getTime() > begin.getTime()
							&& now.getTime() < end.getTime()) {
						activeAds.add(adv);
					}
				}
				pendingAds.clear();
			} catch (Exception e) {
				e.printStackTrace();
			}

			startSlideshow();

			// 更新推荐列表
			requestAds();

		}

	}

	public final void startSlideshow() {
		createPageViews();
		updateIndicator(0);
		// With no active ads, nothing is attached and no handler is created, so the pager keeps
		// whatever adapter it had.
		if (pageViews != null && pageViews.size() != 0) {
			pagerAdapter = new AdvertisementController$AdsPagerAdapter(this,
					pageViews);
			viewPager.setAdapter(pagerAdapter);
			viewPager.setCurrentItem(0);
			if (handler != null) {
				// The previous handler's queued messages are dropped so an old timer does not keep
				// advancing the pager alongside the new one.
				handler.removeCallbacksAndMessages(null);
			}
			handler = new AdvertisementController$ImageHandler(this,
					new WeakReference<Activity>(activity));
			handler.sendEmptyMessageDelayed(
					AdvertisementController$ImageHandler.AUTOMATICLLY_CIRCLES,
					3000);
			viewPager.setOnPageChangeListener(this);
		}
	}

	private void createPageViews() {
		pageViews = new ArrayList<View>();// 图片滑动页的集合
		int screenWidth = metrics.widthPixels;
		// Each page is the full screen width and 100 dp high, for example 300 px on a screen of
		// density 3.0.
		int imageHeight = (int) (density * 100);
		for (int index = 0; index < activeAds.size(); index++) {
			ImageView view = (ImageView) LayoutInflater.from(activity)
					.inflate(R.layout.v2_view_image, null);
			// The tag is the ad's index in activeAds; click handling and getItemPosition read it
			// back.
			view.setTag(index);

			Picasso.with(activity).load(activeAds.get(index).imageUrl).resize(screenWidth, imageHeight).into(view);
			
			pageViews.add(view);
		}
	}

	private void requestAds() {
		// 获取时间戳
		timestamp = LklPreferences.getInstance().getString(timestampKey);
		if (StringUtil.isBlank(timestamp))
			timestamp = "0";
		BusinessRequest request = CommonRequestFactory.requestContent(activity,
				"1", timestamp);
		// Runs in the background with no progress dialog or error message, and onFailure only
		// calls super, so a failure leaves the current slideshow as it is.
		request.setShowProgress(false);
		request.setShowErrorMessage(false);
		// 后台拉取
		request.setEvents(new IHttpRequestEvents() {

			@Override
			public void onFailure(HttpRequest httprequest, BaseException exception) {
				super.onFailure(httprequest, exception);
			}

			@Override
			public void onSuccess(HttpRequest req) {
				super.onSuccess(req);
				JSONObject responseBody = (JSONObject) req.getResponseHandler()
						.getResultData();
				updateTime = responseBody.optString("updateTime");
				// 存储广告
				if (StringUtil.isValid(updateTime)) {
					activeAds.clear();
					pendingAds = Advertisement
							.parseList(responseBody.optJSONArray("list"));

					// 筛选可用广告
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					String cur = sdf.format(new Date());
					Date now;
					try {
						now = sdf.parse(cur);
						for (int i = 0; i < pendingAds.size(); i++) {
							Advertisement adv = pendingAds.get(i);
							Date begin = sdf.parse(adv.beginTime);
							Date end = sdf.parse(adv.endTime);
							if (now.getTime() > begin.getTime()
									&& now.getTime() < end.getTime()) {
								activeAds.add(adv);
							}
						}
						pendingAds.clear();
					} catch (ParseException e) {
						e.printStackTrace();
					}

					// 存入sp
					LklPreferences.getInstance().putString(timestampKey,
							updateTime);
					LklPreferences.getInstance().putString(listKey,
							Advertisement.toJsonArray(activeAds).toString());
					// 调整viewpager
					indicatorContainer.removeAllViews();
					startSlideshow();
				}
			}
		});
		request.execute();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// currentPage is read by the adapter's getItemPosition; the handler receives the position
		// to resync its counter.
		currentPage = position;
		updateIndicator(position);
		handler.sendMessage(Message.obtain(handler,
				AdvertisementController$ImageHandler.MSG_PAGE_CHANGED,
				position, 0));
	}

	/**
	 * 切换指示器
	 */
	private void updateIndicator(int position) {
		
		if (pageViews == null || pageViews.size() == 0)
			return;
		// Same wraparound as in the pager adapter: -1 with 4 pages gives 3.
		int pagePos = position % pageViews.size();
		if (pagePos < 0) {
			pagePos += pageViews.size();
		}
		if (pageViews.size() < 2) {
			return;
		}
		int total = pageViews.size();
		// Dots are built only while the container is empty, so a changed page count needs the
		// container cleared first, as the request handler does.
		if (indicatorContainer.getChildCount() == 0) {
			for (int index = 0; index < total; index++) {
				View view = new ImageView(activity);
				view.setPadding(5, 0, 5, 0);
				indicatorContainer.addView(view);
			}
		}
		for (int index = 0; index < total; index++) {
			ImageView iv = (ImageView) indicatorContainer.getChildAt(index);
			if (pagePos == index) {
				iv.setImageResource(R.drawable.page_indicator_focused);
			} else {
				iv.setImageResource(R.drawable.page_indicator_unfocused);
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		switch (state) {
		// Idle (0) restarts the 3000 ms timer, dragging (1) pauses it, and settling (2) changes
		// nothing.
		case 0:
			handler.sendEmptyMessageDelayed(
					AdvertisementController$ImageHandler.AUTOMATICLLY_CIRCLES,
					3000);
			break;
		case 1:
			handler.sendEmptyMessage(AdvertisementController$ImageHandler.KEEP_CURRENT);
		}
	}

	/**
	 * 广告点击
	 */
	public final void onAdClick(Advertisement ad) {
		// An ad with a null type matches neither branch, so the click does nothing.
		if (ad.type == AdType.BUSINESS) {
			// Content containing cardlife switches the home screen to its card page instead of
			// launching anything; the cast requires the activity to be a HomeActivity.
			if (ad.content.contains("cardlife")) {
				((HomeActivity) activity)
						.switchPage(
								2,
								activity.getString(R.string.card_ticket_slogen),
								CardFragment.class.getName(), new Bundle());
			} else {
				BusinessLauncher.getInstance().launch(ad.content);
			}
		} else if (ad.type == AdType.URL_PAGE) {
			// 打开网页广告
			Intent localIntent = new Intent();
			localIntent.setFlags(536870912);

			// The web ad goes through the launcher's webView entry, with the ad's content passed
			// as the url extra and its title as the title extra.
			localIntent.putExtra("type", "url");

			localIntent.putExtra("title", ad.title);

			localIntent.putExtra("url", ad.content);

			localIntent.putExtra("text", "");

			BusinessLauncher.getInstance().launch("webView", localIntent);
		}
	}
}
