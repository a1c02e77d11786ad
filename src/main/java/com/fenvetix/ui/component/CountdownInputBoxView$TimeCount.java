/*
 * Runs a 60 000 ms countdown with 1000 ms ticks that writes the remaining seconds onto the owner's
 * get-code button, then re-enables the button with the resend text. The running flag is set and
 * cleared by hand so the owner can tell a live countdown from an idle one.
 */
package com.fenvetix.ui.component;

import android.os.CountDownTimer;

import com.fenvetix.ui.R;

class CountdownInputBoxView$TimeCount extends CountDownTimer {
    boolean running = false;

    final CountdownInputBoxView owner;

    public CountdownInputBoxView$TimeCount(CountdownInputBoxView v)
    {
        super(60000L,1000L);
        this.owner = v;
    }

    public final void setRunning(boolean running)
    {
        this.running = running;
    }

    public final boolean isRunning() {
        return this.running;
    }

    public void onFinish()
    {
        resetButton();
    }

    final void resetButton()
    {
        this.owner.getCodeButton.setEnabled(true);
        String text = this.owner.context.getResources().getString(R.string.again_send);
        this.owner.getCodeButton.setText(text);

        this.running = false;
    }

    public void onTick(long l)
    {
        // Integer division drops the remainder, so 42 500 ms left shows 42.
        String text = String.format(this.owner.context.getString(R.string.ui_count_prompt2), new Object[] { Long.valueOf(l / 1000L) });
        this.owner.getCodeButton.setText(text);
    }

}
