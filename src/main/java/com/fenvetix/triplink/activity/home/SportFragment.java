/*
 * Shows the user's sport or sleep history as a bar graph with a summary panel, in day, week or
 * month views. On creation it either syncs with a supported watch (device sports data first, then
 * watch data, then a reload) or loads stored data directly after a 750 ms delay. Loading runs on
 * worker threads. loadDataAsync queries the list for the current category and date type and posts
 * it to the handler, which draws it through showBars. loadDataForRange turns one entry into
 * summary strings and posts them back for showDetails. The UI thread and these workers share the
 * fields category, dateType, sports, sleeps, bars, deviceAddress and selectedPosition.
 */
package com.fenvetix.triplink.activity.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenvetix.library.util.LogUtil;
import com.fenvetix.library.util.StringUtil;
import com.fenvetix.library.util.ToastUtil;
import com.fenvetix.platform.bean.Device;
import com.fenvetix.platform.bean.Sleep;
import com.fenvetix.platform.bean.Sport;
import com.fenvetix.platform.bean.User;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.platform.common.LklPreferences;
import com.fenvetix.platform.dao.DeviceDao;
import com.fenvetix.platform.device.DeviceManger;
import com.fenvetix.platform.device.ExecutingHandler;
import com.fenvetix.platform.device.entity.SportsData;
import com.fenvetix.platform.launcher.BusinessLauncher;
import com.fenvetix.platform.statistic.StatisticManager;
import com.fenvetix.platform.utils.ButtonUtil;
import com.fenvetix.triplink.R;
import com.fenvetix.triplink.common.HealthDataManager;
import com.fenvetix.triplink.common.LinkWatchManager;
import com.fenvetix.triplink.common.SynchronizeWatchManager;
import com.fenvetix.ui.component.TwoLineTextView;
import com.fenvetix.ui.dialog.ProgressDialog;
import com.fenvetix.ui.module.holographlibrary.Bar;
import com.fenvetix.ui.module.holographlibrary.BarGraph;

import java.math.BigDecimal;
import java.util.ArrayList;

public class SportFragment extends Fragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, BarGraph.OnBarEventListener {
    /**
     * Static, so every instance shares it; startDeviceSync overwrites it with the goal read from
     * the device and falls back to 10000 when the device reports 0.
     */
    public static int stepGoal = 10000;
    /**
     * Bars currently drawn. Load paths set it to an empty list before loading so bars.size() in
     * onBarScrolled works before any data arrives; showBars replaces it with the loaded bars.
     */
    ArrayList<Bar> bars;
    /**
     * 0 selects sport and 1 selects sleep; setCategory writes it and the load methods receive it
     * as an argument.
     */
    int category = 0;
    String deviceAddress;
    BarGraph barGraph;
    private RadioGroup categoryGroup;
    private RadioGroup dateTypeGroup;
    /**
     * 0 is the day view, 1 the week view and 2 the month view; setDateType writes it.
     */
    int dateType = 0;
    HealthDataManager healthDataManager;
    private HomeActivity homeActivity;
    /**
     * Message codes for the handler; handleMessage also handles the literal 83, sent by
     * syncWatchData after a successful watch sync.
     */
    private final int MSG_SPORT_DATA = 80;
    private final int MSG_SLEEP_DATA = 81;
    private final int MSG_SUMMARY_DATA = 82;
    Resources resources;
    ProgressDialog syncDialog;
    private ViewGroup rootView;
    private LinearLayout timeBackground;
    private TwoLineTextView[] sportItems;
    private TwoLineTextView[] sleepItems;
    private LinearLayout sportLayout;
    private LinearLayout sleepLayout;
    /**
     * Passed as the last argument of the query methods; every shown path sets it to 0.
     */
    int selectedIndex = 0;
    /**
     * Latest lists posted by loadDataAsync. loadDataForRange and onBarClicked read them, and each
     * stays null until its category has loaded once.
     */
    ArrayList<Sport> sports = null;
    ArrayList<Sleep> sleeps = null;
    User user;
    /**
     * Index of the selected bar, reused as the index into sports or sleeps when a bar is clicked.
     */
    int selectedPosition = 0;

    /**
     * Built without a Looper argument, so messages run on the thread that constructs the fragment;
     * worker threads post their results here so that views are touched only on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            // After a successful watch sync the end time is stored before reloading, so
            // onCreateView skips another sync for the next three minutes.
            case 83:
                LklPreferences.getInstance().putLong("syn_data_end_Time", System.currentTimeMillis());
                refreshData();
                break;
            // Sport list arrived: draw the bars, then load the summary for position 4, which
            // loadDataForRange clamps to size - 3; 500 ms later showBars selects a bar and loads
            // that bar's summary again.
            case 80:
                sports = (ArrayList) msg.obj;
                if (healthDataManager == null)
                    healthDataManager = HealthDataManager.getInstance();
                showBars(0, healthDataManager.toSportBars(dateType, sports));
                loadDataForRange(category, 4);
                break;
            case 81:
                sleeps = (ArrayList) msg.obj;
                if (healthDataManager == null)
                    healthDataManager = HealthDataManager.getInstance();
                showBars(1, healthDataManager.toSleepBars(dateType, sleeps));
                loadDataForRange(category, 4);
                break;
            // Summary strings from loadDataForRange; any exception thrown by showDetails, for
            // example from an array that is too short, is caught and dropped so the handler keeps
            // working.
            case 82:
                String[] details = (String[]) msg.obj;
                if (details != null) {
                    try {
                        showDetails(category, details);
                    } catch (Exception e) {
                        e.getMessage();
                        LogUtil.logEmpty();
                    }
                }
                break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The cast requires the host to be HomeActivity, whose timeType and toggle() this fragment
        // uses.
        homeActivity = (HomeActivity) getActivity();
        user = ApplicationEx.getInstance().getUserInfo();
        resources = ApplicationEx.getInstance().getResources();
        rootView = ((ViewGroup) inflater.inflate(R.layout.fragment_sport, null));
        TextView view1 = (TextView) rootView.findViewById(R.id.btn_title_bar_back);
        TextView view2 = (TextView) rootView.findViewById(R.id.btn_title_bar_nav);
        timeBackground = ((LinearLayout) rootView.findViewById(R.id.time_background));
        dateTypeGroup = ((RadioGroup) rootView.findViewById(R.id.date_type_group));
        categoryGroup = ((RadioGroup) rootView.findViewById(R.id.category_group));
        barGraph = ((BarGraph) rootView.findViewById(R.id.graph));
        sportLayout = ((LinearLayout) rootView.findViewById(R.id.sport_layout));
        sleepLayout = ((LinearLayout) rootView.findViewById(R.id.sleep_layout));
        categoryGroup.setOnCheckedChangeListener(this);
        dateTypeGroup.setOnCheckedChangeListener(this);
        view1.setOnClickListener(this);
        view2.setOnClickListener(this);
        barGraph.setEventListener(this);
        // Only the back button is active; the sleep panel starts hidden because category starts at
        // 0, sport.
        view2.setVisibility(View.GONE);
        sleepLayout.setVisibility(View.GONE);
        healthDataManager = HealthDataManager.getInstance();
        setTimeBackground(homeActivity.timeType);
        // Only a supported watch takes the sync path; otherwise stored data is loaded without
        // syncing.
        if (LinkWatchManager.getInstance().isSupported(getActivity())) {
            long currentTime = System.currentTimeMillis();
            long oldTime = LklPreferences.getInstance().getLong("syn_data_end_Time");
            // sync with the watch at most once every three minutes
            if (currentTime - oldTime > 180000) {
                syncDialog = new ProgressDialog();
                syncDialog.setMessage("正在同步数据，请稍后");
                syncDialog.showDialog(getFragmentManager());
                // Every outcome of the sync ends in refreshData, which dismisses syncDialog. The
                // timestamp is written as soon as the sync starts, and handler case 83 writes it
                // again on success.
                startDeviceSync();
                currentTime = System.currentTimeMillis();
                LklPreferences.getInstance().putLong("syn_data_end_Time", currentTime);
            } else {
                // The load is posted on the main Looper 750 ms later. bars is reset first so
                // onBarScrolled sees an empty list until showBars replaces it.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        bars = new ArrayList<>();
                        loadDataAsync(category, dateType, selectedIndex);
                    }
                }, 750);
            }

        } else {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    bars = new ArrayList<>();
                    loadDataAsync(category, dateType, selectedIndex);
                }
            }, 750);
        }
        return rootView;
    }

    /**
     * Runs on the loadDataAsync worker thread. When there is no default device, deviceAddress
     * keeps its previous value, for example the one set by startDeviceSync.
     */
    final void loadDeviceAddress() {
        Device device = DeviceDao.getInstance().getDefaultDevice();
        if (device != null) {
            deviceAddress = device.getSn();
        }
    }

    /**
     * Each known id also resets selectedIndex to 0; an unknown id leaves both fields unchanged.
     */
    private void setDateType(int breakTag) {
        switch (breakTag) {
        case R.id.radio_day:
            dateType = 0;
            selectedIndex = 0;
            break;
        case R.id.radio_week:
            dateType = 1;
            selectedIndex = 0;
            break;
        case R.id.radio_month:
            dateType = 2;
            selectedIndex = 0;
            break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (group == dateTypeGroup) {
            setDateType(checkedId);
        } else if (group == categoryGroup) {
            setCategory(checkedId);
        }
        loadDataAsync(category, dateType, selectedIndex);
    }

    /**
     * Switching category first computes a summary from the list already loaded for that category
     * (position 4, clamped), and onCheckedChanged then reloads that list.
     */
    private void setCategory(int breakTag) {
        switch (breakTag) {
        case R.id.radio_sport:
            category = 0;
            sportLayout.setVisibility(View.VISIBLE);
            sleepLayout.setVisibility(View.GONE);
            loadDataForRange(0, 4);
            selectedIndex = 0;
            break;
        case R.id.radio_sleep:
            category = 1;
            barGraph.setVisibility(View.VISIBLE);
            sportLayout.setVisibility(View.GONE);
            sleepLayout.setVisibility(View.VISIBLE);
            loadDataForRange(1, 4);
            selectedIndex = 0;
            break;
        }
    }

    /**
     * Does nothing until onCreateView has found timeBackground, or when timeType is null.
     */
    public final void setTimeBackground(HomeActivity.TimeType timeType) {
        if ((timeBackground != null) && (timeType != null))
            switch (timeType) {
            case MORNING:
                timeBackground.setBackgroundResource(R.drawable.bg_home_morning);
                break;
            case DAYTIME:
                timeBackground.setBackgroundResource(R.drawable.bg_home_daytime);
                break;
            case SUNSET:
                timeBackground.setBackgroundResource(R.drawable.bg_home_sunset);
                break;
            case NIGHT:
                timeBackground.setBackgroundResource(R.drawable.bg_home_night);
                break;
            }
    }

    /**
     * details must hold at least 4 entries for sleep and 9 for sport; a shorter array throws, and
     * the handler catches that.
     */
    private void showDetails(int catetory, String[] details) {
        int[] sportItemIds = {
                R.id.sport_layout_time,
                R.id.sport_runner_layout,
                R.id.sport_walk_layout,
                R.id.sport_day_layout_total_time,
                R.id.sport_day_layout_total_distant,
                R.id.sport_day_layout_total_energy,
                R.id.sport_day_layout_walk_time,
                R.id.sport_day_layout_walk_distant,
                R.id.sport_day_layout_walk_energy
        };
        int[] sleepItemIds = new int[]{
                R.id.sleep_layout_total_sleep,
                R.id.sleep_layout_deep_sleep,
                R.id.sleep_layout_light_sleep,
                R.id.sleep_layout_deep_sleep_quality
        };
        int[] sleepLabelIds = {
                R.string.sleep_total_time,
                R.string.sleep_deep_time,
                R.string.sleep_light_time,
                R.string.sleep_deep_quality
        };
        int[] sportLabelIds = {
                R.string.sport_run_dur,
                R.string.sport_run_distance,
                R.string.sport_calorie,
                R.string.sport_run_time_average,
                R.string.sport_distance_average,
                R.string.sport_calorie_average,
                R.string.sport_run_time_best,
                R.string.sport_distance_best,
                R.string.sport_calorie_best
        };
        // Week and month views prefix labels with the sport_sum string; the day view uses no
        // prefix.
        String labelPrefix = resources.getString(R.string.sport_sum);
        if (dateType == 0)
            labelPrefix = "";
        // The font is loaded from assets on every call and applied to each value line.
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/AvenirNextLTPro-Regular.ttf");
        int i;
        if (catetory == 1 && true) {
            sportLayout.setVisibility(View.GONE);
            sleepLayout.setVisibility(View.VISIBLE);
            // A new array is made on each call, so every item is looked up again by its id.
            sleepItems = new TwoLineTextView[4];
            for (i = 0; i < 4; i++) {
                if (sleepItems[i] == null)
                    sleepItems[i] = ((TwoLineTextView) rootView.findViewById(sleepItemIds[i]));
                // Sleep items 0-2 take labels from sleepLabelIds. Item 3 uses a separate label for
                // the day view and for aggregated views.
                if (i <= 2) {
                    if (dateType == 0) {
                        sleepItems[i].setFirstLineText(sleepLabelIds[i]);
                    } else {
                        sleepItems[i].setFirstLineText(labelPrefix + getString(sleepLabelIds[i]));
                    }
                } else if (i == 3) {
                    if (dateType == 0) {
                        sleepItems[i]
                                .setFirstLineText(R.string.sleep_deep_quality);
                    } else {
                        sleepItems[i]
                                .setFirstLineText(R.string.sleep_deep_sum_quality);
                    }
                }
                // Sleep values arrive in the order total, deep, light, then the quality grade or
                // day count from formatSleepSummary.
                sleepItems[i].setSecondLineText(details[i]);
                sleepItems[i].getSecondLineView().setTypeface(typeface);
            }
        } else if (catetory == 0 && true) {
            sportLayout.setVisibility(View.VISIBLE);
            sleepLayout.setVisibility(View.GONE);
            sportItems = new TwoLineTextView[9];
            for (i = 0; i < 9; i++) {
                if (sportItems[i] == null) {
                    sportItems[i] = (TwoLineTextView) rootView.findViewById(sportItemIds[i]);
                }
                // Items 0 to 2 keep their layout labels; items 3 to 8 take entries 3 to 8 of
                // sportLabelIds, prefixed outside the day view.
                if (i > 2) {
                    if (dateType == 0) {
                        sportItems[i].setFirstLineText(sportLabelIds[i]);
                    } else {
                        sportItems[i].setFirstLineText(labelPrefix + getString(sportLabelIds[i]));
                    }
                }
                // Sport values arrive as built by loadDataForRange: 0 to 2 are totals of time,
                // distance and calories, 3 to 5 are walking values divided by the real count, 6 to
                // 8 are running values divided by it.
                sportItems[i].setSecondLineText(details[i]);
                sportItems[i].getSecondLineView().setTypeface(typeface);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.btn_title_bar_back:
            homeActivity.toggle();
            break;
        }
    }

    /**
     * Opens the detail screen for the selected bar: the day view launches the SportDay route,
     * while week and month both launch SportWeek. The date extra is left out while the list is
     * still null; otherwise selectedPosition must be a valid index into it.
     */
    @Override
    public final void onBarClicked() {
        Intent intent = new Intent();
        intent.putExtra("dateType", dateType);
        intent.putExtra("type", category);
        if (category == 0) {
            if (sports != null)
                intent.putExtra("date", sports.get(selectedPosition).getDate());
        } else if (category == 1) {
            if (sleeps != null)
                intent.putExtra("date", sleeps.get(selectedPosition).getDate());
        }
        if (dateType == 0) {
            BusinessLauncher.getInstance().launch(".activity.home.SportDay", intent);
        } else {
            BusinessLauncher.getInstance().launch(".activity.home.SportWeek", intent);
        }
    }

    @Override
    public final void onBarScrolled(int position) {
        // The bar after the reported position becomes selected, so position must leave room for
        // position + 1. Example: with 7 bars, position 5 selects bar 6, and position 6 is ignored.
        if (position != -1 && bars.size() > 0 && position < bars.size() - 1) {
            barGraph.setSelectText(bars.get(position + 1).getLabel());
            loadDataForRange(category, position + 1);
            selectedPosition = position + 1;
        }
    }

    /**
     * The parameters shadow the fields of the same names, so the values captured at call time are
     * used even if the user changes a radio group before the thread runs.
     */
    final void loadDataAsync(final int category, final int type, final int selectedIndex) {
        new Thread(new Runnable() {
            public void run() {
                loadDeviceAddress();
                // Without a default device nothing is posted and the graph keeps its old bars.
                if (StringUtil.isBlank(deviceAddress)) {
                    return;
                }
                if (user == null) {
                    user = ApplicationEx.getInstance().getUserInfo();
                }
                if (healthDataManager == null)
                    healthDataManager = HealthDataManager.getInstance();
                if (user != null && healthDataManager != null) {
                    Message message = new Message();
                    ArrayList<Sleep> arraySleep;
                    ArrayList<Sport> arraySport;
                    switch (category) {
                    case 0:
                        arraySport = new ArrayList<>();
                        // The day view uses querySportMonthly; week and month use querySportRange
                        // with type selecting the range.
                        if (type == 0) {
                            StatisticManager.getInstance().traceFragment("SportDay");
                            arraySport = healthDataManager.querySportMonthly(user.getUserId(), deviceAddress,
                                    selectedIndex);
                        } else if (type == 1) {
                            StatisticManager.getInstance().traceFragment("SportWeek");
                            arraySport = healthDataManager.querySportRange(user.getUserId(), deviceAddress, type,
                                    selectedIndex);
                        } else if (type == 2) {
                            StatisticManager.getInstance().traceFragment("SportMonth");
                            arraySport = healthDataManager.querySportRange(user.getUserId(), deviceAddress, type,
                                    selectedIndex);
                        }
                        // Posted even when type is not 0 to 2; the empty list is then ignored by
                        // showBars.
                        message.what = MSG_SPORT_DATA;
                        message.obj = arraySport;
                        handler.sendMessage(message);
                        break;
                    case 1:
                        // Stays null for an unknown type; showBars ignores a null list.
                        arraySleep = null;
                        if (type == 0) {
                            StatisticManager.getInstance().traceFragment("SleepDay");
                            arraySleep = healthDataManager.querySleepMonthly(user.getUserId(), deviceAddress,
                                    selectedIndex);
                        } else if (type == 1) {
                            StatisticManager.getInstance().traceFragment("SleepWeek");
                            arraySleep = healthDataManager.querySleepRange(user.getUserId(), deviceAddress, type,
                                    selectedIndex);
                        } else if (type == 2) {
                            StatisticManager.getInstance().traceFragment("SleepMonth");
                            arraySleep = (healthDataManager.querySleepRange(user.getUserId(), deviceAddress, type,
                                    selectedIndex));
                        }
                        message.what = MSG_SLEEP_DATA;
                        message.obj = arraySleep;
                        handler.sendMessage(message);
                        break;
                    }

                }
            }
        }).start();
    }

    /**
     * The category parameter shadows the field and only selects the icon. A null or empty list
     * leaves the graph as it was.
     */
    private void showBars(int category, ArrayList<Bar> bars) {
        if (bars != null && bars.size() > 0) {
            barGraph.clearBars();
            this.bars = bars;
            // Until the delayed selection below runs, the label of bar 4 is shown when there are
            // more than four bars.
            if (bars.size() > 4)
                barGraph.setSelectText(bars.get(4).getLabel());
            if (category == 0) {
                barGraph.setSelectImage(R.drawable.home_sport_selected_icon);
            } else if (1 == category) {
                barGraph.setSelectImage(R.drawable.home_sleep_select_icon);
            }
            barGraph.setTopTextColor(resources.getColor(R.color.sport_font_white_color));
            barGraph.setBars(bars);
            barGraph.enableSelection();
            barGraph.setOnClickListener(this);
            // After 500 ms the third-last bar is selected and its summary loaded; with fewer than
            // three bars nothing is selected.
            new Handler().postDelayed(new Runnable() {
                // Reads the bars argument captured by the closure, not the field, so a later load
                // does not change what this selection sees.
                public void run() {
                    if (bars.size() < 3)
                        return;
                    barGraph.selectBar(bars.size() - 3);
                    barGraph.setSelectText(bars.get(bars.size() - 3).getLabel());
                    loadDataForRange(category, bars.size() - 3);
                    selectedPosition = bars.size() - 3;
                }
            }, 500);

        }
    }

    /**
     * The position is clamped so that index = min(position, size - 3). Example: with 10 entries,
     * position 4 gives 4 and position 8 gives 7; with fewer than 3 entries the index is negative
     * and nothing is posted.
     */
    final void loadDataForRange(final int category, final int position) {
        new Thread(new Runnable() {
            public void run() {
                HealthDataManager.getInstance();
                if (category == 0) {
                    if (sports != null) {
                        int index = position >
                                sports.size() - 3 ? sports.size() - 3 : position;
                        if (index < 0)
                            return;
                        Sport sport = sports.get(index);
                        String[] summary = new String[9];
                        int realCount = sport.getRealCount();
                        // A real count of 0 becomes 1 so the divisions below stay defined; the
                        // integer divisions truncate, so a walk time of 100 with a real count of 3
                        // gives 33.
                        if (realCount == 0)
                            realCount = 1;
                        // sum covers running and walking, runsum covers running only; their
                        // difference is used as the walking calories in summary[5].
                        int sum = getCalorieSum(sport.getRunCount(), sport.getWalkCount());
                        int runsum = getCalorieSum(sport.getRunCount(), 0);
                        summary[0] = HealthDataManager.formatSleepDuration(sport
                                .getRunTime() + sport.getWalkTime());
                        // Distances are divided by 1000 and rounded to two decimals before the
                        // unit suffix is added; 3456 gives 3.456, shown as 3.46.
                        summary[1] = roundTwoDecimals(
                                (sport.getRunDistance() + sport.getWalkDistance())
                                        / 1000.0D)
                                + "公里";
                        summary[2] = sum
                                + "千卡";
                        summary[3] = HealthDataManager.formatSleepDuration(sport
                                .getWalkTime() / realCount);
                        summary[4] = roundTwoDecimals(sport.getWalkDistance()
                                / 1000.0D / realCount)
                                + "公里";
                        summary[5] = (sum - runsum) / realCount
                                + "千卡";
                        summary[6] = HealthDataManager.formatSleepDuration(sport
                                .getRunTime() / realCount);
                        summary[7] = roundTwoDecimals(sport.getRunDistance()
                                / 1000.0D / realCount) + "公里";
                        summary[8] = runsum / realCount
                                + "千卡";
                        Message message = new Message();
                        message.what = MSG_SUMMARY_DATA;
                        message.obj = summary;
                        handler.sendMessage(message);
                    }
                } else if ((1 == category)) {
                    // Sleep entries are clamped the same way as sport entries and skipped with
                    // fewer than three.
                    if (sleeps != null) {
                        int index = position > sleeps.size() - 3 ? sleeps.size() - 3 : position;
                        if (index < 0)
                            return;
                        Sleep sleep = sleeps.get(index);
                        String[] summary = new String[4];
                        int realCount = sleep.getRealCount();
                        if (realCount == 0)
                            realCount = 1;
                        summary[0] = HealthDataManager.formatSleepDuration(sleep.getTotalSleep() / realCount);
                        summary[1] = HealthDataManager.formatSleepDuration(sleep.getDeepSleep() / realCount);
                        summary[2] = HealthDataManager.formatSleepDuration(sleep.getShallowSleep() / realCount);
                        // The grade or count depends on the current dateType field, read on this
                        // worker thread.
                        summary[3] = formatSleepSummary(sleep, dateType);
                        Message message = new Message();
                        message.what = MSG_SUMMARY_DATA;
                        message.obj = summary;
                        handler.sendMessage(message);
                    }
                }
            }
        }).start();
    }

    /**
     * Called from the loadDataForRange worker thread, so the count queries here stay off the UI
     * thread. The day view returns one of four fixed grades by deep sleep: zero or less, up to 60,
     * up to 120, or above; for example, 90 gives the third grade. A date type other than 0 to 2
     * returns an empty summary.
     */
    private String formatSleepSummary(Sleep sleep, int type) {
        String summary = "";
        HealthDataManager.getInstance();
        if (type == 0) {
            int deepSleep = sleep.getDeepSleep();
            if (deepSleep <= 0)
                summary = "未知";
            else if (deepSleep <= 60)
                summary = "差";
            else if (deepSleep <= 120)
                summary = "一般";
            else
                summary = "好";
            return summary;
        } else if (type == 1) {
            // Week entries need a slash in their date; the part after the first slash is parsed as
            // yyyy-MM-dd to get the week offset. Without a slash the summary stays empty.
            if (sleep.getDate().contains("/")) {
                String date = sleep.getDate().split("/")[1];
                HealthDataManager.getInstance();
                int offset = HealthDataManager.getWeekOffset(date, "yyyy-MM-dd");
                getActivity();
                int count = HealthDataManager.countHighDeepSleepDays(user.getUserId(), deviceAddress,
                        type, offset);
                summary = count + "天";
            }
        } else if (type == 2) {
            HealthDataManager.getInstance();
            // The month view parses the whole date string to get the month offset, then counts
            // days the same way as the week view.
            int offset = healthDataManager.getMonthOffset(sleep.getDate(), "yyyy-MM-dd");
            getActivity();
            int count = HealthDataManager.countHighDeepSleepDays(user.getUserId(), deviceAddress,
                    type, offset);
            summary = count + "天";
        }
        return summary;
    }

    static int getCalorieSum(int runCount, int walkCount) {
        HealthDataManager.getInstance();
        return HealthDataManager.estimateCalories(runCount, walkCount);
    }

    /**
     * new BigDecimal(double) keeps the exact binary value, so HALF_UP rounds that value: 0.125 is
     * exact in binary and gives 0.13, while a decimal tie that is stored slightly low rounds down.
     */
    private static double roundTwoDecimals(double d) {
        BigDecimal bd = new BigDecimal(d);
        double result = bd.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        return result;
    }

    /**
     * First sync step: read the device's sports data, then sync watch data through syncWatchData.
     */
    private void startDeviceSync() {
        DeviceManger.getInstance().getSportsData(new ExecutingHandler<SportsData>() {
            @Override
            public final void onSuccess(Device device, SportsData sportsData) {
                super.onSuccess(device, sportsData);
                deviceAddress = device.getSn();
                stepGoal = sportsData.getSportGoal().intValue();
                if (stepGoal == 0) {
                    stepGoal = 10000;
                }
                syncWatchData();
            }

            @Override
            public final void onError(Exception exception) {
                super.onError(exception);
                ToastUtil.showToast(getActivity(), resources.getString(R.string.tips_sych_fail));
                StatisticManager.getInstance().traceEvent("Sych_SprortData_Failed");
                refreshData();
            }
        });
    }

    /**
     * May be called from sync callbacks off the UI thread, so the dismissal is posted to the UI
     * thread and is skipped once the fragment is detached.
     */
    final void refreshData() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    if (syncDialog != null)
                        syncDialog.dismiss();
                }
            });
        }
        if (bars == null) {
            bars = new ArrayList<>();
        }
        // The reload is skipped whenever ButtonUtil.isFastClick(1000) returns true; the dialog has
        // already been dismissed by then.
        if (ButtonUtil.isFastClick(1000)) {
            return;
        }
        loadDataAsync(category, dateType, selectedIndex);
    }

    /**
     * user must be non-null here. Every outcome of both listeners leads to refreshData, either
     * directly or through handler message 83.
     */
    public final void syncWatchData() {
        LinkWatchManager.getInstance().syncSportData(getActivity(), user.getUserId(),
                deviceAddress, new SynchronizeWatchManager.SynchronizeDataListener() {
                    @Override
                    public final void onSuccess() {
                        handler.sendEmptyMessage(83);
                    }

                    @Override
                    public final void onFailure() {
                        StatisticManager.getInstance().traceEvent("Sych_HealtData_Failed_S");
                        refreshData();
                    }
                }, new SynchronizeWatchManager.SaveDataCallBack() {
                    @Override
                    public final void onSuccess() {
                        refreshData();
                    }

                    @Override
                    public final void onFailure() {
                        Context context = getActivity();
                        String message = resources.getString(R.string.txt_sysch_save_fail);
                        ToastUtil.showToast(context, message);
                        StatisticManager.getInstance().traceEvent("Sych_HealtData_Failed");
                        refreshData();
                    }
                });
    }
}
