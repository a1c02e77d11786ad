package tr.mivetra.zalrilix;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

import tr.mivetra.zalrilix.util.LogUtils;

@RunWith(RobolectricTestRunner.class)
public class TRLogTest {
    private final Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void restoreCrashHandler() {
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    @Test
    public void lineIsAppendedToTodaysLogFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TRLog.init(context, true);
        assertTrue(TRLog.log("NR", "link up %d", 3));
        File file = new File(LogUtils.getLogFileName(context));
        long deadline = System.currentTimeMillis() + 5000;
        while (!(file.exists() && new String(Files.readAllBytes(file.toPath())).contains("link up 3"))) {
            assertTrue("log line not written", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
    }
}
