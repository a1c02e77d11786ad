/*
 * Shows the signed-in user's menu messages in a pull-to-refresh list, backed by the local
 * MenuMessageDao store and a server request. The first load after creation or resume shows up to
 * 15 stored messages, then requests new ones, saves them and merges from the store. Load-more
 * appends up to 5 more stored rows after the last shown one. The messages list is shared with
 * MessageFragment$MenuMessageAdapter, so each change is followed by notifyDataSetChanged, and
 * loading and merging lock on the fragment. In the activity's edit mode rows are selected through
 * each message's drawableId for the select-all and delete buttons; otherwise a tap opens the
 * message's target and marks it read.
 */
package com.fenvetix.triplink.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvetix.core.http.HttpRequest;
import com.fenvetix.core.http.IHttpRequestEvents;
import com.fenvetix.library.exception.BaseException;
import com.fenvetix.library.util.StringUtil;
import com.fenvetix.library.util.ToastUtil;
import com.fenvetix.platform.bean.MenuMessage;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.platform.common.LklPreferences;
import com.fenvetix.platform.dao.MenuMessageDao;
import com.fenvetix.platform.http.BusinessRequest;
import com.fenvetix.platform.launcher.BusinessLauncher;
import com.fenvetix.platform.request.CommonRequestFactory;
import com.fenvetix.platform.statistic.StatisticManager;
import com.fenvetix.triplink.R;
import com.fenvetix.ui.module.refreshlistview.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageFragment extends Fragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Set in onCreateView; its editMode flag switches rows between selection and opening, and it
     * supplies the message icon update and the action returned by onResendCode().
     */
    HomeActivity activity;
    TextView countText;
    public LinearLayout headerLayout;
    public RefreshListView messageList;
    public RelativeLayout bottomBar;
    private ImageView emptyImage;
    private Button selectButton;
    private Button deleteButton;

    /**
     * Shared by reference with the adapter; index 0 is the first row shown.
     */
    public List<MenuMessage> messages;

    public MessageFragment$MenuMessageAdapter adapter;
    String userId;
    /**
     * Prefix of the preference key, joined with the list's view id, under which the last refresh
     * time in milliseconds is stored.
     */
    private final String updatedAtKey = "updated_at";
    LklPreferences preferences;
    long lastUpdateTime;
    /**
     * Records whether select-all was last applied, so the button toggles between selecting and
     * clearing every row.
     */
    private boolean allSelected = false;

    //虚拟数据
    private String[] titles = {"北京公交卡接入", "招商银行信用卡成功接入", "久坐分析图表", "智能可穿戴设备", "覆盖所有智能手机系统", "覆盖所有智能手机系统"};
    private String[] contents = {
            "把传统智能穿戴的健康运动监测功能与日常生活便捷支付功能相结合...",
            "除了支付功能，还能时刻检测用户的运动状态与人体健康指标个性化身体状况分析...",
            "它可自动监测用户静坐、散步、走路、快走、跑步、睡眠、卡路里消耗等7项数据...",
            "腕带及磁铁扣：方形边框防滑防丢、高透气设计、医用级别防过敏TPU材质...",
            "刷刷手环在夜间还能监测睡眠，有效分析睡眠状况，改善人体睡眠质量...",
            "刷刷手环在夜间还能监测睡眠，有效分析睡眠状况，改善人体睡眠质量..."};
    private String[] times = {"3-20 15:06", "3-09 15:25", "2-28 16:00", "1-29 08:27", "1-28 16:58", "1-28 16:58"};

    /**
     * Screen density from onCreateView, used by the adapter to turn dp paddings into pixels.
     */
    float density;
    private final int type = 2;
    /**
     * Rows read from the store for a first page; load-more reads morePageSize rows at a time.
     */
    private final int firstPageSize = 15;
    private final int morePageSize = 5;

    /**
     * When true, the next loadMessages shows the first stored page before requesting. It is set on
     * creation and on each resume, and cleared after one such load.
     */
    boolean needRefresh = true;

    private final String typeUrl = "1";//链接
    private final String typeAction = "2";//功能
    private final String typeDetail = "3";//详情

    /**
     * Per-user value sent with the message request; stored as 1 under userId plus
     * firstFlagKeySuffix after the first non-empty response.
     */
    private int firstFlag = 0;

    private final String firstFlagKeySuffix = "updated_menu_message_isfirst";

    public MessageFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        activity = (HomeActivity) getActivity();
        density = activity.getResources().getDisplayMetrics().density;

        ViewGroup messageLayout = (ViewGroup) inflater.inflate(R.layout.home_message_layout, null);
        emptyImage = (ImageView) messageLayout.findViewById(R.id.empty_image);
        headerLayout = (LinearLayout) messageLayout.findViewById(R.id.message_header);
        countText = (TextView) messageLayout.findViewById(R.id.message_count);
        messageList = (RefreshListView) messageLayout.findViewById(R.id.message_list);
        bottomBar = (RelativeLayout) messageLayout.findViewById(R.id.message_bottom_bar);
        selectButton = (Button) messageLayout.findViewById(R.id.select_all);
        deleteButton = (Button) messageLayout.findViewById(R.id.delete);

        messageList.setOnItemClickListener(this);
        selectButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        messageList.setPullRefreshEnable(true);
        messageList.setPullLoadEnable(true);

        preferences = LklPreferences.getInstance();

        initListeners();

        messages = new ArrayList<MenuMessage>();
        adapter = new MessageFragment$MenuMessageAdapter(this, activity, messages);
        messageList.setAdapter(adapter);
        Handler updateHandler = new Handler();

        userId = ApplicationEx.getInstance().getUserInfo().getUserId();

        // Posted to the handler of the thread running onCreateView, so it runs after this view is
        // returned. It shows the saved refresh time and starts a refresh of the list.
        updateHandler.post(new Runnable() {
            @Override
            public void run() {
                needRefresh = true;

                lastUpdateTime = preferences.getLong(updatedAtKey
                        + messageList.getId());
                messageList.setRefreshTime(StringUtil.describeUpdateTime(
                        getActivity(), lastUpdateTime));
                messageList.startRefresh();
            }
        });
        return messageLayout;
    }

    /**
     * 加载消息
     */
    synchronized final void loadMessages() {
        // The action is hidden first and shown again only when messages are present and the
        // activity is not in edit mode.
        activity.onResendCode().setActionVisibility(View.GONE);
        if (needRefresh) {
            // With nothing stored for this user, the server request alone fills the list through
            // its callbacks.
            if (MenuMessageDao.getInstance().countByUser(userId) == 0) {
                //如果没有本地数据，直接联网获取
                requestMessages();
            } else {
                //如果本地有数据先先显示本地数据，再刷一次接口
                countText.setVisibility(View.VISIBLE);
                if (!activity.editMode) {
                    activity.onResendCode().setActionVisibility(View.VISIBLE);
                }

                if (messages.size() > 0) {
                    messages.clear();
                }
                // Replaces the list with up to 15 stored messages, so the request below merges
                // into this page.
                messages.addAll(MenuMessageDao.getInstance().getMessages(userId, "", firstPageSize, true));

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

                countText.setText("共" + messages.size() + "条");

                requestMessages();
            }

            // Only the first load after creation or resume shows the stored page; later refreshes
            // just request.
            needRefresh = false;
        } else {
            requestMessages();
        }

        activity.updateMessageIcon();
    }

    /**
     * 更新列表上方的条数显示的空界面
     */
    final void updateEmptyView() {
        // A non-empty list shows the count and hides the empty image. An empty one does the
        // reverse but leaves the activity's action as it is.
        if (messages.size() > 0) {
            countText.setVisibility(View.VISIBLE);
            emptyImage.setVisibility(View.GONE);
            if (!activity.editMode) {
                activity.onResendCode().setActionVisibility(View.VISIBLE);
            }
        } else {
            countText.setVisibility(View
                    .GONE);
            emptyImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 从服务器拉取数据
     */
    private void requestMessages() {
        // Reads this user's flag before each request, so it goes out as 1 once any response has
        // carried messages.
        firstFlag = preferences.getInt(userId + firstFlagKeySuffix);
        BusinessRequest request = CommonRequestFactory.requestAppMsg(activity, firstFlag);
        // With no progress dialog or error text, the outcome reaches the user only through the
        // list and the empty view.
        request.setShowProgress(false);
        request.setShowErrorMessage(false);
        request.setEvents(new IHttpRequestEvents() {
            @Override
            public final void onSuccess(HttpRequest request) {
                super.onSuccess(request);
                JSONArray list = ((JSONObject) request.getResponseHandler()
                        .getResultData()).optJSONArray("AppMsgList");

                // An empty or missing AppMsgList changes no rows. The refresh indicator stops 2000
                // ms later and the empty view is updated from the current list.
                if (list == null || list.length() == 0) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            messageList.stopRefresh();
                            updateEmptyView();
                        }
                    }, 2000);

                    return;
                }

                List<MenuMessage> parsedMessages = MenuMessage.parseList(list);

                //当前已经有首次标记
                preferences.putInt(userId + firstFlagKeySuffix, 1);

                for (int i = 0; i < parsedMessages.size(); i++) {
                    MenuMessageDao.getInstance().save(parsedMessages.get(i));
                }

                // Locks the fragment so this merge cannot interleave with loadMessages or
                // loadMoreMessages, which synchronize on the same object.
                synchronized (MessageFragment.this) {
                    // With no rows shown, the first stored page is loaded. Otherwise the store is
                    // asked for rows relative to the current first row's createTime with size 0,
                    // and those go ahead of the rows already shown. For example, 15 shown rows
                    // plus 3 returned give 18.
                    if (messages.size() == 0) {
                        messages.addAll(MenuMessageDao.getInstance().getMessages(userId, "", firstPageSize, true));
                    } else {
                        String formerCreateTime = messages.get(0).getCreateTime();
                        List<MenuMessage> newMenuMessages = new ArrayList<MenuMessage>();
                        newMenuMessages.addAll(messages);
                        messages.clear();
                        messages.addAll(MenuMessageDao.getInstance().getMessages(userId, formerCreateTime, 0, true));
                        messages.addAll(newMenuMessages);
                    }

                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    countText.setText("共" + messages.size() + "条");
                    messageList.stopRefresh();
                    updateEmptyView();
                }
            }

            @Override
            public final void onFailure(HttpRequest request,
                                        BaseException exception) {
                // A failed request still merges from the store, so stored rows appear and the
                // refresh stops as on success.
                super.onFailure(request, exception);

                synchronized (MessageFragment.this) {
                    if (messages.size() == 0) {
                        messages.addAll(MenuMessageDao.getInstance().getMessages(userId, "", firstPageSize, true));
                    } else {
                        String formerCreateTime = messages.get(0).getCreateTime();
                        List<MenuMessage> newMenuMessages = new ArrayList<MenuMessage>();
                        newMenuMessages.addAll(messages);
                        messages.clear();
                        messages.addAll(MenuMessageDao.getInstance().getMessages(userId, formerCreateTime, 0, true));
                        messages.addAll(newMenuMessages);
                    }

                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    countText.setText("共" + messages.size() + "条");
                    messageList.stopRefresh();
                    updateEmptyView();
                }

            }
        });
        request.execute();
    }

    /**
     * 初始化监听器
     */
    private void initListeners() {
        messageList
                .setRefreshListViewListener(new RefreshListView.OnRefreshListViewListener() {
                    @Override
                    public final void onRefresh() {
                        // Saves the refresh time right after starting the load, not when the
                        // request finishes.
                        loadMessages();
                        preferences
                                .putLong(
                                        updatedAtKey + messageList.getId(),
                                        System.currentTimeMillis());
                    }

                    @Override
                    public final void onLoadMore() {
                        // Posting defers the load; stopLoadMore runs right after loadMoreMessages
                        // in the same task.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                loadMoreMessages();
                                messageList.stopLoadMore();
                            }
                        });
                    }
                });
        messageList.setOnScrollListener(new RefreshListView.OnXScrollListener() {
            @Override
            public final void onXScrolling() {
                // While the list is pulled, the label is rebuilt from the saved time so its
                // wording stays current.
                lastUpdateTime = preferences.getLong(
                        updatedAtKey + messageList.getId());
                messageList.setRefreshTime(StringUtil
                        .describeUpdateTime(getActivity(), lastUpdateTime));
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * 加载数据库中剩余数据
     */
    synchronized final void loadMoreMessages() {
        // Equal sizes mean every stored message is already shown, so only a toast is displayed.
        if (messages.size() == MenuMessageDao.getInstance()
                .countByUser(userId)) {
            ToastUtil.showToast(activity, "没有更多的消息可加载！");
        } else {
            // Continues after the last shown row's createTime and appends up to 5 more stored
            // rows.
            String formerCreateTime = messages.size() == 0 ? "" : messages.get(messages.size() - 1).getCreateTime();
            messages.addAll(MenuMessageDao.getInstance()
                    .getMessages(userId, formerCreateTime, morePageSize, false));
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            countText.setText("共" + messages.size() + "条");
            if (messages.size() > 0) {
                countText.setVisibility(View.VISIBLE);
                if (!activity.editMode) {
                    activity.onResendCode().setActionVisibility(View.VISIBLE);
                }
            }
        }

        activity.updateMessageIcon();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.select_all:
                // Marks every row selected through drawableId, or clears them all, and flips the
                // button label to match.
                if (!allSelected) {//全选
                    for (int i = 0; i < messages.size(); i++) {
                        messages.get(i).drawableId = R.mipmap.icon_selectall;
                    }
                    allSelected = true;
                    selectButton.setText(R.string.cancle);
                } else {//全不选
                    for (int i = 0; i < messages.size(); i++) {
                        messages.get(i).drawableId = R.mipmap.icon_not_select;
                    }
                    allSelected = false;
                    selectButton.setText(R.string.select_all);
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.delete:
                // Walks backwards so remove(i) shifts only rows already checked; each selected row
                // is deleted from the store and from the list.
                for (int i = messages.size() - 1; i >= 0; i--) {
                    if (messages.get(i).drawableId == R.mipmap.icon_selectall) {
                        MenuMessageDao.getInstance().delete(messages.get(i));
                        messages.remove(i);
                    }
                }

                adapter.notifyDataSetChanged();
                countText.setText("共" + messages.size() + "条");

                // With nothing left, the empty image replaces the count and the activity's action
                // is hidden.
                if (messages.size() == 0) {
                    countText.setVisibility(View.GONE);
                    emptyImage.setVisibility(View.VISIBLE);
                    activity.onResendCode().setActionVisibility(View.GONE);
                }

                activity.updateMessageIcon();

                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position,
                            long id) {
        // Position 0 is not a message row; position n maps to messages.get(n - 1), so tapping
        // position 3 acts on the third message.
        if (position > 0) {
            MenuMessage menuMessage = messages.get(position - 1);
            // In edit mode a tap toggles the row's selection and updates its icon in place instead
            // of opening anything.
            if (activity.editMode) {
                ImageView selectImage = (ImageView) view.findViewById(R.id.icon);
                if (messages.get(position - 1).drawableId != R.mipmap.icon_selectall) {
                    messages.get(position - 1).drawableId = R.mipmap.icon_selectall;
                    selectImage.setImageResource(R.mipmap.icon_selectall);
                } else {
                    messages.get(position - 1).drawableId = R.mipmap.icon_not_select;
                    selectImage.setImageResource(R.mipmap.icon_not_select);
                }
            } else {
                String tag = menuMessage.tag;
                String msgType = menuMessage.msgType;

                // msgType picks the target. typeUrl opens webView with tag as the url, typeAction
                // launches tag itself, and typeDetail opens the detail screen with title and
                // content. Any other value opens nothing, and msgType must be non-null here.
                if (msgType.equals(typeUrl)) {
                    Intent i = new Intent();
                    i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    i.putExtra("type", "url");
                    i.putExtra("title", getString(R.string.web_accessories));
                    i.putExtra("url", tag);
                    i.putExtra("text", "");
                    BusinessLauncher.getInstance().launch("webView",
                            i);
                } else if (msgType.equals(typeAction)) {
                    BusinessLauncher.getInstance()
                            .launch(tag);
                } else if (msgType.equals(typeDetail)) {
                    Intent settingIntent = new Intent();
                    settingIntent.putExtra("title", menuMessage.getTitle());
                    settingIntent.putExtra("content", menuMessage.getContent());
                    settingIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    BusinessLauncher.getInstance().launch(".activity.home.MessageDetail",
                            settingIntent);
                }
            }

            // Both modes mark the message read and persist it, so the adapter shows its title in
            // the read color and the activity's icon is recalculated.
            menuMessage.readFlag = 1;
            MenuMessageDao.getInstance().update(menuMessage);
            activity.updateMessageIcon();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Makes the next loadMessages show the stored first page again before requesting.
        needRefresh = true;

        StatisticManager.getInstance();
        StatisticManager.traceFragment("MessageFragment");
    }

}
