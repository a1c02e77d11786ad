package com.fenvetix.triplink.activity.home;

import static com.fenvetix.platform.activity.login.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvetix.host.BusinessServer;
import com.fenvetix.platform.activity.BaseCordovaWebActivity;
import com.fenvetix.platform.activity.login.AccountTestSupport;
import com.fenvetix.platform.bean.User;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.platform.config.Config;
import com.fenvetix.platform.dao.UserDao;
import com.fenvetix.triplink.R;
import com.fenvetix.ui.component.LabelItemView;
import com.fenvetix.ui.dialog.BaseDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;

/** The settings page's entries and the user page, whose picks are saved through common/loadUserBase.do. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = ApplicationEx.class)
public class UserPagesTest {

    private BusinessServer server;
    private org.robolectric.android.controller.ActivityController<HomeActivity> homeScreen;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        AccountTestSupport.resetSingletons();
        server = BusinessServer.start(new PrintStream(OutputStream.nullOutputStream()));
        System.setProperty(Config.KEY_BASE_URL, server.url());
        User user = new User(new JSONObject().put("UserId", "U" + BusinessServer.DEMO_MOBILE).put("Mobile", BusinessServer.DEMO_MOBILE)
                .put("LoginName", BusinessServer.DEMO_MOBILE).put("UserAlias", "演示用户").put("Sex", "0")
                .put("Height", "170").put("Weight", "60").put("Birthday", "19900101"));
        user.save();
        ApplicationEx.getInstance().getSession().setUser(user);
        ApplicationEx.getInstance().getSession().setLoggedIn(true);
        homeScreen = Robolectric.buildActivity(HomeActivity.class).setup();
        home = homeScreen.get();
        // home opens on the phone page once it has started
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        home.switchPage(7, "设置", SettingFragment.class.getName(), new Bundle());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        System.clearProperty(Config.KEY_BASE_URL);
        AccountTestSupport.resetSingletons();
    }

    private String routeOf(int id) {
        home.findViewById(id).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        String url = next.getStringExtra("url");
        return url.substring(url.indexOf('#') + 1);
    }

    @Test
    public void settingEntriesOpenTheirPagesAndLogoutReturnsToTheStart() throws Exception {
        assertEquals("pswManager", routeOf(R.id.userfragment_pwd_menu));
        assertEquals("loginDevice", routeOf(R.id.userfragment_loginDevice_menu));
        assertEquals("userguide", routeOf(R.id.userfragment_userguide_menu));
        assertEquals("feedback", routeOf(R.id.userfragment_feedback_menu));
        assertEquals("about", routeOf(R.id.userfragment_about_menu));

        home.findViewById(R.id.userfragment_exit_menu).performClick();
        AccountTestSupport.pressDialogButton(home, "退出");
        waitFor(() -> server.saw("/common/logout.do"));
        Intent start = shadowOf(ApplicationEx.getInstance()).getNextStartedActivity();
        assertEquals("com.fenvetix.triplink.activity.PreActivity", start.getComponent().getClassName());
        assertTrue(!UserDao.getInstance().hasLocalUser());
    }

    @Test
    public void pickedGenderAndHeightAreShownSavedAndSentToTheServer() throws Exception {
        home.findViewById(R.id.userfragment_header_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        LabelItemView gender = (LabelItemView) home.findViewById(R.id.gender_item);
        assertEquals("男", gender.getTextView().getText().toString());

        gender.performClick();
        pick(1);
        assertEquals("女", gender.getTextView().getText().toString());
        home.findViewById(R.id.height_item).performClick();
        pick(80);
        assertEquals("180cm", ((LabelItemView) home.findViewById(R.id.height_item)).getTextView().getText().toString());
        waitFor(() -> "180".equals(UserDao.getInstance().getLocalUser().getHeight()));
        assertEquals("1", UserDao.getInstance().getLocalUser().getSex());
        assertTrue(server.saw("/common/loadUserBase.do"));
    }

    @Test
    public void clearCacheEmptiesTheCacheDirectoriesAndSaysSo() throws Exception {
        File cached = new File(home.getCacheDir(), "response/page");
        cached.getParentFile().mkdirs();
        new FileOutputStream(cached).close();
        home.findViewById(R.id.userfragment_clear_menu).performClick();
        assertTrue(!cached.exists());
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
        assertTrue(home.getCacheDir().isDirectory());
    }

    /** The web page the user page opened for request 8. */
    private BaseCordovaWebActivity page;
    private ShadowActivity.IntentForResult opened;

    private void open(int row, String route) {
        home.findViewById(row).performClick();
        opened = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(8, opened.requestCode);
        assertTrue(opened.intent.getStringExtra("url").endsWith("#" + route));
        homeScreen.pause().stop();
        page = Robolectric.buildActivity(BaseCordovaWebActivity.class, opened.intent).setup().get();
    }

    /** What the page's script does through cordova.exec. */
    private void exec(String service, String action, String args) throws Exception {
        Object bridge = shadowOf(web()).getJavascriptInterface("_cordovaNative");
        java.lang.reflect.Method exec = bridge.getClass().getMethod("exec", String.class, String.class, String.class, String.class);
        exec.setAccessible(true);
        exec.invoke(bridge, service, action, "cb", args);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private android.webkit.WebView web() {
        return (android.webkit.WebView) ((android.view.ViewGroup) page.findViewById(com.fenvetix.platform.R.id.base_container)).getChildAt(0);
    }

    /** The page closed with its result, which home gets. */
    private void returnToHome() {
        assertTrue(page.isFinishing());
        shadowOf(home).receiveResult(opened.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        homeScreen.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int width(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void aPhotoPickedAndANameGivenOnTheirPagesShowOnTheProfileAndTheMenu() throws Exception {
        home.findViewById(R.id.userfragment_header_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // the photo page picks through CameraPlugin, from the gallery, which hands back a 320 x 240 picture
        open(R.id.photo_item, "modifyphoto");
        // 拍照: the camera gets a file of the app's that it may write, through the app's file provider
        exec("CameraPlugin", "picker", "[400,400,1]");
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Intent camera = shadowOf(page).getNextStartedActivityForResult().intent;
        Uri output = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        assertTrue((camera.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
        try (OutputStream out = page.getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(page).receiveResult(camera, Activity.RESULT_OK, new Intent());
        assertTrue(shadowOf(web()).getLastLoadedUrl().contains("\"path\""));

        exec("CameraPlugin", "picker", "[400,400,1]");
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        File picture = new File(page.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        String answer = shadowOf(web()).getLastLoadedUrl();
        String path = new org.json.JSONArray(answer.substring(answer.indexOf('['), answer.lastIndexOf(']') + 1))
                .getJSONObject(0).getString("path");
        // the page hands its file:// address back: the square cut of the picture on the profile and the menu
        exec("WebActivity", "finish", new org.json.JSONArray().put(new JSONObject().put("FileContent", "file://" + path)).toString());
        returnToHome();
        ImageView photo = ((LabelItemView) home.findViewById(R.id.photo_item)).getIconView();
        assertTrue(photo.isShown());
        assertEquals(240, width(photo));
        assertEquals(240, width((ImageView) home.findViewById(R.id.menu_avatar)));

        // an empty name leaves the name as it was; a new one shows and is kept
        open(R.id.name_item, "modifyname");
        exec("WebActivity", "finish", "[{\"UserAlisName\":\"\"}]");
        returnToHome();
        assertEquals("演示用户", ((LabelItemView) home.findViewById(R.id.name_item)).getTextView().getText().toString());
        open(R.id.name_item, "modifyname");
        exec("WebActivity", "finish", "[{\"UserAlisName\":\"小明\"}]");
        returnToHome();
        assertEquals("小明", ((LabelItemView) home.findViewById(R.id.name_item)).getTextView().getText().toString());
        assertEquals("小明", ((TextView) home.findViewById(R.id.menu_nickname)).getText().toString());
        assertEquals("小明", UserDao.getInstance().getLocalUser().getUserAlias());
    }

    /** Taps the row of the shown pick list. */
    private void pick(int position) {
        shadowOf(Looper.getMainLooper()).idle();
        BaseDialog dialog = (BaseDialog) home.getSupportFragmentManager().findFragmentByTag("base_dialog");
        ListView list = (ListView) dialog.getDialog().getWindow().getDecorView().findViewById(R.id.id_data_list);
        list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
