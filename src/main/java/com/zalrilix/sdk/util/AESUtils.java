package com.zalrilix.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.zalrilix.sdk.nrs.nr.controller.NRController;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts message texts for the local store with AES under a key made once per install and kept
 * in the SDK's preferences. Text that cannot be decrypted is given back as it is.
 */
public class AESUtils {
    private static final String ALGORITHM = "AES/ECB/PKCS5Padding";

    public static String getEntryString(String text) {
        if (text == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, key());
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return text;
        }
    }

    public static String getDecryptString(String text) {
        if (text == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, key());
            return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return text;
        }
    }

    private static synchronized SecretKeySpec key() {
        Context context = NRController.getInstance().getAppContext();
        SharedPreferences sp = context.getSharedPreferences("sdk_" + context.getPackageName(), Context.MODE_PRIVATE);
        String stored = sp.getString("message_key", null);
        if (stored == null) {
            byte[] raw = new byte[16];
            new SecureRandom().nextBytes(raw);
            stored = Base64.encodeToString(raw, Base64.NO_WRAP);
            sp.edit().putString("message_key", stored).commit();
        }
        return new SecretKeySpec(Base64.decode(stored, Base64.NO_WRAP), "AES");
    }
}
