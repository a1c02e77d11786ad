/*
 * Runnable that shows the soft keyboard for a ReceiverView's edit text; ReceiverView posts it with
 * a 300 ms delay each time that field gains focus.
 */
package com.fenvetix.triplink.activity.triplink.message;

import android.view.inputmethod.InputMethodManager;

class ReceiverView$ShowKeyboardTask implements Runnable
{
    final ReceiverView receiverView;

    ReceiverView$ShowKeyboardTask(ReceiverView receiverView)
    {
        this.receiverView = receiverView;
    }

    @Override
    public void run()
    {
        ((InputMethodManager)receiverView.editText.getContext().getSystemService("input_method")).showSoftInput(receiverView.editText, 0);
    }
}
