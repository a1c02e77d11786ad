/*
 * Normalises, validates and dials mobile phone numbers.
 */
package com.fenvetix.library.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 有关手机号码的校验或处理的工具类
 */
@SuppressWarnings("unused")
public class PhoneNumberUtil {

    /**
     * 去掉手机号中的分隔符，如空格、横杠、逗号等
     */
    public static String stripSeparators(String phoneNumber) {
        // Removes only spaces, hyphens and commas; other separators such as dots or brackets
        // remain. A null number becomes "".
        return phoneNumber == null ? "" : phoneNumber.replaceAll(" ", "")
                .replaceAll("-", "").replaceAll(",", "");
    }

    /**
     * 验证手机号码是否有效
     */
    public static boolean isValidPhoneNumber(String phoneNumber) {
        Boolean valid = false;
        if (phoneNumber == null || phoneNumber.equals("")) {
            valid = false;
        } else {
            // Accepts exactly 11 digits starting with 13, 14, 15, 17 or 18. Separators must be
            // stripped first, because a space or hyphen makes the match fail.
            String regex = "^((13[0-9])|(14[0-9])|(15[0-9])|(17[0-9])|(18[0-9]))\\d{8}$";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(phoneNumber);
            valid = matcher.matches();
        }
        return valid;
    }

    /**
     * 直接拨打电话号码
     */
    public static void callPhone(Context context, String phoneNumber) {
        if(context == null) {
            throw new IllegalArgumentException("context can not be null.");
        }
        try{
            Uri uri = Uri.parse("tel:" + phoneNumber);
            Intent intent = new Intent();
            // ACTION_CALL dials without asking the user and needs the CALL_PHONE permission. Any
            // failure, including a denied permission, is swallowed silently.
            intent.setAction(Intent.ACTION_CALL);
            intent.setData(uri);
            context.startActivity(intent);
        } catch (Exception e) {

        }
    }
}
