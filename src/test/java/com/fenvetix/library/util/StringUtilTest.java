package com.fenvetix.library.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StringUtilTest {

    @Test
    public void updateTimeIsToldInTheLargestUnit() {
        Context context = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        assertEquals("尚未更新", StringUtil.describeUpdateTime(context, 0));
        assertEquals("刚刚更新", StringUtil.describeUpdateTime(context, now - 1000));
        assertEquals("5分钟前更新", StringUtil.describeUpdateTime(context, now - 5 * 60 * 1000L - 500));
        assertEquals("2天前更新", StringUtil.describeUpdateTime(context, now - 2 * 24 * 60 * 60 * 1000L - 500));
    }
}
