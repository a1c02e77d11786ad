package com.fenvetix.ui.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.InputType;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.EditText;

import com.fenvetix.ui.common.NextStepTextWatcherControl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class InputViewsTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void countdownDisablesTheButtonCountsAndReEnables() {
        CountdownInputBoxView box = new CountdownInputBoxView(activity);
        Button button = box.getButton();
        box.getCodeEdit().setText("1234567");
        assertEquals("123456", box.getCode()); // six digits at most

        box.toggleCountdown();
        assertFalse(button.isEnabled());
        assertEquals("", box.getCode());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(button.getText().toString().matches("(49|50)秒后重新发送"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(51));
        assertTrue(button.isEnabled());
        assertEquals("重新发送", button.getText().toString());

        box.toggleCountdown();
        assertFalse(button.isEnabled());
        box.toggleCountdown(); // a second toggle stops it at once
        assertTrue(button.isEnabled());
    }

    @Test
    public void phoneNumberWatcherGroupsDigitsAndDeletesAcrossSpaces() {
        EditText edit = new EditText(activity);
        edit.addTextChangedListener(new PhoneNumberInputWatcher());
        for (char c : "13812345678".toCharArray()) {
            edit.append(String.valueOf(c));
        }
        assertEquals("138 1234 5678", edit.getText().toString());
        edit.setSelection(4);
        edit.getText().delete(3, 4); // backspace over the first space takes the digit before it
        assertEquals("131 2345 678", edit.getText().toString());
        edit.setText("+8613812345678");
        assertEquals("+8613812345678", edit.getText().toString());
    }

    @Test
    public void nextButtonWaitsForEveryFieldsLength() {
        EditText phone = new EditText(activity);
        EditText code = new EditText(activity);
        Button next = new Button(activity);
        HashMap<EditText, Integer> required = new HashMap<EditText, Integer>();
        required.put(phone, 11);
        required.put(code, 6);
        new NextStepTextWatcherControl(required, next);
        assertFalse(next.isEnabled());
        phone.setText("13812345678");
        assertFalse(next.isEnabled());
        code.setText("123456");
        assertTrue(next.isEnabled());
        phone.setText("1381234567");
        assertFalse(next.isEnabled());
    }

    @Test
    public void passwordInputTakesSixDigitsOnly() {
        PasswordInputView view = new PasswordInputView(activity, null);
        assertEquals(InputType.TYPE_CLASS_NUMBER, view.getInputType());
        view.setText("12345678");
        assertEquals("123456", view.getText().toString());
    }

    @Test
    public void clearEditTextShowsItsIconWhileFocusedAndClears() {
        ClearEditText edit = new ClearEditText(activity);
        activity.setContentView(edit);
        edit.setText("abc");
        assertNull(edit.getCompoundDrawables()[2]); // not focused
        edit.requestFocus();
        assertNotNull(edit.getCompoundDrawables()[2]);
        edit.layout(0, 0, 400, 80);

        float x = 400 - edit.getTotalPaddingRight() / 2f;
        edit.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 40, 0));
        assertEquals("abc", edit.getText().toString());
        edit.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 40, 0));
        assertEquals("", edit.getText().toString());
        assertNull(edit.getCompoundDrawables()[2]);
    }
}
