/*
 * Shows a bottom share panel over a full-screen backdrop, offering WeChat Moments and WeChat
 * friends in a two-column grid. Tapping an item reads per-platform settings from a JSON string in
 * the launching intent and loads text, title, link and image into an SNS object. It then starts
 * the share and closes the activity. Share results come back through a callback that posts
 * messages to a handler, which shows a toast and finishes the activity. Tapping the backdrop
 * outside the panel also closes it.
 */
package com.fenvetix.platform.wxapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;

import com.fenvetix.library.util.DimenUtil;
import com.fenvetix.library.util.ToastUtil;
import com.fenvetix.platform.R;
import com.fenvetix.platform.statistic.StatisticManager;
import com.fenvetix.ui.component.LineShape;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.json.JSONObject;

public class SNSActivity extends ActionBarActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Launching intent, kept so share() can read the "snsPlatform" JSON and the "view" screenshot
	 * bytes; it is null until onCreate assigns it.
	 */
	private Intent intent;

	private FrameLayout rootLayout;

	private LinearLayout contentLayout;

	private Animation inAnimation;

	private Animation outAnimation;

	/**
	 * Share helper, created in onCreate; share() fills it, and the share methods set its platform
	 * and start it.
	 */
	private SNS sns;

	/**
	 * The order of this list fixes the grid positions: index 0 is WeChat Moments and index 1 is
	 * WeChat friends, matching the branches in onItemClick.
	 */
	List<ShareEntity> shareEntities = new Vector<SNSActivity.ShareEntity>();

	private Context context;

	/**
	 * Message codes for the handler: messageToast shows msg.obj as a toast and then finishes,
	 * while messageFinish only finishes.
	 */
	private final int messageToast = 1;

	private final int messageFinish = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null)
			actionBar.hide();

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		context = this;
		// initViews must run first so rootLayout exists when setContentView uses it; the adapter
		// reads shareEntities on demand, so filling the list right after still shows both items.
		initViews();
		setContentView(rootLayout);
		initShareEntities();
		initAnimations();

		contentLayout.clearAnimation();
		contentLayout.startAnimation(inAnimation);

		// sns and intent are set after the views are built; share() returns early if either is
		// still null.
		sns = new SNS(this);
		intent = getIntent();

		StatisticManager.getInstance().traceFragment("Share");
	}

	private void initViews() {
		rootLayout = new FrameLayout(this);
		// The root listens for clicks so that a tap on the backdrop outside the panel reaches
		// onClick and finishes the activity.
		rootLayout.setOnClickListener(this);
		rootLayout.setBackgroundResource(R.color.transparent_background_black);

		FrameLayout.LayoutParams rootLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		rootLayout.setLayoutParams(rootLayoutParams);

		// Consumes touches so that only taps outside the panel dismiss the activity
		contentLayout = new LinearLayout(this) {
			@Override
			public boolean onTouchEvent(MotionEvent event) {
				return true;
			}
		};
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setBackgroundResource(R.color.white);
		FrameLayout.LayoutParams contentLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		contentLayoutParams.gravity = Gravity.BOTTOM;
		contentLayout.setLayoutParams(contentLayoutParams);
		rootLayout.addView(contentLayout);

		LineShape view = new LineShape(context);
		LinearLayout.LayoutParams viewLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 1);
		viewLayoutParams.setMargins(0, 0, 0, 0);
		viewLayoutParams.gravity = Gravity.CENTER_VERTICAL;
		view.setLayoutParams(viewLayoutParams);
		view.setLineColor(context.getResources().getColor(R.color.gray_CCCCCC));

		contentLayout.addView(view);

		GridView gridView = new GridView(this);
		gridView.setBackgroundResource(R.color.white);
		// The grid is 200 dp wide and centred, so with two columns each item gets about 100 dp.
		int width = com.fenvetix.library.util.DimenUtil.dipToPx(context, 200);
		LinearLayout.LayoutParams gridViewLayoutParams = new LinearLayout.LayoutParams(
				width, FrameLayout.LayoutParams.WRAP_CONTENT);
		gridViewLayoutParams.gravity = Gravity.CENTER;
		gridViewLayoutParams.weight = 1;
		gridView.setLayoutParams(gridViewLayoutParams);
		contentLayout.addView(gridView);

		ShareAdapter adapter = new ShareAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		gridView.setNumColumns(2);
		gridView.setSelector(R.color.transparent);
	}

	private void initAnimations() {
		// With Animation.ABSOLUTE the values are pixel offsets: the in animation moves the panel
		// on the Y axis from 1 to 0, and the out animation from 0 to 1, each over 100 ms.
		inAnimation = new TranslateAnimation(Animation.ABSOLUTE,
				0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE,
				1.0f, Animation.ABSOLUTE, 0.0f);
		inAnimation.setDuration(100);

		outAnimation = new TranslateAnimation(Animation.ABSOLUTE,
				0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE,
				0.0f, Animation.ABSOLUTE, 1.0f);
		outAnimation.setDuration(100);
	}

	private void initShareEntities() {
		ShareEntity shareWechat = new ShareEntity();
		ShareEntity shareWechatMoments = new ShareEntity();

		shareWechat.title = "微信好友";
		shareWechat.iconRes = R.drawable.share_weixin;

		shareWechatMoments.title = "微信朋友圈";
		shareWechatMoments.iconRes = R.drawable.share_pengyouquan;

		shareEntities.add(shareWechatMoments);
		shareEntities.add(shareWechat);
	}

	/**
	 * share() loads the WeChat settings first; the platform name is then set and the share is
	 * started.
	 */
	private void shareWechat() {
		share("Wechat");
		sns.setPlatform("Wechat");
		sns.setShareCallback(new CallBack());
		sns.share();
	}

	private void shareWechatMoments() {
		share("WechatMoments");
		sns.setPlatform("WechatMoments");
		sns.setShareCallback(new CallBack());
		sns.share();
	}

	/**
	 * Fills sns from the intent JSON for one platform key. For example,
	 * {"Wechat":{"snsText":"hi","snsTitle":"t"}} sets the text and the title. A missing or
	 * unparsable extra becomes an empty object, so no field is set.
	 */
	private void share(String platform) {
		if (intent == null || sns == null) return;

		String jsonObject = intent.getStringExtra("snsPlatform");
		JSONObject json;
		try {
			json = new JSONObject(jsonObject);
		} catch (Exception e) {
			json = new JSONObject();
		}

		if (json.has(platform)) {
			JSONObject platformJSON = json.optJSONObject(platform);

			// 设置图片
			if (platformJSON.has("printScreen")
					&& platformJSON.optBoolean("printScreen")) { // 截屏分享
				// Any exception while decoding, including one from a missing "view" byte array, is
				// swallowed and leaves no image set.
				try {
					byte[] bytes = intent.getByteArrayExtra("view");
					Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0,
							bytes.length);
					if (bmp != null)
						sns.setImage(bmp);

				} catch (Exception e) {
				}
			} else if (platformJSON.has("snsImagePath")) { // 自定制图片分享
				sns.setImagePath(platformJSON.optString("snsImagePath"));
			} else if (platformJSON.has("snsImageUrl")) { // 网络图片分享
				sns.setImageUrl(platformJSON.optString("snsImageUrl"));
			}

			// 设置文本
			if (platformJSON.has("snsText")) {
				sns.setText(platformJSON.optString("snsText"));
			}

			// 微信分享标题和链接设置
			if (platform.equalsIgnoreCase("WechatMoments")
					|| platform.equalsIgnoreCase("Wechat")) {
				if (platformJSON.has("snsTitle")) {
					sns.setTitle(platformJSON.optString("snsTitle"));
				}

				if (platformJSON.has("snsURL")) {
					sns.setUrl(platformJSON.optString("snsURL"));
				}
			}

			sns.setShareCallback(new CallBack());
		}
	}

	@Override
	public void finish() {
		// The out animation is started on the panel before the activity is finished.
		contentLayout.clearAnimation();
		contentLayout.startAnimation(outAnimation);
		super.finish();
	}

	@Override
	public void onClick(View v) {
		// Only clicks on the root itself close the activity; the panel consumes its own touches.
		if (v.equals(rootLayout)) {
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Positions follow the order in shareEntities, and any other position shares nothing. In
		// every case the activity is finished right after the share is started.
		if (position == 0) {
			shareWechatMoments();
		} else if (position == 1) {
			shareWechat();
		}
		finish();

	}

	/**
	 * Label text and drawable resource for one grid cell.
	 */
	private class ShareEntity {

		String title;

		int iconRes;
	}

	private class ShareAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return shareEntities.size();
		}

		@Override
		public Object getItem(int position) {
			return shareEntities.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new cell is built only when no recycled view is passed in; a passed view is
			// returned unchanged.
			if (convertView == null) {
				ShareEntity shareEntity = shareEntities.get(position);
				convertView = createItemView(shareEntity.iconRes,
						shareEntity.title);
			}

			return convertView;
		}

		/**
		 * Builds a vertical cell with a 45x40 dp icon, drawn as a background with 5 dp padding and
		 * margins, above a single-line label. Later setters replace earlier ones, so the label
		 * ends up gray at 11 sp.
		 */
		private View createItemView(int icon, String title) {

			LinearLayout contentLayout = new LinearLayout(context);
			contentLayout.setOrientation(LinearLayout.VERTICAL);

			ImageView iconView = new ImageView(context);
			int padding = DimenUtil.dipToPx(context, 5);
			int paddingLeftBottom = DimenUtil.dipToPx(context, 3);
			int bottomMargin = DimenUtil.dipToPx(context, 10);
			int iconHeight = DimenUtil.dipToPx(context, 40);
			int iconWidth = DimenUtil.dipToPx(context, 45);
			iconView.setPadding(padding, padding, paddingLeftBottom,
					padding);
			iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			LinearLayout.LayoutParams iconViewLayoutParams = new LinearLayout.LayoutParams(
					iconWidth, iconHeight);
			iconViewLayoutParams.setMargins(padding, padding, padding,
					paddingLeftBottom);
			iconViewLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
			iconView.setLayoutParams(iconViewLayoutParams);
			iconView.setBackgroundResource(icon);
			contentLayout.addView(iconView);

			TextView textView = new TextView(context);
			textView.setTextColor(getResources()
					.getColor(R.color.black));
			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			textView.setSingleLine();
			textView.setIncludeFontPadding(false);
			LinearLayout.LayoutParams textViewlayoutParams = new LinearLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			textViewlayoutParams.setMargins(padding, 0, padding,
					bottomMargin);
			textViewlayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
			textView.setLayoutParams(textViewlayoutParams);
			textView.setTextColor(context.getResources()
					.getColor(R.color.color_gray_828282));
			textView.setTextSize(11);
			textView.setText(title);
			contentLayout.addView(textView);

			return contentLayout;
		}
	}

	/**
	 * Messages from the share callback are handled here, on the thread whose looper the handler
	 * was created with, which is the thread that built the activity. Toasts and finish therefore
	 * run on that thread.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {

			switch (msg.what) {

				case messageToast:
					String str = msg.obj.toString();
					ToastUtil.showToast(context, str);
					// falls through: the activity is closed after the toast
				case messageFinish:
					SNSActivity.this.finish();
					break;

				default:
					break;
			}
			// Returning false lets the Handler's own handleMessage run as well.
			return false;
		}
	});

	/**
	 * Share result callback; each outcome first calls the SNS.ShareCallback base method, then
	 * reports through the handler.
	 */
	private final class CallBack extends SNS.ShareCallback {

		@Override
		public final void onCancel(Platform platform, int action) {
			super.onCancel(platform, action);

			// Cancelling closes the activity without a toast.
			handler.sendEmptyMessage(messageFinish);
		}

		@Override
		public final void onComplete(Platform platform, int action,
									 HashMap<String, Object> res) {

			super.onComplete(platform, action, res);

			String snsType = platform.getName();

			// Success is recorded under "Sharesuccess", and then a toast message that also closes
			// the activity is posted.
			StatisticManager.getInstance().traceFragment("Sharesuccess");

			// 消息封装
			Message msg = handler.obtainMessage();
			String toastString = "分享成功!";
			msg.what = messageToast;
			msg.obj = toastString;
			handler.sendMessage(msg);
		}

		@Override
		public final void onError(Platform platform, int action, Throwable t) {
			super.onError(platform, action, t);
			StatisticManager.getInstance().traceFragment("Sharefail");

			String snsType = platform.getName();

			// A network-failure toast is posted only for the SinaWeibo platform.
			if (snsType.equalsIgnoreCase("SinaWeibo")) {
				Message msg = handler.obtainMessage();
				String toastString = "分享失败!请查看您的网络~";
				msg.what = messageToast;
				msg.obj = toastString;
				handler.sendMessage(msg);
			}

			// The failure is matched by the exception's simple class name. The three WeChat
			// missing-or-unsupported cases post an install-WeChat toast, which then finishes the
			// activity, and other errors post nothing here.
			String className = t.getClass().getSimpleName();

			if ("WechatClientNotExistException".equals(className)
					|| "WechatTimelineNotSupportedException".equals(className)
					|| "WechatFavoriteNotSupportedException".equals(className)) {
				Message msg = handler.obtainMessage();
				String toastString = "您的手机没有安装微信，请安装微信再分享!";
				msg.what = messageToast;
				msg.obj = toastString;
				handler.sendMessage(msg);
			}
		}
	}
}
