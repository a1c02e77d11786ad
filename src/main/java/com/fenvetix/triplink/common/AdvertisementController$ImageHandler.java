/*
 * Drives the slideshow through queued messages. AUTOMATICLLY_CIRCLES advances the pager one page
 * and schedules the next advance in 3000 ms. KEEP_CURRENT pauses by scheduling nothing,
 * BREAK_SILENT restarts the 3000 ms timer, and MSG_PAGE_CHANGED resyncs the counter after a manual
 * swipe.
 */
package com.fenvetix.triplink.common;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 接收到消息时轮播图滑动、暂停以及更新指示器
 */
class AdvertisementController$ImageHandler extends Handler {

	/** 请求更新显示的View。 */
	protected static final int AUTOMATICLLY_CIRCLES = 1;

	/** 请求暂停轮播。 */
	protected static final int KEEP_CURRENT = 2;

	/**
	 * 记录最新的页号，当用户手动滑动时需要记录新页号，否则会使轮播的页面出错。
	 * 例如当前如果在第一页，本来准备播放的是第二页，而这时用户滑动到了末页， 则应该播放的是第一页，如果继续按照原来的第二页播放，则逻辑上有问题。
	 */
	protected static final int MSG_PAGE_CHANGED = 4;

	// 使用弱引用避免Handler泄露
	private WeakReference<Activity> activityRef;
	/**
	 * Running page counter. It grows between resyncs and is reduced modulo the page count when
	 * used, so a value of 7 with 5 pages shows page 2.
	 */
	private int currentIndex = 0;
	final AdvertisementController controller;

	public AdvertisementController$ImageHandler(AdvertisementController controller,
			WeakReference<Activity> activityRef) {
		this.controller = controller;
		this.activityRef = activityRef;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		Activity activity = activityRef.get();
		if (activity == null) {
			// Activity已经回收，无需再处理UI了
			return;
		}

		// 检查消息队列并移除未发送的消息，这主要是避免在复杂环境下消息出现重复等问题。
		if (hasMessages(AUTOMATICLLY_CIRCLES)) {
			// Queued advances are removed first, so any incoming message, a pause included,
			// cancels the scheduled advance before the switch decides whether to post a new one.
			removeMessages(AUTOMATICLLY_CIRCLES);
		}
		switch (msg.what) {
		case AUTOMATICLLY_CIRCLES:
			currentIndex++;
			if (controller.pageViews.size() > 0) {
				controller.viewPager.setCurrentItem(currentIndex
						% controller.pageViews.size());
			}
			// 准备下次播放
			sendEmptyMessageDelayed(AUTOMATICLLY_CIRCLES, 3000);
			break;
		case KEEP_CURRENT:
			// 只要不发送消息就暂停了
			break;
		case BREAK_SILENT:
			sendEmptyMessageDelayed(AUTOMATICLLY_CIRCLES, 3000);
			break;
		case MSG_PAGE_CHANGED:
			// 记录当前的页号，避免播放的时候页面显示不正确。
			currentIndex = msg.arg1;
			break;
		default:
			break;
		}
	}

	/**
	 * 请求恢复轮播。
	 */
	protected static final int BREAK_SILENT = 3;
}
