/*
 * Shows one day of step or sleep data from the default wristband device. The integer "type" extra
 * picks the mode (0 steps, 1 sleep) and dayOffset picks the day. Setup finds the views and
 * configures the drag panel, then waits 300 ms so layout heights exist before it sizes the bar
 * chart, draws empty placeholders and starts two background loads. Each load runs on its own
 * thread and posts a Message to handler: what 1 carries one day record for the stat rows and
 * progress ring, and what 0 carries a list for the bar chart and the button visibility. The
 * previous and next buttons change dayOffset and repeat both loads, sliding the top panel resizes
 * the chart, and the share button builds a link that it hands to SNSActivity.
 */
package com.fenvetix.triplink.activity.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvetix.library.util.DateUtil;
import com.fenvetix.library.util.DimenUtil;
import com.fenvetix.library.util.LogUtil;
import com.fenvetix.library.util.StringUtil;
import com.fenvetix.platform.bean.Device;
import com.fenvetix.platform.bean.Sleep;
import com.fenvetix.platform.bean.Sport;
import com.fenvetix.platform.bean.User;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.platform.common.LklPreferences;
import com.fenvetix.platform.config.Config;
import com.fenvetix.platform.dao.DeviceDao;
import com.fenvetix.platform.statistic.StatisticManager;
import com.fenvetix.platform.wxapi.SNSActivity;
import com.fenvetix.triplink.R;
import com.fenvetix.triplink.activity.AppBaseActivity;
import com.fenvetix.triplink.common.AlarmSetManager;
import com.fenvetix.triplink.common.HealthDataManager;
import com.fenvetix.ui.common.Dimension;
import com.fenvetix.ui.common.ViewUtil;
import com.fenvetix.ui.component.BarChartView;
import com.fenvetix.ui.component.CircleProgressView;
import com.fenvetix.ui.component.TwoLineTextView;
import com.fenvetix.ui.droptoplayout.DragTopLayout;
import com.fenvetix.ui.module.holographlibrary.Bar;
import com.nineoldandroids.view.ViewHelper;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 运动日统计
 */
public class SportDayActivity extends AppBaseActivity
		implements DragTopLayout.PanelListener {
	/**
	 * Date from the "date" extra in yyyy-MM-dd; a past day shows it in the date label until the
	 * chart message replaces the label.
	 */
	String dateArg;
	/**
	 * Period of the day taken from the current hour at setup; applyTimeOfDay uses it to choose the
	 * background wave and the ring colours.
	 */
	HomeActivity.TimeType timeType;
	/**
	 * Measured height of bottom_linear, used both to shorten the chart and as the chart's bottom
	 * margin so the stat rows stay uncovered.
	 */
	int bottomHeight;
	LinearLayout bottomLayout;
	TextView percentText;
	TextView goalText;

	/**
	 * 运动类型
	 */
	private final int TYPE_SPORT = 0;
	
	
	/**
	 * 睡眠类型
	 */
	private final int TYPE_SLEEP = 1;

	LinearLayout backgroundLayout;
	private HealthDataManager healthDataManager;

	private DragTopLayout dragLayout;
	private CircleProgressView progressView;
	private LinearLayout leftPanel;
	private LinearLayout rightPanel;
	private LinearLayout headerLayout;
	private LinearLayout sportPanel;

	/**
	 * 155 dp in pixels; onSliding lifts the panels by up to dragOffset / 1.5, about 103 dp, when
	 * the panel is closed.
	 */
	private int dragOffset;
	/**
	 * One list refilled by showChart on every chart message, then handed to the chart view.
	 */
	private ArrayList<Bar> bars;

	/**
	 * 类型 0:运动日 1:睡眠日
	 */
	int dayType;
	/**
	 * Shared scratch value: setup stores the label text here, while needsSync and showChart
	 * overwrite it with yyyy-MM-dd, so its content depends on which ran last.
	 */
	String dateString = "";
	/**
	 * showDayData fills these sleep texts and the share method reads them again, so a share
	 * reflects the last record shown.
	 */
	String deepSleepText = "";
	String shallowSleepText = "";
	String unsleptText = "";
	String qualityText = "";
	String userAlias = "";
	String totalSleepText = "";
	/**
	 * Chart height with the top panel fully open, computed once in the delayed setup; onSliding
	 * never makes the chart shorter than this.
	 */
	int contentHeight;
	TextView valueText;
	private TextView titleText;
	private TextView topHintText;

	private TextView bottomHintText;

	// 当前日 偏移
	int dayOffset = 0;
	/**
	 * steps, distance (in metres) and energy keep the last sport values shown; the share method
	 * reuses them for its link and its percentile sentence.
	 */
	int steps;
	double distance;
	double energy;
	String durationText;

	/**
	 * 底部标题数值
	 */
	TwoLineTextView stepStat;
	TwoLineTextView distanceStat;
	TwoLineTextView energyStat;
	TwoLineTextView durationStat;
	TextView dateText;
	ImageView previousButton;
	ImageView nextButton;
	BarChartView barChart;
	User user;

	/**
	 * Serial of the default device; the loader threads write it and needsSync reads it on the main
	 * thread.
	 */
	String deviceId = "";
	Typeface typeface;

	@Override
	protected final void initPage(Bundle bundle) {
		// The layout must be set before onKeyboardHide runs, because that method looks up every
		// view with findViewById.
		setContentView(R.layout.activity_sport_day);
		onKeyboardHide();
	}

	/**
	 * Wires the page once: finds the views, routes clicks to onViewClick, configures the drag
	 * panel, works out the time-of-day theme and the day to show, and schedules the sizing and the
	 * first loads.
	 */
	private void onKeyboardHide() {
		TextView shareFBButton = (TextView) findViewById(R.id.complain_vip_close);
		TextView shareWxButton = (TextView) findViewById(R.id.sport_share_wx);

		titleText = (TextView) findViewById(R.id.title_settings_textView);
		dragLayout = (DragTopLayout) findViewById(R.id.drag_layout);
		progressView = (CircleProgressView) findViewById(R.id.sport_progress);
		valueText = (TextView) findViewById(R.id.sport_date_value);
		topHintText = (TextView) findViewById(R.id.top_hint);
		bottomHintText = (TextView) findViewById(R.id.bottom_hint);
		headerLayout = (LinearLayout) findViewById(R.id.sport_header_linear);
		previousButton = (ImageView) findViewById(R.id.previous_button);
		nextButton = (ImageView) findViewById(R.id.next_button);
		barChart = (BarChartView) findViewById(R.id.bar_chart);
		backgroundLayout = (LinearLayout) findViewById(R.id.day_sport_linear);
		dateText = (TextView) findViewById(R.id.date_detail);
		percentText = (TextView) findViewById(R.id.percent);
		sportPanel = (LinearLayout) findViewById(R.id.sport_comment);

		goalText = (TextView) findViewById(R.id.goal);
		leftPanel = (LinearLayout) findViewById(R.id.left_panel);
		rightPanel = (LinearLayout) findViewById(R.id.right_panel);

		stepStat = (TwoLineTextView) findViewById(R.id.count_walk);
		distanceStat = (TwoLineTextView) findViewById(R.id.distance_run);
		energyStat = (TwoLineTextView) findViewById(R.id.calories);
		durationStat = (TwoLineTextView) findViewById(R.id.timer);
		bottomLayout = (LinearLayout) findViewById(R.id.bottom_linear);

		hideNavigationBar(); // the page draws its own header

		shareWxButton.setBackgroundResource(R.drawable.selector_btn_blue_bg);
		shareFBButton.setBackgroundResource(R.drawable.selector_btn_clear_wb);
		shareWxButton.setVisibility(View.VISIBLE);
		// No later day exists at setup; the chart message later sets this button's visibility from
		// dayOffset.
		nextButton.setVisibility(View.INVISIBLE);

		// 调整按钮点击区域
		ViewUtil.expandTouchArea(previousButton, 20, 20, 20, 20);
		ViewUtil.expandTouchArea(nextButton, 20, 20, 20, 20);

		shareFBButton.setOnClickListener(this);
		shareWxButton.setOnClickListener(this);
		previousButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);

		// 初始化拖动面板组件
		dragLayout.openTopView();
		dragLayout.enableTouchMode();
		dragLayout.setPanelListener(this);
		dragLayout.enableOverDrag();
		dragLayout.captureTopView();
		dragLayout.enableSnap();
		dragLayout.pinTopView();
		// The panel collapses to 156 dp, one dp more than dragOffset.
		dragLayout.setCollapseOffset(DimenUtil.dipToPx(this, 156));
		dragOffset = DimenUtil.dipToPx(this, 155);

		bars = new ArrayList<Bar>();
		Calendar calendar = Calendar.getInstance(Locale.getDefault());
		calendar.setTimeInMillis(System.currentTimeMillis());
		AlarmSetManager.getInstance();
		// The theme follows the wall clock, not the day being viewed.
		timeType = AlarmSetManager
				.getTimeTypeForHour(calendar.get(Calendar.HOUR_OF_DAY));
		healthDataManager = HealthDataManager.getInstance();
		applyTimeOfDay(timeType);

		user = ApplicationEx.getInstance().getUserInfo();

		if (getIntent() != null) {
			dayType = getIntent().getIntExtra(
					"type", 0);
			dateArg = getIntent()
					.getStringExtra("date");

			// Without a date extra dayOffset stays 0 and today is shown; with one,
			// DateUtil.daysBetween between that date and today is negated into dayOffset.
			if (StringUtil.isValid(dateArg)) {
				long day = DateUtil.daysBetween(dateArg,
						DateUtil.formatDate(new Date(), "yyyy-MM-dd"),
						"yyyy-MM-dd");
				dayOffset = (int) (-1 * day);
			}
		}

		// Only types 0 and 1 set a title; with any other value the later mode branches draw
		// nothing and the loaders post nothing.
		if (dayType == TYPE_SPORT) {
			StatisticManager.getInstance().traceFragment(
					"SportDay-1");
			titleText.setText(String.format("%s(%s)",
					getString(R.string.sport_mode),
					getString(R.string.sport_day)));
		} else if (dayType == TYPE_SLEEP) {
			StatisticManager.getInstance().traceFragment(
					"SleepDay-1");
			titleText.setText(String.format("%s(%s)",
					getString(R.string.sleep_mode),
					getString(R.string.sport_day)));
		}

		// Views have no measured height until the first layout pass, and getMeasuredHeight returns
		// 0 before it, so the sizing waits 300 ms on the main thread.
		Handler delayHandler = new Handler();
		delayHandler.postDelayed(new Runnable() {
			public void run() {
				typeface = Typeface.createFromAsset(
						getAssets(), "fonts/AvenirNextLTPro-Regular.ttf");
				int pageHeigh = (int) Dimension
						.getDisplayMetrics2(SportDayActivity.this).heightPixels;

				int defaultLayoutHeight = backgroundLayout.getMeasuredHeight();
				bottomHeight = bottomLayout.getMeasuredHeight();

				valueText.setTypeface(typeface);
				goalText.setTypeface(typeface);
				percentText.setTypeface(typeface);
				stepStat.getSecondLineView()
						.setTypeface(typeface);
				distanceStat.getSecondLineView()
						.setTypeface(typeface);
				energyStat.getSecondLineView()
						.setTypeface(typeface);
				durationStat.getSecondLineView()
						.setTypeface(typeface);

				Rect frame = new Rect();
				getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
				int contentTop = frame.top; // 状态栏高度
				// Example: a 1920 px screen, a 60 px status bar, a 900 px header and a 300 px
				// bottom block give a 660 px chart.
				contentHeight = pageHeigh - contentTop - defaultLayoutHeight
						- bottomHeight;

				LinearLayout.LayoutParams barParms = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, contentHeight); // 不时会变化
				barParms.setMargins(0, 0, 0, bottomHeight);

				barChart.setLayoutParams(barParms);
				barChart.requestLayout();

				applyTimeOfDay(timeType);

				if (dayType == TYPE_SPORT) {
					if (dayOffset == 0) {
						dateString = getString(R.string.today);
					} else {
						dateString = dateArg;
					}
					dateText.setText(dateString);
					// Empty records draw the rows and ring at once, so the page is not blank while
					// the loaders run.
					showDayData(new Sport());
					showDayProgress(new Sport());
				} else if (dayType == TYPE_SLEEP) {
					if (dayOffset == 0) {
						dateString = getString(R.string.sleep_tonight);
					} else {
						dateString = dateArg;
					}
					dateText.setText(dateString);
					showDayData(new Sleep());
					showDayProgress(new Sleep());
				}

				// Both loads start only after the chart is sized, because the chart message draws
				// into it.
				loadSummaryData(user);
				loadChartData(user);
			}
		}, 300);
	}

	/** 显示运动数据 */
	private void showDayData(Object obj) {

		// obj must be a Sport in sport mode and a Sleep in sleep mode or the cast fails; the same
		// four rows serve both modes, so each call sets their icons and labels again.
		if (dayType == TYPE_SPORT) {
			stepStat.setLeftIconResource(R.drawable.step_icon);
			distanceStat
					.setLeftIconResource(R.drawable.distance_icon);
			energyStat.setLeftIconResource(R.drawable.calories_icon);
			durationStat.setLeftIconResource(R.drawable.sleep_icon);

			stepStat.setFirstLineText(R.string.sport_steps);
			distanceStat.setFirstLineText(R.string.sport_distance);
			energyStat.setFirstLineText(R.string.sport_calories);
			durationStat.setFirstLineText(R.string.sport_duration);

			Sport sport = (Sport) obj;

			// Duration, distance and step count each add the walking part to the running part.
			int duration = sport.getRunTime() + sport.getWalkTime();
			distance = sport.getWalkDistance() + sport.getRunDistance();
			int stepCount = sport.getWalkCount() + sport.getRunCount();

			stepStat.setSecondLineText(stepCount + "步");
			// Distance is in metres: 3456 becomes 3.456 and then 3.46 km after roundTwoDecimals.
			distanceStat
					.setSecondLineText(roundTwoDecimals(distance / 1000) + "公里");

			// Calories are estimated from the run and walk counts only, not from distance or time.
			energy = HealthDataManager.getInstance()
					.estimateCalories(sport.getRunCount(), sport.getWalkCount());
			energyStat.setSecondLineText(energy + "千卡");
			durationStat.setSecondLineText(HealthDataManager
					.formatSleepDuration(duration));
		} else if (dayType == TYPE_SLEEP) {
			stepStat.setLeftIconResource(R.drawable.deep_sleep_icon);
			distanceStat
					.setLeftIconResource(R.drawable.light_sleep_icon);
			energyStat
					.setLeftIconResource(R.drawable.awake_time_icon);
			durationStat.setLeftIconResource(R.drawable.sleep_quality_icon);

			stepStat.setFirstLineText(R.string.sleep_deep);
			distanceStat.setFirstLineText(R.string.sleep_light);
			energyStat.setFirstLineText(R.string.sleep_awake);
			durationStat.setFirstLineText(R.string.sleep_quality);

			Sleep sleep = (Sleep) obj;

			int deepSleep = sleep.getDeepSleep();

			totalSleepText = HealthDataManager.formatSleepDuration(sleep
					.getTotalSleep());
			deepSleepText = HealthDataManager.formatSleepDuration(deepSleep);
			shallowSleepText = HealthDataManager.formatSleepDuration(sleep
					.getShallowSleep());

			// Awake time has three cases: a record with a blank date, a past night, and tonight.
			int sleepCount = 0;
			// A blank date sums the awake time and the activity time.
			if (StringUtil.isBlank(sleep.getDate())) {
				sleepCount = sleep.getAwareSleep() + sleep.getActivityTime();
				unsleptText = HealthDataManager.formatSleepDuration(sleepCount);
			} else if (!sleep.getDate().equals(DateUtil.formatNow("yyyy-MM-dd"))) {
				// For a past night (non-blank date other than today) the awake time is a fixed
				// 24-hour window (1440 minutes) minus total sleep; if total sleep exceeds 1440 the
				// formatted value is negative.
				unsleptText = HealthDataManager.formatSleepDuration(24 * 60 - sleep.getTotalSleep());
			} else {
				// 从 20:00 起算到当前时刻的分钟数
				int hour = onResendCode();
				int minute = registerFileReceiver();
				// Maps the clock hour onto minutes since 20:00: 22:15 gives hour 2, so 135
				// minutes; 03:10 gives hour 7, so 430 minutes. At 20:xx the hour becomes 0,
				// so the count starts at 0.
				hour = hour >= 20 ? hour - 20 : hour + 4;
				sleepCount = hour * 60 + minute;
				// Example: at 22:15 with 60 recorded as total sleep, 135 - 60 = 75 is formatted as
				// awake time.
				unsleptText = HealthDataManager.formatSleepDuration(sleepCount - sleep.getTotalSleep());
			}

			stepStat.setSecondLineText(deepSleepText);
			distanceStat.setSecondLineText(shallowSleepText);
			energyStat.setSecondLineText(unsleptText);

			// Quality depends on deep sleep alone: 90 falls in the second band and shows 一般, and 0
			// or less shows 未知.
			if (deepSleep <= 0) {
				qualityText = "未知";
			} else if (deepSleep <= 1 * 60) {
				qualityText = "差";
			} else if (deepSleep <= 2 * 60) {
				qualityText = "一般";
			} else {
				qualityText = "好";
			}
			durationStat.setSecondLineText(qualityText);
		}
	}

	/** 绘制进度圈 */
	private void showDayProgress(Object obj) {
		// Sport mode fills the ring with the share of the step goal, taken from
		// SportFragment.stepGoal, with 10000 used when that goal is 0.
		if (dayType == TYPE_SPORT) {
			sportPanel.setVisibility(View.VISIBLE);
			Sport sport = (Sport) obj;

			distance = sport.getWalkDistance() + sport.getRunDistance();
			steps = sport.getWalkCount() + sport.getRunCount();

			int goal = SportFragment.stepGoal;

			if (goal == 0) {
				goal = 10000;
			}

			// Integer percent capped at 100: 7500 steps toward 10000 gives 75, and 12000 gives
			// 100.
			int progress = steps * 100 / goal;
			progress = (progress > 100) ? 100 : progress;

			progressView.setProgress(progress, true);

			percentText.setText(progress + "%");
			valueText.setText(steps + "步");
			valueText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 50);
			// The last character, the unit 步, is drawn at 16 dp beside the 50 dp number.
			String text = valueText.getText().toString();
			Spannable span = new SpannableString(text);
			span.setSpan(
					new AbsoluteSizeSpan(16, true),
					text.length() - 1, text.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			valueText.setText(span);
			topHintText.setVisibility(View.GONE);
			bottomHintText.setVisibility(View.GONE);
			goalText.setText(goal + "步");
			goalText.setVisibility(View.VISIBLE);
		} else if (dayType == TYPE_SLEEP) {
			sportPanel.setVisibility(View.GONE);
			goalText.setVisibility(View.GONE);
			Sleep sleep = (Sleep) obj;

			// Sleep is measured against a fixed target of 480: a total of 360 gives 75 percent,
			// and anything above 480 gives 100.
			int sleepPercent = sleep.getTotalSleep() * 100 / (8 * 60);
			sleepPercent = (sleepPercent > 100) ? 100 : sleepPercent;

			valueText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
			progressView.setProgress(sleepPercent, true);
			valueText.setText(HealthDataManager.formatSleepDuration(sleep
					.getTotalSleep()));
		}
	}

	/**
	 * Rounds half up at two decimals, but the BigDecimal holds the exact binary value of the
	 * double, so 1.005 (stored just below it) becomes 1.0.
	 */
	private static double roundTwoDecimals(double d) {
		BigDecimal bd = new BigDecimal(d);
		return bd.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/**
	 * 加载柱状图数据
	 */
	private void loadChartData(final User user) {
		// Queries off the main thread and hands the list to handler as what 0. With no default
		// device, or a blank serial, nothing is posted and the chart keeps its previous bars.
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 0;

				Device device = DeviceDao.getInstance()
						.getDefaultDevice();
				if (null != device && !StringUtil.isBlank(device.getSn())) {
					deviceId = device.getSn();

					if (dayType == TYPE_SPORT) {
						msg.obj = HealthDataManager
								.querySportDaysAgo(user.getUserId(), deviceId,
										dayOffset, false);
						handler.sendMessage(msg);
					} else if (dayType == TYPE_SLEEP) {
						msg.obj = HealthDataManager
								.querySleepLastNights(user.getUserId(),
										deviceId, dayOffset);
						handler.sendMessage(msg);
					}
				}
			}
		}).start();
	}

	/**
	 * 加载数显数据
	 */
	private void loadSummaryData(final User user) {
		// Posts what 1 with the first record of the query, or with a new empty Sport or Sleep when
		// the query returns null or empty, so the rows are redrawn rather than keeping the
		// previous day's values.
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 1;

				Device device = DeviceDao.getInstance()
						.getDefaultDevice();
				if (null != device && !StringUtil.isBlank(device.getSn())) {
					deviceId = device.getSn();

					if (dayType == TYPE_SPORT) {
						ArrayList<Sport> days = HealthDataManager
								.querySportDaysAgo(
										user.getUserId(), deviceId, dayOffset,
										true);
						msg.obj = (days != null && days.size() > 0) ? days
								.get(0) : new Sport();

						handler.sendMessage(msg);
					} else if (dayType == TYPE_SLEEP) {
						ArrayList<Sleep> days = HealthDataManager
								.querySleepDaysAgo(
										user.getUserId(), deviceId, dayOffset);
						msg.obj = (days != null && days.size() > 0) ? days
								.get(0) : new Sleep();

						handler.sendMessage(msg);
					}
				}
			}
		}).start();
	}

	/**
	 * Returns true when DateUtil.daysBetween from the viewed day (today moved back by dayOffset)
	 * to the stored date is 0 or less; handler then hides the previous button. The date is read
	 * from the key userId_deviceSn_Sport_Date for type 0 or userId_deviceSn_Sleep_Date for type 1.
	 * As a side effect the method overwrites dateString with the viewed day.
	 */
	final boolean needsSync(String userId, String deviceSn,
			int type) {
		String keyFormat = "";

		dateString = DateUtil.formatDate(new Date(), "yyyy-MM-dd");
		dateString = DateUtil.addDays(dateString, -1 * dayOffset, "yyyy-MM-dd");

		if (type == 0) {
			keyFormat = "%s_%s_Sport_Date";
		} else if (type == 1) {
			keyFormat = "%s_%s_Sleep_Date";
		}

		String syncDate = LklPreferences.getInstance()
				.getString(
						String.format(keyFormat, userId,
								deviceSn));
		if (DateUtil.daysBetween(dateString, syncDate, "yyyy-MM-dd") <= 0L)
			return true;

		return false;
	}

	/**
	 * Rebuilds bars from dataList, one bar per item: a Sport bar's value is its step count and a
	 * Sleep bar's value is its total sleep. It labels the axis, colours each bar and then resets
	 * the date label; a null or empty list changes nothing on screen.
	 */
	final void showChart(BarChartView chartView,
			ArrayList<Object> dataList) {
		if ((dataList != null) && (dataList.size() > 0)) {
			bars.clear();

			for (int i = 0; i < dataList.size(); i++) {
				Bar bar = new Bar();

				if (dayType == TYPE_SPORT) {
					// Sport axis: the first and last bars read 00:00, and bars 6, 12 and 18 read
					// 6:00, 12:00 and 18:00.
					if (i == 0 || i == dataList.size() - 1) {
						bar.showBottomText();
						bar.setBottomText("00:00");
					}
					if (i == 6 || i == 12 || i == 18) {
						bar.showBottomText();
						bar.setBottomText(i + ":00");
					}
				} else if (dayType == TYPE_SLEEP) {
					// Sleep axis: the first and last bars read 20:00, and i - 4 labels bars 6, 12
					// and 18 as 2:00, 8:00 and 14:00.
					if (i == 0 || i == dataList.size() - 1) {
						bar.showBottomText();
						bar.setBottomText("20:00");
					}
					if (i == 6 || i == 12 || i == 18) {
						bar.showBottomText();
						bar.setBottomText((i - 4) + ":00");
					}
				}

				bar.setTopTextShown(false);

				Object object = dataList.get(i);

				int sumValue = 0;

				if (object instanceof Sport) {
					Sport sport = (Sport) object;
					sumValue = sport.getRunCount() + sport.getWalkCount();
				} else if (object instanceof Sleep) {
					sumValue = ((Sleep) object).getTotalSleep();
				}
				bar.setValue((float) sumValue);

				int dateIndex = i;

				// Sleep shifts the index by 4 before it is compared with the hour, so at 9 o'clock
				// sleep highlights bar 13, while sport highlights bar 9.
				if (dayType == 1) {
					dateIndex -= 4;
				}

				// Only today's chart highlights the bar for the current hour; other bars are white
				// when they have data and use the page background colour when empty.
				if (dayOffset == 0 && dateIndex == onResendCode()) {
					bar.setDimColor(getResources().getColor(
							R.color.line_spot_end));
					bar.setBrightColor(getResources().getColor(
							R.color.line_spot_end));
				} else {
					if (bar.getValue() > 0) {
						bar.setDimColor(getResources().getColor(
								R.color.white));
						bar.setBrightColor(getResources().getColor(
								R.color.white));
					} else {
						bar.setDimColor(getResources().getColor(
								R.color.home_content_bg));
						bar.setBrightColor(getResources().getColor(
								R.color.home_content_bg));
					}
				}

				bar.setColor(getResources().getColor(
						R.color.gay_light_color));

				bars.add(bar);
			}

			chartView.setDefaultBarSpacing();
			chartView.setDefaultLabelTextSize();
			chartView.setBarCount(dataList.size());
			chartView.setBars(bars);

			// The label becomes the viewed day without its first five characters, leaving month
			// and day from yyyy-MM-dd, unless the day is today, which uses the today or tonight
			// string instead.
			dateString = DateUtil.formatDate(new Date(), "yyyy-MM-dd");
			dateString = DateUtil.addDays(dateString, -1 * dayOffset,
					"yyyy-MM-dd");

			if (dateString != null && dateString.length() > 5) {
				dateString = dateString.substring(5, dateString.length());
			}

			if (dayType == TYPE_SPORT) {
				if (dayOffset == 0) {
					dateString = getString(R.string.today);
				}
			} else if (dayType == TYPE_SLEEP) {
				if (dayOffset == 0) {
					dateString = getString(R.string.sleep_tonight);
				}
			}

			dateText.setText(dateString);
		}
	}

	/**
	 * Returns the current hour of day, 0 to 23, in the default time zone.
	 */
	private static int onResendCode() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		return calendar.get(Calendar.HOUR_OF_DAY);

	}
	
	/**
	 * Returns the current minute of the hour, 0 to 59.
	 */
	private static int registerFileReceiver(){
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		return calendar.get(Calendar.MINUTE);
	}

	/**
	 * Previous moves one day further back and sets no limit here, because the chart message
	 * decides that button's visibility; next moves toward today and does nothing at 0. Each step
	 * reloads both the summary and the chart.
	 */
	@Override
	protected void onViewClick(View view) {
		super.onViewClick(view);

		switch (view.getId()) {
		case R.id.previous_button:
			dayOffset += 1;
			/** 加载数显数据 */
			loadSummaryData(user);
			loadChartData(user);
			break;
		case R.id.next_button:
			if (dayOffset != 0) {
				dayOffset -= 1;
				/** 加载数显数据 */
				loadSummaryData(user);
				loadChartData(user);
			}
			break;
		case R.id.complain_vip_close:
			finish();
			break;
		case R.id.sport_share_wx:
			unregisterFileReceiver();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a share link from the web base URL that carries the four displayed values as
	 * label*value pairs, each URL-encoded as UTF-8, plus a sentence for the post, then opens
	 * SNSActivity with both in a JSON string under snsPlatform. Any exception while encoding or
	 * building the JSON ends the method without opening the share screen.
	 */
	private void unregisterFileReceiver(){
		String date = dateText.getText().toString();
		String text = "";

		String shareURL = Config.getWebBaseUrl()
				+ "healthShare.html?";

		String iconPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/kaolaLogo.png";

		// A blank alias is replaced with a fixed name, so the link always carries one.
		userAlias = user.getUserAlias();
		
		if (StringUtil.isBlank(userAlias)) {
			userAlias = "小熊bear";
		}

		try {
			if ( dayType == TYPE_SPORT) {
				// The duration is read back from the text of its stat row rather than recomputed.
				durationText = durationStat.getSecondLineText();

				if (StringUtil.isBlank(durationText) || durationText == "null") {
					durationText = 0 + "分钟";
				}

				// State 0 marks a sport share; the Two value uses distance / 1000 without
				// rounding, unlike the rounded row.
				String params = "PlatType=Android&Mobile=" + user.getMobile()
						+ "&UserAlisName="
						+ URLEncoder.encode(userAlias, "UTF-8")
						+ "&Date="
						+ URLEncoder.encode(dateText.getText().toString(),
								"UTF-8")
						+ "&State=0"
						+ "&One="
						+ URLEncoder.encode("计步步数" + "*" + steps + "步",
								"UTF-8")
						+ "&Two="
						+ URLEncoder.encode(
								"计步距离" + "*" + distance / 1000 + "公里", "UTF-8")
						+ "&Three="
						+ URLEncoder.encode("消耗能量" + "*" + energy + "千卡", "UTF-8")
						+ "&Four="
						+ URLEncoder.encode("运动时长" + "*" + durationText, "UTF-8");

				// Piecewise-linear map from steps to the percentage in the share sentence: 1000
				// steps gives 6.25, and 16850 gives 93.75 + 5.25 * 1850 / 185000 = 93.8025. A
				// count of 200000 or more, or a negative count, gives 99.
				double rate = 0;

				if (steps >= 0 && steps < 2000) {
					rate = 12.5 * steps / 2000.0;
				} else if (steps >= 2000 && steps < 4000) {
					rate = 12.5 + 18.75 * (steps - 2000) / 2000.0;
				} else if (steps >= 4000 && steps < 6000) {
					rate = 31.25 + 18.75 * (steps - 4000) / 2000.0;
				} else if (steps >= 6000 && steps < 8000) {
					rate = 50 + 6.25 * (steps - 6000) / 2000.0;
				} else if (steps >= 8000 && steps < 10000) {
					rate = 56.25 + 18.75 * (steps - 8000) / 2000.0;
				} else if (steps >= 10000 && steps < 12000) {
					rate = 75 + 6.25 * (steps - 10000) / 2000.0;
				} else if (steps >= 12000 && steps < 15000) {
					rate = 81.25 + 12.5 * (steps - 12000) / 3000.0;
				} else if (steps >= 15000 && steps < 200000) {
					rate = 93.75 + 5.25 * (steps - 15000) / 185000.0;
				} else {
					rate = 99;
				}

				String formatRate = "";

				// Below 10 the format keeps one integer digit, otherwise two; both keep two
				// decimals, so 93.8025 prints as 93.80.
				if (rate < 10) {
					DecimalFormat df = new DecimalFormat("#0.00");
					formatRate = df.format(rate);
				} else {
					DecimalFormat df = new DecimalFormat("#00.00");
					formatRate = df.format(rate);
				}

				text = "您" + date + "共行走" + steps + "步，击败" + formatRate + "%的悦行用户!";

				shareURL += params;
			} else {
				// State 1 marks a sleep share, built from the texts that showDayData saved.
				String params = "PlatType=Android&Mobile=" + user.getMobile()
						+ "&UserAlisName="
						+ URLEncoder.encode(userAlias, "UTF-8")
						+ "&Date="
						+ URLEncoder.encode(dateText.getText().toString(),
								"UTF-8")
						+ "&State=1"
						+ "&One="
						+ URLEncoder.encode("深度睡眠" + "*" + deepSleepText,
								"UTF-8")
						+ "&Two="
						+ URLEncoder.encode("浅度睡眠" + "*" + shallowSleepText,
								"UTF-8")
						+ "&Three="
						+ URLEncoder
								.encode("未睡" + "*" + unsleptText, "UTF-8")
						+ "&Four="
						+ URLEncoder.encode("睡眠质量" + "*" + qualityText, "UTF-8");

				shareURL += params;

				text = "您" + date + "总睡眠" + totalSleepText + "，深睡眠" + deepSleepText
						+ "！";
			}

			// Wechat gets a title, body text, link and image; WechatMoments uses the sentence as
			// its title with the same link and image.
			String wechatShareURL = shareURL;
			JSONObject parms = new JSONObject();
			JSONObject wechat = new JSONObject();
			wechat.put("snsTitle", "悦行手环 腕能通信");
			wechat.put("snsText", text);
			wechat.put("snsURL", wechatShareURL);
			wechat.put("snsImagePath", iconPath);
			parms.put("Wechat", wechat);

			JSONObject otherParam = new JSONObject();
			otherParam.put("snsTitle", text);
			otherParam.put("snsURL", shareURL);
			otherParam.put("snsImagePath", iconPath);
			parms.put("WechatMoments", otherParam);

			Intent intent = new Intent(this, SNSActivity.class);
			intent.putExtra("snsPlatform", parms.toString());
			startActivity(intent);
		} catch (Exception e) {
			e.getMessage();
			LogUtil.logEmpty();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/** 处理后台线程加载的数据 */
	Handler handler = new Handler() {
		// Created with the activity, so it handles messages on the main thread, and the loader
		// results update the views here; msg.obj is an ArrayList for what 0 and a single Sport or
		// Sleep for what 1.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				showChart(barChart, (ArrayList<Object>) msg.obj);

				// Next is hidden for today; previous is hidden when needsSync reports that the
				// viewed day has reached the stored sync date.
				if (dayOffset <= 0) {
					nextButton.setVisibility(View.INVISIBLE);
				} else {
					nextButton.setVisibility(View.VISIBLE);
				}
				// dayType is passed as needsSync's type, where 0 and 1 select the sport key and
				// the sleep key.
				if (SportDayActivity.this.needsSync(
						user.getUserId(), deviceId, dayType))
					previousButton.setVisibility(View.INVISIBLE);
				else {
					previousButton.setVisibility(View.VISIBLE);
				}
				break;
			case 1:
				showDayData(msg.obj);
				showDayProgress(msg.obj);
				break;
			}
		}
	};

	/**
	 * slideOffset 1 means fully open, and values above 1 come from over-drag and are ignored. As
	 * the panel closes toward 0, the buttons and side panels fade out, the left panel tilts toward
	 * 90 degrees, and the panels and the value text rise by up to dragOffset / 1.5.
	 */
	@SuppressLint("NewApi")
	@Override
	public final void onSliding(float slideOffset) {
		if (slideOffset > 1) {
			return;
		}

		previousButton.setAlpha(slideOffset);
		nextButton.setAlpha(slideOffset);
		leftPanel.setAlpha(slideOffset);
		rightPanel.setAlpha(slideOffset);

		ViewHelper.setRotationX(leftPanel, 90 * (1 - slideOffset)); // 调用 不支持 v11的动画类函数
		ViewHelper.setTranslationY(leftPanel, -dragOffset * (1 - slideOffset) / 1.5f);
		ViewHelper.setTranslationY(rightPanel, -dragOffset * (1 - slideOffset) / 1.5f);
		ViewHelper.setTranslationY(valueText, -dragOffset * (1 - slideOffset) / 1.5f);

		// Chart height moves from the header height at 0 to contentHeight at 1 and never drops
		// below contentHeight: with a 600 px header and 400 px content, 0.5 gives 500.
		int vertualHeight = (int) ((headerLayout.getHeight() - contentHeight)
				* (1 - slideOffset) + contentHeight);
		vertualHeight = vertualHeight < contentHeight ? contentHeight
				: vertualHeight;

		LinearLayout.LayoutParams barParms = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, vertualHeight); // 不时会变化
		barParms.setMargins(0, 0, 0, bottomHeight);

		barChart.setLayoutParams(barParms);
		barChart.requestLayout();
		barChart.postInvalidate();
	}

	/**
	 * Does nothing before the background view exists or when the type is null; night uses the
	 * sleep ring colours, and the other listed periods use the regular ones.
	 */
	public final void applyTimeOfDay(HomeActivity.TimeType type) {
		if (backgroundLayout == null) {
			return;
		} else if (type == null) {
			return;
		} else {
			switch (type) {
			case DAYTIME:
				backgroundLayout.setBackgroundResource(R.drawable.wave_blue);
				applyProgressTheme(false);
				break;
			case MORNING:
				backgroundLayout.setBackgroundResource(R.drawable.wave_yellow);
				applyProgressTheme(false);
				break;
			case NIGHT:
				backgroundLayout.setBackgroundResource(R.drawable.wave_night);
				applyProgressTheme(true);
				break;
			case SUNSET:
				backgroundLayout.setBackgroundResource(R.drawable.wave_orange);
				applyProgressTheme(false);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * isSleep chooses the start and end colours of the ring's gradient.
	 */
	private void applyProgressTheme(boolean isSleep) {
		if (isSleep) {
			progressView.setColors(
					getResources().getColor(R.color.sleep_progress_start),
					getResources().getColor(R.color.sleep_progress_end));
		} else {
			progressView.setColors(
					getResources().getColor(R.color.progress_start),
					getResources().getColor(R.color.progress_end));
		}
	}

}
