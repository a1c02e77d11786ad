package com.fenvetix.platform.launcher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.platform.common.PackageFileManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationEx.class)
public class BusinessLauncherTest {

    @Test
    public void routeKeysResolveToAppActivitiesClassNamesAndWebPages() throws Exception {
        BusinessLauncher launcher = BusinessLauncher.getInstance();
        assertEquals("com.fenvetix.triplink.activity.home.HomeActivity",
                launcher.resolve("home", null).getComponent().getClassName());
        assertEquals("com.fenvetix.triplink.activity.home.SportDayActivity",
                launcher.resolve(".activity.home.SportDay", null).getComponent().getClassName());

        Intent web = launcher.resolve("feedback", new Intent().putExtra("title", "t"));
        assertEquals(BusinessLauncher.WEB_ACTIVITY, web.getComponent().getClassName());
        assertEquals(BusinessLauncher.WEB_PAGE + "feedback", web.getStringExtra("url"));
        assertEquals("t", web.getStringExtra("title"));

        File config = new File(PackageFileManager.getInstance().getPackageDirectory(), "business.json");
        FileWriter writer = new FileWriter(config);
        writer.write("{\"config\":[{\"id\":\"taxi\",\"url\":\"file:///taxi/index.html\"}]}");
        writer.close();
        com.fenvetix.platform.common.ConfigFileManager.getInstance().load();
        launcher.refresh();
        assertEquals("file:///taxi/index.html", launcher.resolve("taxi", null).getStringExtra("url"));
    }

    @Test
    public void launchStartsFromTheCurrentActivityOrForResult() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        BusinessLauncher.getActivityDelegate().onResume(activity);

        BusinessLauncher.getInstance().launch("pre");
        assertEquals("com.fenvetix.triplink.activity.PreActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        BusinessLauncher.getInstance().launch(activity, "register", new Intent(), 3);
        assertEquals(3, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        BusinessLauncher.getActivityDelegate().onDestroy(activity);
    }
}
