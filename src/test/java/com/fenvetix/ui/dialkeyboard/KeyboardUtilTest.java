package com.fenvetix.ui.dialkeyboard;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.fenvetix.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class KeyboardUtilTest {

    @Test
    public void dialPadTypesGroupedNumbersAndDeletes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        MyKeyboardView keyboardView = new MyKeyboardView(activity, null);
        keyboardView.setId(R.id.keyboard_view);
        container.addView(keyboardView);
        EditText input = new EditText(activity);
        final String[] raw = {null};
        KeyboardUtil util = new KeyboardUtil(activity, container, input);
        util.setTelInputListener(new KeyboardUtil.TelInputListener() {
            @Override
            public void onNumberInputWithRaw(String number, String digit) {
                raw[0] = number + "/" + digit;
            }

            @Override
            public void onNumberInput(String digit) {
            }
        });

        Keyboard keyboard = keyboardView.getKeyboard();
        assertEquals(12, keyboard.getKeys().size());
        KeyboardView.OnKeyboardActionListener keys = ReflectionHelpers.callInstanceMethod(keyboardView, "getOnKeyboardActionListener");
        for (char c : "13812345678".toCharArray()) {
            keys.onKey(c, null);
        }
        assertEquals("138-1234-5678", input.getText().toString());
        assertEquals("13812345678/8", raw[0]);

        assertEquals("1381234567", util.deleteLastDigit());
        assertEquals("138-1234-567", input.getText().toString());
        assertEquals("1381234567", util.hideAndGetNumber());
    }
}
