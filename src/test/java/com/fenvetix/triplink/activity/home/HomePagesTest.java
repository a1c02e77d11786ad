package com.fenvetix.triplink.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvetix.host.BusinessServer;
import com.fenvetix.platform.activity.login.AccountTestSupport;
import com.fenvetix.platform.bean.User;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.platform.config.Config;
import com.fenvetix.platform.dao.MenuMessageDao;
import com.fenvetix.triplink.R;
import com.fenvetix.triplink.activity.business.jiaoyijilu.JiaoYiQueryActivity;
import com.fenvetix.triplink.activity.business.jiaoyijilu.JiaoYiQueryAdapter;
import com.fenvetix.triplink.common.MenuMessageCheckManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

/** The wallet (with its transaction records) and inbox pages of home against the business server stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class HomePagesTest {

    private BusinessServer server;
    private org.robolectric.android.controller.ActivityController<HomeActivity> controller;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        AccountTestSupport.resetSingletons();
        java.lang.reflect.Field dao = MenuMessageDao.class.getDeclaredField("instance");
        dao.setAccessible(true);
        dao.set(null, null);
        server = BusinessServer.start(System.out);
        System.setProperty(Config.KEY_BASE_URL, server.url());
        User user = new User(new JSONObject().put("UserId", "U" + BusinessServer.DEMO_MOBILE)
                .put("Mobile", BusinessServer.DEMO_MOBILE).put("LoginName", BusinessServer.DEMO_MOBILE).put("Sex", "男"));
        user.save();
        ApplicationEx.getInstance().getSession().setUser(user);
        ApplicationEx.getInstance().getSession().setLoggedIn(true);
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        System.clearProperty(Config.KEY_BASE_URL);
        AccountTestSupport.resetSingletons();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.nanoTime() + 20_000_000_000L;
        while (!condition.call()) {
            assertTrue("timed out", System.nanoTime() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
    }

    @Test
    public void walletShowsTheServersFiguresAndOffersARetryWhenItIsDown() throws Exception {
        home.switchPage(3, "钱包", WalletFragment.class.getName(), new Bundle());
        WalletFragment wallet = (WalletFragment) home.getSupportFragmentManager().findFragmentByTag("3");
        waitFor(() -> wallet.contentLayout != null && wallet.contentLayout.getVisibility() == View.VISIBLE);
        assertEquals("0.00", wallet.balanceText.getText().toString());
        assertEquals(View.VISIBLE, home.onResendCode().getVisibility());

        server.stop();
        wallet.retryText.performClick();
        waitFor(() -> wallet.retryText.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, wallet.contentLayout.getVisibility());
    }

    @Test
    public void walletIsFilledAgainWhenItsTabComesBack() throws Exception {
        home.switchPage(3, "钱包", WalletFragment.class.getName(), new Bundle());
        WalletFragment wallet = (WalletFragment) home.getSupportFragmentManager().findFragmentByTag("3");
        waitFor(() -> wallet.contentLayout != null && wallet.contentLayout.getVisibility() == View.VISIBLE);
        home.switchPage(7, "设置", SettingFragment.class.getName(), new Bundle());
        home.switchPage(3, "钱包", WalletFragment.class.getName(), new Bundle());
        waitFor(() -> wallet.contentLayout.getVisibility() == View.VISIBLE);
        assertEquals("0.00", wallet.balanceText.getText().toString());
    }

    /** The first row of the list with that text in the view with that id (a shown row is the list's own), or null. */
    private static View row(android.widget.ListView list, int id, String text) {
        for (int i = 0; i < list.getCount(); i++) {
            int child = i - list.getFirstVisiblePosition();
            View row = child >= 0 && child < list.getChildCount() ? list.getChildAt(child) : list.getAdapter().getView(i, null, list);
            View textView = row.findViewById(id);
            if (textView instanceof TextView && text.equals(((TextView) textView).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void tapRow(android.widget.ListView list, View row) {
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void walletRecordsGroupTwoMonthsExpandADetailAndPage() throws Exception {
        home.switchPage(3, "钱包", WalletFragment.class.getName(), new Bundle());
        WalletFragment wallet = (WalletFragment) home.getSupportFragmentManager().findFragmentByTag("3");
        shadowOf(Looper.getMainLooper()).idle();
        wallet.getView().findViewById(R.id.record_item).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(JiaoYiQueryActivity.class.getName(), opened.getComponent().getClassName());
        android.app.Activity page = Robolectric.buildActivity(JiaoYiQueryActivity.class, opened).setup().get();
        android.widget.ListView list = (android.widget.ListView) page.findViewById(R.id.record_list);
        android.widget.ListAdapter rows = list.getAdapter();
        // the first page: this month's six trades, then four of last month's six (headers and footer aside)
        waitFor(() -> rows.getCount() == 2 + 12);
        java.util.Calendar last = java.util.Calendar.getInstance();
        last.add(java.util.Calendar.MONTH, -1);
        String lastMonth = (last.get(java.util.Calendar.MONTH) + 1) + "/" + last.get(java.util.Calendar.YEAR);
        assertEquals("¥ 163.80", text(row(list, R.id.tv_record_statics_date, lastMonth), R.id.tv_record_statics_income));
        View thisMonth = row(list, R.id.tv_record_statics_date, "本月");
        assertEquals("¥ 212.50", text(thisMonth, R.id.tv_record_statics_income));
        assertEquals("¥ 212.50", text(thisMonth, R.id.tv_record_statics_expense));
        assertEquals("+30.00（对账中）", text(row(list, R.id.tv_item_title, "钱包充值"), R.id.tv_item_right));

        // a trade opens its progress below it, and closes it again
        View withdrawal = row(list, R.id.tv_item_right, "-150.00");
        tapRow(list, withdrawal);
        assertEquals("-150.00\n预计次日到账", text(withdrawal, R.id.tv_progress_status));
        tapRow(list, withdrawal);
        assertEquals(null, withdrawal.findViewById(R.id.tv_progress_status));

        // the month folds its trades and unfolds them
        tapRow(list, thisMonth);
        assertEquals(View.GONE, row(list, R.id.tv_item_right, "-150.00").findViewById(R.id.content_layout).getVisibility());
        tapRow(list, row(list, R.id.tv_record_statics_date, "本月"));
        assertEquals(View.VISIBLE, row(list, R.id.tv_item_right, "-150.00").findViewById(R.id.content_layout).getVisibility());

        // the footer pages the rest of last month into its group, then offers no more
        View footer = rows.getView(rows.getCount() - 1, null, list);
        footer.performClick();
        waitFor(() -> rows.getCount() == 2 + 14);
        assertEquals(2, sections(rows));
        assertEquals(View.GONE, footer.findViewById(R.id.xlistview_footer_content).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.empty_view).getVisibility());
    }

    private static int sections(android.widget.ListAdapter rows) {
        int count = 0;
        for (int i = 0; i < rows.getCount(); i++) {
            Object item = rows.getItem(i);
            if (item instanceof JiaoYiQueryAdapter.Item && ((JiaoYiQueryAdapter.Item) item).type == 1) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void anEmptyTradeHistoryShowsTheEmptyState() throws Exception {
        server.addAccount("13900000009", "pass1234", "");
        User user = new User(new JSONObject().put("UserId", "U13900000009").put("Mobile", "13900000009")
                .put("LoginName", "13900000009"));
        ApplicationEx.getInstance().getSession().setUser(user);
        android.app.Activity page = Robolectric.buildActivity(JiaoYiQueryActivity.class).setup().get();
        View empty = page.findViewById(R.id.empty_view);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("暂无交易记录", ((TextView) empty).getText().toString());
        assertEquals(2, ((android.widget.ListView) page.findViewById(R.id.record_list)).getAdapter().getCount());
    }

    @Test
    public void buyPageIsTheWebServersBuyPage() {
        home.switchPage(6, "购买", BuyFragment.class.getName(), new Bundle());
        shadowOf(Looper.getMainLooper()).idle();
        BuyFragment buy = (BuyFragment) home.getSupportFragmentManager().findFragmentByTag("6");
        assertEquals(server.url() + "web/buy.html", shadowOf(buy.webView).getLastLoadedUrl());
    }

    /** The inbox is the session's: the demo user logs in. */
    private void logIn() throws Exception {
        boolean[] in = new boolean[1];
        com.fenvetix.platform.http.BusinessRequest login = com.fenvetix.platform.request.login.LoginRequestFactory.requestLogin(home,
                BusinessServer.DEMO_MOBILE, com.fenvetix.platform.common.CommonEncrypt.encrypt(BusinessServer.DEMO_PASSWORD), "d1", "");
        login.setEvents(new com.fenvetix.core.http.IHttpRequestEvents() {
            @Override
            public void onSuccess(com.fenvetix.core.http.HttpRequest request) {
                in[0] = true;
            }
        });
        login.execute();
        waitFor(() -> in[0]);
    }

    @Test
    public void inboxPagesOlderMessagesPullsNewOnesAndMarksTheMenu() throws Exception {
        for (int i = 0; i < 15; i++) {
            server.addAppMessage("3", "", "通知" + i, "第" + i + "条");
        }
        logIn();
        // home's background check stores them and marks the menu's inbox unread
        MenuMessageCheckManager.getInstance().check(home);
        ImageView menuIcon = (ImageView) home.getMenuFragment().messageItem.findViewById(R.id.iv_icon);
        waitFor(() -> shadowOf(menuIcon.getDrawable()).getCreatedFromResId() == R.drawable.menu_icon_inbox_unread);
        home.switchPage(4, "消息", MessageFragment.class.getName(), new Bundle());
        MessageFragment inbox = (MessageFragment) home.getSupportFragmentManager().findFragmentByTag("4");
        waitFor(() -> inbox.messages != null && inbox.messages.size() == 15);

        // the footer loads the older ones from the database, then has no more
        android.widget.ListAdapter rows = inbox.messageList.getAdapter();
        View footer = rows.getView(rows.getCount() - 1, null, inbox.messageList);
        footer.performClick();
        waitFor(() -> inbox.messages.size() == 18);
        assertEquals("共18条", inbox.countText.getText().toString());
        footer.performClick();
        waitFor(() -> "没有更多的消息可加载！".equals(ShadowToast.getTextOfLatestToast()));

        // a pull (once the first one's spinner, kept 2 s when nothing came, is down) brings a new message on top
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        server.addAppMessage("3", "", "新消息", "刚到");
        inbox.messageList.startRefresh();
        waitFor(() -> inbox.messages.size() == 19);
        assertEquals("新消息", inbox.messages.get(0).getTitle());
    }

    @Test
    public void inboxFetchesOpensByTypeAndDeletesTheSelected() throws Exception {
        logIn();
        home.switchPage(4, "消息", MessageFragment.class.getName(), new Bundle());
        MessageFragment inbox = (MessageFragment) home.getSupportFragmentManager().findFragmentByTag("4");
        waitFor(() -> inbox.messages != null && inbox.messages.size() == 3);
        String userId = "U" + BusinessServer.DEMO_MOBILE;
        assertEquals(3, MenuMessageDao.getInstance().countUnread(userId));

        // the detail page for a type 3 message; the row is read from then on
        int detail = -1;
        int url = -1;
        for (int i = 0; i < inbox.messages.size(); i++) {
            if (inbox.messages.get(i).msgType.equals("3")) {
                detail = i;
            } else if (inbox.messages.get(i).msgType.equals("1")) {
                url = i;
            }
        }
        View row = inbox.adapter.getView(detail, null, inbox.messageList);
        inbox.onItemClick(inbox.messageList, row, detail + 1, detail);
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(MessageDetailActivity.class.getName(), opened.getComponent().getClassName());
        MessageDetailActivity page = Robolectric.buildActivity(MessageDetailActivity.class, opened).setup().get();
        assertEquals("欢迎使用", ((TextView) page.findViewById(R.id.txv_log_title)).getText().toString());
        assertEquals(2, MenuMessageDao.getInstance().countUnread(userId));
        // the link message (type 1) opens its page, which the business server serves, titled as the inbox's
        inbox.onItemClick(inbox.messageList, inbox.adapter.getView(url, null, inbox.messageList), url + 1, url);
        Intent link = shadowOf(home).getNextStartedActivity();
        assertEquals(server.url() + "web/help.html", link.getStringExtra("url"));
        assertEquals("消息详情", link.getStringExtra("title"));

        // edit mode: one row picked, then deleted
        home.onResendCode().findViewById(com.fenvetix.ui.R.id.nav_box_action).performClick();
        assertTrue(home.editMode);
        inbox.onItemClick(inbox.messageList, inbox.adapter.getView(0, null, inbox.messageList), 1, 0);
        inbox.onClick(inbox.getView().findViewById(R.id.delete));
        assertEquals(2, inbox.messages.size());
        assertEquals("共2条", inbox.countText.getText().toString());
    }

    @Test
    public void theBundleUpdateNoticeIsTakenOnce() throws Exception {
        // the update result screen's notice is sticky: home updates and removes it
        home.sendStickyBroadcast(new Intent("action_notify_update"));
        waitFor(() -> "更新完成".equals(ShadowToast.getTextOfLatestToast()));
        int toasts = ShadowToast.shownToastCount();
        // home comes back: its receiver, registered anew, gets no notice
        controller.pause().stop().restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(toasts, ShadowToast.shownToastCount());
    }
}
