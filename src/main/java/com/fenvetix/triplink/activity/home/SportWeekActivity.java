/*
 * Shows a week or month summary of either sport or sleep data for the user's default device, with
 * a bar chart, summary texts, paging arrows and a share action. Setup reads the intent extras,
 * works out the starting period offset and schedules loadData. loadData queries on a worker thread
 * and posts the period list to handler, which draws the bars, refreshes the arrows and starts
 * computeSummary on another thread. computeSummary posts a string array back to the handler, and
 * updateTexts writes it into the summary views. The dateOffset, sport, sleep and dayCount fields
 * are shared between these threads and the main thread, and share reads the view arrays that
 * updateTexts fills.
 */
package com.fenvetix.triplink.activity.home;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvetix.library.util.DateUtil;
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
import com.fenvetix.triplink.activity.home.HomeActivity.TimeType;
import com.fenvetix.triplink.common.AlarmSetManager;
import com.fenvetix.triplink.common.HealthDataManager;
import com.fenvetix.ui.common.ViewUtil;
import com.fenvetix.ui.component.TwoLineTextView;
import com.fenvetix.ui.module.holographlibrary.Bar;
import com.fenvetix.ui.module.holographlibrary.BarGraph;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class SportWeekActivity extends AppBaseActivity {

    /**
     * Serial number of the default device, filled by loadDevice on the loader thread; while it is
     * blank, loadData posts nothing.
     */
    String deviceId;
    User user;
    /**
     * Aggregate for the shown period, replaced by the loader thread and read by computeSummary and
     * share.
     */
    Sport sport;
    Sleep sleep;
    HealthDataManager healthDataManager;
    private TextView dateLabel;
    private ImageView previousButton;
    private ImageView nextButton;
    private LinearLayout sportLayout;
    private LinearLayout sleepLayout;
    private BarGraph barGraph;
    private ArrayList<Bar> bars;
    /**
     * Which data is shown: 0 (TYPE_DAY) means sport and 1 (TYPE_WEEK) means sleep; read from the
     * "type" extra with 0 as default.
     */
    int type;
    /**
     * Period length: 1 for a week, 2 for a month; read from the "dateType" extra with 1 as
     * default.
     */
    int dateType;
    /**
     * These values double as handler message codes: TYPE_DAY carries a sport list, TYPE_WEEK a
     * sleep list, and 2 carries summary strings.
     */
    private final int TYPE_DAY = 0;
    private final int TYPE_WEEK = 1;
    private final int TYPE_MONTH = 2;
    private TimeType timeType;
    private String date;
    /**
     * Filled only by updateTexts; share reads fixed indexes from them, so their order must match
     * the summary array built in computeSummary.
     */
    private TwoLineTextView[] sportTextViews;
    private TwoLineTextView[] sleepTextViews;
    private LinearLayout timeBackground;

    // 当前周期的开始日期
    private String startDate;

    /**
     * End date of the shown week, set only on the week paths of share and setBars.
     */
    private String endDate;

    // 运动数据
    String avgWalkTime;
    String totalDistance;
    String totalEnergy;
    String totalSportTime;

    // 睡眠数据
    String avgSleepTime = "";
    String avgDeepSleepTime = "";
    String avgLightSleepTime = "";
    String goodSleepDays = "";

    /**
     * Name sent with a share; replaced by a fixed default when the user has none.
     */
    String userAlias = "";

    /**
     * The user read here supplies the id for every later query, share and sync check.
     */
    @Override
    protected final void initPage(Bundle savedInstanceState) {
        setContentView(R.layout.activity_sport_week);
        user = ApplicationEx.getInstance().getUserInfo();
        initViews();
    }

    private void initViews() {
        dateLabel = (TextView) findViewById(R.id.dateTextView);
        String title = "";
        // Without an intent the fields keep their Java defaults (type 0, dateType 0), so neither
        // date branch below runs.
        if (getIntent() != null) {
            type = getIntent().getIntExtra("type", TYPE_DAY);
            dateType = getIntent().getIntExtra("dateType", 1);
            date = getIntent().getStringExtra("date");
        }

        // Sets the title to sport or sleep and records a page event whose name depends on data and
        // period kind; any other type leaves the title empty.
        switch (type) {
        case TYPE_DAY:
            title = getString(R.string.sport);
            if (dateType == 1) {
                StatisticManager.getInstance().traceFragment("SportWeek-1");
            } else {
                StatisticManager.getInstance().traceFragment("SportMonth-1");
            }
            break;
        case TYPE_WEEK:
            title = getString(R.string.sleep);
            if (dateType == 1) {
                StatisticManager.getInstance().traceFragment("SleepWeek-1");
            } else {
                StatisticManager.getInstance().traceFragment("SleepMonth-1");
            }
            break;
        default:
            break;
        }
        // The label set in these branches is replaced by setBars whenever a non-empty bar list
        // arrives.
        switch (dateType) {
        case 1:
            dateLabel.setText("");
            title = String.format("%s(%s)", title, getString(R.string.week_text));
            if (StringUtil.isValid(date)) {
                // The week date is expected as two parts split by "/", the second parsed as
                // yyyy-MM-dd; without a "/" the offset stays 0 and the label stays blank.
                if (date.split("/").length > 1) {
                    String today = date.split("/")[1];
                    // The offset counts weeks back from the current one; 0 shows the fixed
                    // current-week label, any other value a label built from the date.
                    dateOffset = HealthDataManager.getInstance().getWeekOffset(
                        today, "yyyy-MM-dd");
                    if (dateOffset == 0) {
                        dateLabel.setText(R.string.week);
                    } else {
                        dateLabel.setText(HealthDataManager.getInstance().formatBarLabel(
                            dateType, today));
                    }
                }
            }

            break;
        case 2:
            title = String.format("%s(%s)", title, getString(R.string.month_text));
            // Month dates are passed whole, unlike the split week value above.
            dateOffset = HealthDataManager.getInstance().getMonthOffset(date, "yyyy-MM-dd");
            if (dateOffset == 0) {
                dateLabel.setText(R.string.month);
            } else {
                dateLabel.setText(HealthDataManager.getInstance().formatBarLabel(dateType, date));
            }
            break;
        default:
            break;
        }
        TextView headerLeft = (TextView) findViewById(R.id.headerLeftTextView);
        TextView headerRight = (TextView) findViewById(R.id.headerRightTextView);
        TextView headerTitle = (TextView) findViewById(R.id.headerTitle);
        previousButton = (ImageView) findViewById(R.id.previousButton);
        nextButton = (ImageView) findViewById(R.id.nextButton);
        timeBackground = (LinearLayout) findViewById(R.id.timeBackground);
        barGraph = (BarGraph) findViewById(R.id.barGraph);
        sportLayout = (LinearLayout) findViewById(R.id.sportLayout);
        sleepLayout = (LinearLayout) findViewById(R.id.sleepLayout);
        hideNavigationBar(); // the page draws its own header
        headerTitle.setText(title);
        headerLeft.setBackgroundResource(R.drawable.back);
        headerRight.setVisibility(View.VISIBLE);
        // Next starts hidden; refreshNavigation shows it once the offset is above 0.
        nextButton.setVisibility(View.INVISIBLE);
        headerRight.setBackgroundResource(R.drawable.sport_share);
        // Enlarges each arrow's hit area by 10 on every side.
        ViewUtil.expandTouchArea(previousButton, 10, 10, 10, 10);
        ViewUtil.expandTouchArea(nextButton, 10, 10, 10, 10);

        headerLeft.setOnClickListener(this);
        headerRight.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        // The sleep layout stays hidden until updateTexts picks which layout to show.
        sleepLayout.setVisibility(View.GONE);
        // 设置时光背景
        Calendar cal = Calendar.getInstance(Locale.getDefault());
        cal.setTimeInMillis(System.currentTimeMillis());
        int hourOfDay = cal.get(Calendar.HOUR_OF_DAY);
        // Picks the time-of-day background from the current hour.
        timeType = AlarmSetManager.getInstance().getTimeTypeForHour(hourOfDay);
        healthDataManager = HealthDataManager.getInstance();
        setTimeBackground(timeType);
        bars = new ArrayList<Bar>();
        // The first load runs 300 ms later on this thread's looper; the fields are read when the
        // runnable runs, so an arrow click before then is already included.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                loadData(type, dateType, dateOffset);
            }
        }, 300);

    }

    /**
     * Number of periods back from the current one, 0 being the current week or month; previous
     * raises it, next lowers it but not below 0. Volatile because loader threads read it to drop
     * stale results.
     */
    volatile int dateOffset = 0;
    /**
     * Days counted in the loaded period, used as the divisor for daily averages; computeSummary
     * turns 0 into 1.
     */
    int dayCount = 0;
    /**
     * 获取本地绑定的设备id
     */
    final void loadDevice() {
        // If there is no default device, deviceId keeps its earlier value.
        Device device = DeviceDao.getInstance().getDefaultDevice();
        if (device != null) {
            deviceId = device.getSn();
        }
    }

    /**
     * Clicks on the bar graph also arrive here and fall to default. Each arrow click starts a new
     * load, and an earlier load's result is dropped if the offset has changed since.
     */
    @Override
    protected void onViewClick(View view) {
        super.onViewClick(view);
        switch (view.getId()) {

        case R.id.previousButton:
            dateOffset++;
            loadData(type, dateType, dateOffset);

            break;
        case R.id.nextButton:
            // At offset 0 next does nothing, since no period follows the current one.
            if (dateOffset != 0) {
                dateOffset--;
                loadData(type, dateType, dateOffset);
            }
            break;
        case R.id.headerLeftTextView:
            finish();
            break;
        case R.id.headerRightTextView:
            // 分享
            share();
            break;
        default:
            break;
        }
    }

    /** 分享运动或睡眠数据 */
    private void share() {
        // Base page plus "?", to which the query string is appended below; the image path points
        // at a file in the external storage root.
        String healthShareUrl = Config.getWebBaseUrl() + "healthShare.html?";
        // 分享图片
        String picPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                         + "/kaolaLogo.png";

        // 链接中的日期格式为08/02-08/09，分享文字中的日期格式为8月2日至8月9日
        String sharedate = dateLabel.getText().toString();
        // Date value sent in the link; the sharing sentence uses sharedate instead.
        String urlDate;

        // Past weeks use the start and end dates of the shown offset, formatted as MM/DD-MM/DD;
        // otherwise the visible label text is sent as is.
        if (dateOffset != 0 && dateType == 1) {
            HashMap<String, String> range = HealthDataManager.getInstance().getWeekRange(dateOffset);
            startDate = (String) range.get("START_DATE");
            endDate = (String) range.get("END_DATE");
            // The substrings take the month (chars 5–7) and day (chars 8–10) from yyyy-MM-dd
            // strings and assume that length; they also overwrite the startDate and endDate
            // fields.
            urlDate = startDate.substring(5, 7) + "/" + startDate.substring(8, 10) + "-"
                      + endDate.substring(5, 7) + "/" + endDate.substring(8, 10);
            sharedate = startDate.substring(5, 7) + "月" + startDate.substring(8, 10) + "日至"
                        + endDate.substring(5, 7) + "月" + endDate.substring(8, 10) + "日";
        } else {
            // For the current week and for any month, the link carries the visible label text.
            urlDate = sharedate;
        }

        userAlias = user.getUserAlias();
        // Both null and empty aliases get the default.
        if (userAlias == null || userAlias.isEmpty()) {
            userAlias = "考拉koala";
        }

        // Any exception, including encoding errors or reading view arrays that updateTexts has not
        // filled yet, is caught below and ends the method without opening the share screen.
        try {
            // State 0 marks a sport share; the sleep branch sends 1.
            int snsState = 0;
            String sharetext;
            StringBuilder sb = new StringBuilder(healthShareUrl);
            if (type == TYPE_DAY) {
                // Indexes follow computeSummary: 0 total time, 1 total distance, 2 total energy, 3
                // daily walking time.
                avgWalkTime = sportTextViews[3].getSecondLineText();

                totalDistance = sportTextViews[1].getSecondLineText();

                totalEnergy = sportTextViews[2].getSecondLineText();
                totalSportTime = sportTextViews[0].getSecondLineText();

                // Each figure is sent as its label and value joined by "*" and URL-encoded; the
                // mobile number is appended without encoding.
                String strUrl = "PlatType=" + "Android" + "&Mobile=" + user.getMobile()
                                + "&UserAlisName=" + URLEncoder.encode(userAlias, "UTF-8") + "&Date="
                                + URLEncoder.encode(urlDate, "UTF-8") + "&State=" + snsState
                                + "&One="
                                + URLEncoder.encode("日均行走时长*" + avgWalkTime, "UTF-8") + "&Two="
                                + URLEncoder.encode("总距离*" + totalDistance, "UTF-8") + "&Three="
                                + URLEncoder.encode("总消耗能量*" + totalEnergy, "UTF-8") + "&Four="
                                + URLEncoder.encode("总运动时长*" + totalSportTime, "UTF-8");
                sharetext = "您" + sharedate + "共行走" + totalDistance + "，消耗" + totalEnergy + "！";
                sb.append(strUrl);
            } else {
                // Sleep indexes: 0 to 2 are daily averages of total, deep and light sleep, and 3
                // is the good-sleep day count.
                avgSleepTime = sleepTextViews[0].getSecondLineText();

                avgDeepSleepTime = sleepTextViews[1].getSecondLineText();

                avgLightSleepTime = sleepTextViews[2].getSecondLineText();

                goodSleepDays = sleepTextViews[3].getSecondLineText();

                String strUrl = "PlatType=" + "Android" + "&Mobile=" + user.getMobile()
                                + "&UserAlisName=" + URLEncoder.encode(userAlias, "UTF-8") + "&Date="
                                + URLEncoder.encode(urlDate, "UTF-8") + "&State=" + 1 + "&One="
                                + URLEncoder.encode("日均睡眠时间*" + avgSleepTime, "UTF-8") + "&Two="
                                + URLEncoder.encode("日均深睡时间*" + avgDeepSleepTime, "UTF-8")
                                + "&Three="
                                + URLEncoder.encode("日均浅睡时间*" + avgLightSleepTime, "UTF-8")
                                + "&Four="
                                + URLEncoder.encode("睡眠良好天数*" + goodSleepDays, "UTF-8");
                DecimalFormat format = new DecimalFormat("######0.00");
                // Totals are divided by 60 and printed with two decimals as hours, so 450 becomes
                // 7.50; this reads the sleep field, which stays null until a sleep load has
                // finished.
                sharetext = "您" + sharedate + "总睡眠" + format.format(sleep.getTotalSleep() / 60.0)
                            + "小时，深睡眠共" + format.format(sleep.getDeepSleep() / 60.0) + "小时！";
                sb.append(strUrl);
            }

            // One JSON entry per share target, each with a title, a link and an image path; the
            // second target uses the sentence as its title and has no separate text.
            JSONObject snsObject = new JSONObject();
            JSONObject snsWXObject = new JSONObject();
            snsWXObject.put("snsTitle", "示例手环 腕能支付");
            snsWXObject.put("snsText",  sharetext);
            snsWXObject.put("snsURL", sb.toString());
            // 添加图片路径
            snsWXObject.put("snsImagePath", picPath);
            snsObject.put("Wechat", snsWXObject);

            // 添加朋友圈分享
            JSONObject snsWXPYQObject = new JSONObject();
            snsWXPYQObject.put("snsTitle",sharetext);
            snsWXPYQObject.put("snsURL", sb.toString());
            // 添加图片路径
            snsWXPYQObject.put("snsImagePath", picPath);
            snsObject.put("WechatMoments", snsWXPYQObject);

            // The JSON travels as a string extra, and SNSActivity performs the sharing.
            Intent intent = new Intent(SportWeekActivity.this, SNSActivity.class);
            intent.putExtra("snsPlatform", snsObject.toString());
            startActivity(intent);

        } catch (Exception e) {
            e.getMessage();
            LogUtil.logEmpty();
        }
    }

    /**
     * 设置timeBackground的背景
     * 
     * @param timeType
     */
    private void setTimeBackground(TimeType timeType) {
        // Does nothing before the view is bound; any other time type leaves the background
        // unchanged.
        if (timeBackground != null) {
            switch (timeType) {
            case MORNING:
                timeBackground.setBackgroundResource(R.drawable.time_icon_morning);
                break;
            case DAYTIME:
                timeBackground.setBackgroundResource(R.drawable.time_icon_daytime);
                break;
            case SUNSET:
                timeBackground.setBackgroundResource(R.drawable.time_icon_sunset);
                break;
            case NIGHT:
                timeBackground.setBackgroundResource(R.drawable.time_icon_night);
                break;
            default:
                break;
            }
        }
    }

    /**
     * 显示汇总数据
     */
    final void updateTexts(int type, String[] values) {
        // Sleep view ids in summary order (total, deep, light, good days), followed by the nine
        // sport view ids.
        int[] ids = { R.id.sleep_summary_total, R.id.sleep_summary_deep, R.id.sleep_summary_light,
                     R.id.great_sleep_days };
        int[] textViewIds = { R.id.sportSnapshotTextView_1, R.id.sportSnapshotTextView_2,
                             R.id.sportSnapshotTextView_3, R.id.sportSnapshotTextView_4,
                             R.id.sportSnapshotTextView_5, R.id.sportSnapshotTextView_6,
                             R.id.sportSnapshotTextView_7, R.id.sportSnapshotTextView_8,
                             R.id.sportSnapshotTextView_9, };
        // The font is loaded from assets on each call and applied to every value line.
        Typeface fz = Typeface.createFromAsset(getAssets(), "fonts/AvenirNextLTPro-Regular.ttf");
        String sport = getString(R.string.average);
        // type here is the parameter, not the field; 1 shows sleep, 0 shows sport, and any other
        // value changes nothing.
        if (type == 1) {
            // 睡眠
            sportLayout.setVisibility(View.GONE);
            sleepLayout.setVisibility(View.VISIBLE);
            // The array is recreated on each call, so every view is looked up again.
            sleepTextViews = new TwoLineTextView[4];

            for (int i = 0; i < 4; i++) {
                if (sleepTextViews[i] == null) {
                    sleepTextViews[i] = (TwoLineTextView) findViewById(ids[i]);
                }
                if (i <= 2) {
                    // Adds the "average" text before the first three labels; the contains check
                    // stops it repeating, since view text survives between reloads.
                    if (!sleepTextViews[i].getFirstLineText().contains(sport)) {
                        sleepTextViews[i].setFirstLineText(sport + sleepTextViews[i].getFirstLineText());
                    }
                }
                if (i == 3) {
                    // The fourth sleep label is replaced with the good-sleep tip.
                    sleepTextViews[i].setFirstLineText(R.string.great_sleep_days_tip);
                }
                // values needs at least four entries here and nine in the sport branch, which
                // computeSummary supplies.
                sleepTextViews[i].setSecondLineText(values[i]);
                sleepTextViews[i].getSecondLineView().setTypeface(fz);

            }
        }
        if (type == 0) {
            // 运动
            sportLayout.setVisibility(View.VISIBLE);
            sleepLayout.setVisibility(View.GONE);
            sportTextViews = new TwoLineTextView[9];
            for (int i = 0; i < 9; i++) {
                if (sportTextViews[i] == null) {
                    sportTextViews[i] = (TwoLineTextView) findViewById(textViewIds[i]);
                }
                // Only indexes 3 to 8, the daily figures, get the prefix; 0 to 2 are period
                // totals.
                if (i > 2) {
                    if (!sportTextViews[i].getFirstLineText().contains(sport)) {
                        sportTextViews[i].setFirstLineText(sport + sportTextViews[i].getFirstLineText());
                    }
                }
                sportTextViews[i].setSecondLineText(values[i]);
                sportTextViews[i].getSecondLineView().setTypeface(fz);

            }
        }
    }

    /**
     * Loads one period on a new thread: first the device, then the per-day list for the bars and
     * the period aggregate. The parameters are copies taken at call time, and after the queries
     * they are compared with the current field, so an older request cannot overwrite a newer one.
     */
    final void loadData(final int type, final int dateType, final int dateOffset) {

        new Thread(new Runnable() {

            @Override
            public void run() {
                Message message = new Message();
                loadDevice();
                // With no device nothing is posted and the page keeps its previous content.
                if (!StringUtil.isBlank(deviceId)) {
                    switch (type) {
                    case TYPE_DAY:
                        ArrayList<Sport> sports = HealthDataManager.querySportPeriod(user.getUserId(),
                            deviceId, dateType, dateOffset);
                        Sport periodSport = HealthDataManager.getSportForPeriod(user.getUserId(),
                            deviceId, dateType, dateOffset);
                        // The user paged while this query ran, so the result is discarded and the
                        // newer load posts instead.
                        if (dateOffset != SportWeekActivity.this.dateOffset) {
                            break;
                        }
                        if (sports != null && sports.size() > 0) {
                            // The last entry's real count becomes the divisor for averages; a null
                            // or empty list keeps the previous dayCount.
                            dayCount = sports.get(sports.size() - 1).getRealCount();
                        }
                        // The aggregate is stored before posting, so computeSummary, started from
                        // the handler, finds it.
                        sport = periodSport;
                        message.what = TYPE_DAY;
                        message.obj = sports;
                        handler.sendMessage(message);
                        break;
                    case TYPE_WEEK:
                        ArrayList<Sleep> sleeps = HealthDataManager.querySleepPeriod(user.getUserId(),
                            deviceId, dateType, dateOffset);
                        Sleep periodSleep = HealthDataManager.getSleepForPeriod(user.getUserId(),
                            deviceId, dateType, dateOffset);
                        if (dateOffset != SportWeekActivity.this.dateOffset) {
                            break;
                        }
                        if (sleeps != null && sleeps.size() > 0) {
                            dayCount = sleeps.get(sleeps.size() - 1).getRealCount();
                        }
                        sleep = periodSleep;
                        message.what = TYPE_WEEK;
                        message.obj = sleeps;
                        handler.sendMessage(message);
                        break;

                    default:
                        break;
                    }

                }
            }
        }).start();
    }

    /**
     * Built with the no-argument constructor while the activity is constructed, so it handles
     * messages on the main thread; worker threads reach the views only through it.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case TYPE_DAY:
                ArrayList<Sport> sports = (ArrayList<Sport>) msg.obj;
                // The bars are drawn first; computeSummary then reads the field the loader set,
                // and refreshNavigation updates the arrows for the current offset.
                ArrayList<Bar> sportBars = healthDataManager.toSportBars(0, sports);
                setBars(sportBars);
                computeSummary(type);
                refreshNavigation();
                break;
            case TYPE_WEEK:
                ArrayList<Sleep> sleeps = (ArrayList<Sleep>) msg.obj;
                ArrayList<Bar> sleepBars = healthDataManager.toSleepBars(0, sleeps);
                setBars(sleepBars);
                computeSummary(type);
                refreshNavigation();
                break;
            case 2:
                // Summary strings posted by computeSummary with code 2.
                String[] summarys = (String[]) msg.obj;
                if (summarys != null) {
                    updateTexts(type, summarys);
                }
                break;
            default:
                break;
            }
        }

    };

    /**
     * 计算汇总
     * 
     * @param type
     */
    private void computeSummary(final int type) {

        // Builds the summary strings on a new thread and posts them with code 2; it reads the
        // shared sport, sleep and dayCount fields, and the sleep branch queries with the current
        // offset.
        new Thread(new Runnable() {

            @Override
            public void run() {
                HealthDataManager.getInstance();
                if (type == TYPE_DAY) {
                    // With no aggregate loaded, nothing is posted and the texts stay as they were.
                    if (sport == null) {
                        return;
                    }
                    String[] summarys = new String[9];

                    // Prevents division by zero in the averages below; this also writes the shared
                    // field.
                    if (dayCount == 0) {
                        dayCount = 1;
                    }

                    // Walking calories are the estimate for both counts minus the estimate for
                    // running alone; with 350 total and 200 running over 3 days, the walking
                    // average is 150 / 3 = 50.
                    int totalCalories = calcCalories(sport.getRunCount(), sport.getWalkCount());

                    int runCalories = calcCalories(sport.getRunCount(), 0);

                    // 总运动时长
                    summarys[0] = HealthDataManager.formatSleepDuration(sport.getRunTime()
                                                                        + sport.getWalkTime());
                    // Distances are divided by 1000, labelled 公里 and rounded; 1500 gives 1.5 and
                    // the text "1.5公里", since the double prints without trailing zeros.
                    summarys[1] = roundTwoDecimals((sport.getRunDistance() + sport.getWalkDistance()) / 1000.0)
                                  + "公里"; // 总距离
                    summarys[2] = totalCalories + "千卡"; // 总消耗能量
                    summarys[3] = HealthDataManager.formatSleepDuration(sport.getWalkTime()
                                                                        / dayCount); // 日均行走时长
                    summarys[4] = roundTwoDecimals((sport.getWalkDistance() / 1000.0) / dayCount)
                                  + "公里"; // 日均行走距离
                    // Integer arithmetic, so the division drops any remainder.
                    summarys[5] = (totalCalories - runCalories) / dayCount + "千卡"; // 日均行走消耗能量
                    summarys[6] = HealthDataManager.formatSleepDuration(sport.getRunTime()
                                                                        / dayCount); // 日均跑步时长
                    summarys[7] = roundTwoDecimals((sport.getRunDistance() / 1000.0) / dayCount)
                                  + "公里"; // 日均跑步距离
                    summarys[8] = (runCalories / dayCount) + "千卡"; // 日均跑步消耗能量
                    Message message = new Message();
                    message.what = 2;
                    message.obj = summarys;
                    handler.sendMessage(message);
                } else if (1 == type) {
                    if (sleep == null) {
                        return;
                    }
                    String[] summarys = new String[4];

                    if (dayCount == 0) {
                        dayCount = 1;
                    }
                    summarys[0] = HealthDataManager.formatSleepDuration(sleep.getTotalSleep()
                                                                        / dayCount);
                    summarys[1] = HealthDataManager.formatSleepDuration(sleep.getDeepSleep() / dayCount);
                    summarys[2] = HealthDataManager.formatSleepDuration(sleep.getShallowSleep()
                                                                        / dayCount);
                    // Counts qualifying days through a separate query for the same user, device,
                    // period kind and current offset.
                    summarys[3] = HealthDataManager.countHighDeepSleepDays(user.getUserId(),
                        deviceId, dateType, dateOffset) + "天"; // 睡眠良好天数
                    Message message = new Message();
                    message.what = 2;
                    message.obj = summarys;
                    handler.sendMessage(message);
                }
            }
        }).start();
    }

    /**
     * Wraps HealthDataManager.estimateCalories; a walk count of 0 gives the running-only figure
     * used above.
     */
    static int calcCalories(int runCount, int walkCount) {
        HealthDataManager healthDataManager = HealthDataManager.getInstance();
        int totalCalories = healthDataManager.estimateCalories(runCount, walkCount);
        return totalCalories;
    }

    /**
     * Rounds half up to two places through BigDecimal: 1.234 gives 1.23. BigDecimal(double) keeps
     * the exact binary value, so an input stored just below a .005 boundary rounds down.
     */
    static double roundTwoDecimals(double d) {
        BigDecimal bigDecimal = new BigDecimal(d);
        BigDecimal scale = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
        double result = scale.doubleValue();
        return result;
    }

    /**
     * A null or empty list changes nothing, so the graph and label keep the previous period;
     * otherwise the bars are replaced and the date label is rebuilt from the current offset.
     */
    private void setBars(ArrayList<Bar> bars) {
        if (bars != null && bars.size() > 0) {
            barGraph.clearBars();
            this.bars = bars;
            barGraph.setTopTextColor(getResources().getColor(R.color.sport_bar_color));
            barGraph.setBars(bars);
            barGraph.setOnClickListener(this);
            HashMap<String, String> data = new HashMap<String, String>();

            String dateLabelText = "";
            // At offset 0 the label is the fixed current-week or current-month text.
            if (dateOffset == 0) {
                if (dateType == 1) {

                    dateLabelText = getString(R.string.week);

                } else if (dateType == 2) {

                    dateLabelText = getString(R.string.month);
                }
            } else {

                if (dateType == 1) {
                    data = HealthDataManager.getInstance().getWeekRange(dateOffset);

                    startDate = (String) data.get("START_DATE");
                    endDate = (String) data.get("END_DATE");
                    // Past weeks show only the start and end day of month, taken from chars 8–10
                    // of yyyy-MM-dd strings.
                    dateLabelText = startDate.substring(8, 10) + "-" + endDate.substring(8, 10);

                } else if (dateType == 2) {

                    // Month ranges take the offset negated, unlike week ranges; the label shows
                    // the start month number followed by 月.
                    data = HealthDataManager.getInstance().getMonthRange(-dateOffset);
                    startDate = (String) data.get("START_DATE");

                    dateLabelText = startDate.substring(5, 7) + "月";
                }

            }

            dateLabel.setText(dateLabelText);

        }

    }

    /**
     * Shows next only above offset 0, then recomputes the start of the shown period into startDate
     * and hides previous when isDataSynced returns true for that start.
     */
    final void refreshNavigation() {
        if (dateOffset == 0) {
            nextButton.setVisibility(View.INVISIBLE);
        } else {
            nextButton.setVisibility(View.VISIBLE);
        }
        if (dateType == 1) {
            HashMap<String, String> data = HealthDataManager.getInstance().getWeekRange(dateOffset);

            startDate = (String) data.get("START_DATE");
        } else if (dateType == 2) {
            HashMap<String, String> data = HealthDataManager.getInstance().getMonthRange(-dateOffset);
            startDate = (String) data.get("START_DATE");
        }
        if (isDataSynced(user.getUserId(), deviceId, type, startDate)) {
            previousButton.setVisibility(View.INVISIBLE);
        } else {
            previousButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads a stored date from preferences under a key built from the data kind, user id and
     * device id, and returns true when DateUtil.daysBetween from date to that stored value is zero
     * or less. A dataType other than 0 or 1 leaves the template empty, so the lookup uses an empty
     * key.
     */
    private static boolean isDataSynced(String userId, String deviceId, int dataType, String date) {

        String syncDate;
        String key = "";
        if (dataType == 0) {
            key = "%s_%s_Sport_Date";
        } else if (dataType == 1) {
            key = "%s_%s_Sleep_Date";
        }
        key = String.format(key, userId, deviceId);
        syncDate = LklPreferences.getInstance().getString(key);
        long dayDiff = DateUtil.daysBetween(date, syncDate, "yyyy-MM-dd");
        return dayDiff <= 0;

    }

}
