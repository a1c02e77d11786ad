package com.fenvetix.platform.activity.common;

import static com.fenvetix.platform.activity.login.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.fenvetix.host.BusinessServer;
import com.fenvetix.platform.activity.login.AccountTestSupport;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.platform.config.Config;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;

/** The avatar: its address from the business server, the image downloaded, cached under files/userphoto and shown. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = ApplicationEx.class)
public class UserPhotoManagerTest {

    private BusinessServer server;

    @Before
    public void setUp() throws Exception {
        AccountTestSupport.resetSingletons();
        server = BusinessServer.start(new PrintStream(OutputStream.nullOutputStream()));
        System.setProperty(Config.KEY_BASE_URL, server.url());
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        System.clearProperty(Config.KEY_BASE_URL);
        AccountTestSupport.resetSingletons();
    }

    private static int width(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() : 0;
    }

    @Test
    public void avatarIsFetchedOnceThenShownFromTheCache() throws Exception {
        ApplicationEx app = ApplicationEx.getInstance();
        ImageView first = new ImageView(app);
        UserPhotoManager.getInstance().displayPhoto(app, BusinessServer.DEMO_MOBILE, first);
        waitFor(() -> width(first) == 96);
        assertTrue(server.saw("/common/queryUserAvatar.do"));
        assertTrue(new File(app.getFilesDir(), "userphoto/" + BusinessServer.DEMO_MOBILE + ".png").exists());

        server.stop();
        ImageView second = new ImageView(app);
        UserPhotoManager.getInstance().displayPhoto(app, BusinessServer.DEMO_MOBILE, second);
        assertEquals(96, width(second));
    }
}
