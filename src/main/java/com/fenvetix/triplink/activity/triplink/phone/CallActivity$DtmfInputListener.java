/*
 * Handles dial-pad input during a call. A non-empty entry shows the number field with the typed
 * text and sends the first character of the raw input to the relay service as a tone digit. An
 * empty entry hides the field again.
 */
package com.fenvetix.triplink.activity.triplink.phone;

import android.view.View;

import com.fenvetix.platform.device.lvxin.TraveRelyBusinessService;
import com.fenvetix.ui.dialkeyboard.KeyboardUtil;

class CallActivity$DtmfInputListener implements KeyboardUtil.TelInputListener {
    final CallActivity activity;

    CallActivity$DtmfInputListener(CallActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onNumberInputWithRaw(String number, String raw) {
        if(number.length() > 0) {
            activity.inputContainer.setVisibility(View.VISIBLE);
            activity.numberInput.setText(number);
            char[] dtmfRaw = raw.toCharArray();
            TraveRelyBusinessService.getInstance().continueDialing(dtmfRaw[0]);
        } else {
            activity.inputContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onNumberInput(String number) {
    }
}
