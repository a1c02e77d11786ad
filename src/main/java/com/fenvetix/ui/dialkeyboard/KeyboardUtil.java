/*
 * Connects an on-screen numeric keyboard view to a phone-number EditText. The constructor loads
 * the number keyboard, attaches it to the keyboard view found in the given view and registers one
 * action listener. Each key press appends the key's character, re-formats the field with dashes
 * and reports the raw number to an optional TelInputListener. show, hideAndGetNumber and
 * deleteLastDigit work on the same field and view.
 */
package com.fenvetix.ui.dialkeyboard;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.fenvetix.ui.R;

public class KeyboardUtil {
    private Context context;
    private Keyboard keyboard;
    private MyKeyboardView keyboardView;
    /**
     * Set by onPress and read by onRelease to measure how long a key was held; it is 0 until the
     * first press, which onRelease treats as no press.
     */
    long pressTime;
    EditText phoneInput;
    TelInputListener listener;

    private android.inputmethodservice.KeyboardView.OnKeyboardActionListener actionListener = new android.inputmethodservice.KeyboardView.OnKeyboardActionListener() {
        public void onRelease(int primaryCode) {
            StringBuilder log = new StringBuilder();
            log.append("input is:").append(Character.toString((char) primaryCode));
            // A key held longer than 3 seconds is reported on its own
            if (KeyboardUtil.this.pressTime > 0L) {
                long elapsed = System.currentTimeMillis() - KeyboardUtil.this.pressTime;
                if (elapsed > 3000L && KeyboardUtil.this.listener != null) {
                    String digit = Character.toString((char) primaryCode);
                    KeyboardUtil.this.listener.onNumberInput(digit);
                }
            }
        }

        public void onPress(int primaryCode) {
            KeyboardUtil.this.pressTime = System.currentTimeMillis();
        }

        public void onKey(int primaryCode, int[] keyCodes) {
            StringBuilder log = new StringBuilder();
            log.append("input is:").append(Character.toString((char) primaryCode));
            Editable text = KeyboardUtil.this.phoneInput.getText();
            String digit = Character.toString((char) primaryCode);
            String number = text.toString();
            // Works from the whole field text plus the new character. For example, field
            // "123-4567" and key '8' give input "123-45678", shown as "123-4567-8" and reported
            // raw as "12345678".
            String input = number + digit;
            number = PhoneNumberUtil.formatWithSeparator(input, "-");
            KeyboardUtil.this.phoneInput.setText(number);
            if (KeyboardUtil.this.listener != null) {
                // The listener gets the number without separators, together with the single
                // character just typed.
                number = PhoneNumberUtil.stripSeparators(input);
                KeyboardUtil.this.listener.onNumberInputWithRaw(number, digit);
            }
        }

        public void onText(CharSequence text) {
        }

        public void swipeLeft() {
        }

        public void swipeRight() {
        }

        public void swipeDown() {
        }

        public void swipeUp() {
        }
    };

    public KeyboardUtil(Context context, View view, EditText phoneInput) {
        this.pressTime = 0L;
        this.context = context;
        this.phoneInput = phoneInput;

        // Any exception during setup is logged and swallowed, so the constructor completes even
        // when the keyboard view is missing or the keyboard fails to load.
        try {
            this.keyboard = new Keyboard(context, R.xml.number);
            this.keyboardView = (MyKeyboardView)view.findViewById(R.id.keyboard_view);
            this.keyboardView.init(context);
            this.keyboardView.setKeyboard(this.keyboard);
            this.keyboardView.setEnabled(true);
            this.keyboardView.setPreviewEnabled(false);
            this.keyboardView.setOnKeyboardActionListener(this.actionListener);
        } catch (Exception e) {
            Log.e("keyboardView", "keyboardView init failed!");
        }

    }

    public final void setTelInputListener(TelInputListener listener) {
        this.listener = listener;
    }

    public final void show() {
        int visibility = this.keyboardView.getVisibility();
        if (visibility == 8 || visibility == 4) {
            this.keyboardView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Hides with INVISIBLE, keeping the keyboard's layout space, and returns the field's number
     * without spaces, dashes or commas whether or not the view was visible.
     */
    public final String hideAndGetNumber() {
        if (this.keyboardView.getVisibility() == 0) {
            this.keyboardView.setVisibility(View.INVISIBLE);
        }

        String number = this.phoneInput.getText().toString();
        return PhoneNumberUtil.stripSeparators(number);
    }

    /**
     * Removes the last character of the unformatted number and re-formats the field; for example,
     * "123-4567-8" becomes "123-4567". An empty field is left untouched and an empty string is
     * returned.
     */
    public final String deleteLastDigit() {
        String number = this.phoneInput.getText().toString();
        number = PhoneNumberUtil.stripSeparators(number);
        if (number.length() > 0) {
            number = number.substring(0, number.length() - 1);
            String formatted = PhoneNumberUtil.formatWithSeparator(number, "-");
            this.phoneInput.setText(formatted);
        }

        return number;
    }

    /**
     * onNumberInputWithRaw fires from onKey for every key, and onNumberInput only from onRelease.
     */
    public interface TelInputListener {
        void onNumberInputWithRaw(String number, String digit);

        void onNumberInput(String digit);
    }
}
