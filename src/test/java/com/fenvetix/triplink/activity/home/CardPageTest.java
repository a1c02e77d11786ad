package com.fenvetix.triplink.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.TextView;
import android.view.View;
import android.view.ViewGroup;
import com.fenvetix.ui.dialog.AlertDialog;

import com.fenvetix.host.BusinessServer;
import com.fenvetix.triplink.WatchTestSupport;
import com.fenvetix.host.watch.StandInWatch;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.core.fileupgrade.DownloadManager;
import com.fenvetix.core.fileupgrade.FileEntity;
import com.fenvetix.core.fileupgrade.FileUpgradeService;
import com.fenvetix.platform.device.DeviceManger;
import com.fenvetix.platform.fileupgrade.FileUpgradeManager;
import com.fenvetix.platform.activity.protocal.EProtocalType;
import com.fenvetix.platform.activity.protocal.ProtocalActivity;
import com.fenvetix.platform.activity.protocal.ProtocalUtil;
import com.fenvetix.platform.launcher.BusinessLauncher;
import com.fenvetix.triplink.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The card page with the stand-in watch linked: the ad carousel from queryContent.do, the TSM binding, the card list and
 * the businesses of the page bundle.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationEx.class)
public class CardPageTest {

    private static final String MAC = "C0:11:22:33:44:99";

    private BusinessServer server;

    @Before
    public void setUp() throws Exception {
        server = WatchTestSupport.signIn(FileUpgradeManager.class, DownloadManager.class);
    }

    @After
    public void tearDown() {
        WatchTestSupport.stop(server);
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.nanoTime() + 30_000_000_000L;
        while (!condition.call()) {
            assertTrue("timed out", System.nanoTime() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }

    @Test
    public void theCardPageShowsTheAdsAndBindingTheWatchShowsItsCards() throws Exception {
        // the page bundle of the server's upgrade list, put in place as the result screen's OK does
        Application app = RuntimeEnvironment.getApplication();
        FileUpgradeManager.getInstance().checkBundles(false);
        Intent[] service = new Intent[1];
        waitFor(() -> (service[0] = shadowOf(app).getNextStartedService()) != null
                && FileUpgradeService.class.getName().equals(service[0].getComponent().getClassName()));
        Robolectric.buildService(FileUpgradeService.class, service[0]).create().startCommand(0, 1);
        waitFor(() -> FileUpgradeManager.getInstance().getFileList().size() == 6);
        for (FileEntity file : FileUpgradeManager.getInstance().getFileList()) {
            file.applyUpgrade();
        }
        // the service protocol of the bundle, as the agreement link shows it
        Intent protocol = new Intent().putExtra("protocalKey", EProtocalType.SERVICE_PROTOCAL);
        ProtocalActivity protocolPage = Robolectric.buildActivity(ProtocalActivity.class, protocol).setup().get();
        String protocolFile = ProtocalUtil.getAgreementPath(true, "service_protocal.html");
        assertTrue(new java.io.File(protocolFile).isFile());
        assertEquals("file://" + protocolFile, shadowOf((android.webkit.WebView) protocolPage.findViewById(R.id.id_webview)).getLastLoadedUrl());

        new StandInWatch(MAC).install();
        final boolean[] done = WatchTestSupport.connect(MAC, "Fenvetix-W1");
        waitFor(() -> done[0]);
        waitFor(() -> DeviceManger.getInstance().getConnectState() == DeviceManger.DeviceConnectState.STATE_CONNECTED);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.switchPage(2, "卡包", CardFragment.class.getName(), new Bundle());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        CardFragment page = (CardFragment) home.getSupportFragmentManager().findFragmentByTag("2");
        TextView message = (TextView) page.getView().findViewById(R.id.textView_message_content);
        ViewPager ads = page.adViewPager;
        waitFor(() -> ads.getAdapter() != null && !message.getText().toString().startsWith("正在"));
        // the SE id read stopped at DeviceController.fetchSeid's emptied APDU: the TSM is asked about the watch's name
        assertEquals("Fenvetix-W1", DeviceManger.getInstance().getDevice().getSeid());
        assertEquals("需要先绑定手表才能使用卡片", message.getText().toString());
        assertEquals(1, ads.getAdapter().getCount());
        assertEquals(ads, page.getView().findViewById(R.id.viewPager_ad));

        AlertDialog confirm = (AlertDialog) home.getSupportFragmentManager().findFragmentByTag("base_dialog");
        assertTrue(clickText(confirm.getDialog().getWindow().getDecorView(), "绑定"));
        waitFor(() -> "绑定手表成功".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> page.cardViewPager.getAdapter() != null && page.cardViewPager.getAdapter().getCount() == 2);
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.relativeLayout_content).getVisibility());

        // a card's tap opens the business the bundle's tags give its AID: the transit card's card shop
        page.cardViewPager.findViewWithTag(0).findViewById(R.id.imageView1).performClick();
        Intent cardPage;
        while ((cardPage = shadowOf(app).getNextStartedActivity()) != null
                && !BusinessLauncher.WEB_ACTIVITY.equals(cardPage.getComponent().getClassName())) {
        }
        assertEquals(BusinessLauncher.WEB_PAGE + "cardShop", cardPage.getStringExtra("url"));

        // the bundle's businesses in the grid; 充值 opens its page of the bundle's web app
        GridView grid = (GridView) page.getView().findViewById(R.id.gridView_business);
        assertEquals(2, grid.getAdapter().getCount());
        View charge = grid.getAdapter().getView(1, null, grid);
        assertEquals("充值", ((TextView) charge.findViewById(R.id.textView_business)).getText().toString());
        grid.performItemClick(charge, 1, 1);
        Intent opened;
        while ((opened = shadowOf(app).getNextStartedActivity()) != null
                && !BusinessLauncher.WEB_ACTIVITY.equals(opened.getComponent().getClassName())) {
        }
        assertEquals(BusinessLauncher.WEB_PAGE + "walletCharge", opened.getStringExtra("url"));
    }

    private static boolean clickText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (clickText(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
