package com.fenvetix.ui.dialkeyboard;

/**
 * Callbacks from KeyboardUtil: each key with the full digit string, and presses held over 3 s with
 * the digit alone.
 */
public interface KeyboardUtil$TelInputListener {
    void onNumberInputWithRaw(String number, String digit);

    void onNumberInput(String digit);
}
