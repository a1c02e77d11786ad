package com.sa.isecurity.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.fenvetix.library.encryption.RSAEncrypt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;

/** The secure keyboard as the platform's SecurityEditText uses it: typed on the keyboard, read back. */
@RunWith(RobolectricTestRunner.class)
public class SAEditTextTest {

    private Activity host;
    private SAEditText field;
    private SAKbdActivity keyboard;
    private View keys;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        field = new SAEditText(host);
        SAEditTextAttrSet set = new SAEditTextAttrSet();
        set.title = "pin-" + System.nanoTime();
        set.kbdView = 0;
        set.maxLength = 8;
        set.minLength = 6;
        set.autoShow = false;
        assertTrue(field.configure(set));
    }

    /** Opens the keyboard activity the field starts; its surface is 300 x 400 (3 x 4 keys). */
    private void openKeyboard() {
        field.openKeyboard();
        Intent started = shadowOf(host).getNextStartedActivity();
        keyboard = Robolectric.buildActivity(SAKbdActivity.class, started).setup().get();
        keyboard.nativeLib.surfaceChanged(300, 400, 1);
        keys = ((ViewGroup) keyboard.findViewById(0x10003)).getChildAt(0);
    }

    /** Taps the key at row, col of 1 2 3 / 4 5 6 / 7 8 9 / del 0 done. */
    private void tap(int row, int col) {
        keys.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, col * 100 + 50, row * 100 + 50, 0));
        keys.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, col * 100 + 50, row * 100 + 50, 0));
    }

    private void type(String digits) {
        for (char c : digits.toCharArray()) {
            int d = c == '0' ? 10 : c - '1';
            tap(d / 3, d % 3);
        }
    }

    @Test
    public void returnsTheTypedValueEncryptedForTheAppKey() throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(1024);
        KeyPair pair = gen.generateKeyPair();
        assertTrue(field.verifyText(((RSAPublicKey) pair.getPublic()).getModulus().toString(16)));

        openKeyboard();
        type("1234560");
        tap(3, 0); // del
        tap(3, 2); // done
        assertTrue(keyboard.isFinishing());

        assertEquals(6, field.getLength());
        RSAEncrypt rsa = new RSAEncrypt();
        rsa.loadPrivateKey(Base64.encodeToString(pair.getPrivate().getEncoded(), Base64.DEFAULT));
        assertEquals("123456", rsa.decrypt(field.getValue().getBytes()));
    }

    @Test
    public void keepsToTheLengthLimits() {
        openKeyboard();
        type("12345");
        tap(3, 2); // done with fewer than 6: the keyboard stays
        assertFalse(keyboard.isFinishing());
        type("67890");
        assertEquals("12345678", field.getValue());
        field.clearText();
        assertEquals("", field.getValue());
    }

    @Test
    public void nothingBeforeConfigure() {
        SAEditText plain = new SAEditText(host);
        assertEquals(null, plain.getValue());
        assertFalse(plain.verifyText("00"));
    }
}
