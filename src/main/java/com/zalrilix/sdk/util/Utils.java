package com.zalrilix.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {

    /**
     * The host app's versionName, or "" when the package cannot be read.
     */
    public static String getVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * True when the given time, read with the format, is already past.
     */
    public static boolean nowTimeCompare(String time, String format) throws ParseException {
        Date date = new SimpleDateFormat(format, Locale.US).parse(time);
        return date.before(new Date());
    }

    public static String removeNonnumericChar(String text) {
        return text == null ? "" : text.replaceAll("[^0-9]", "");
    }
}
