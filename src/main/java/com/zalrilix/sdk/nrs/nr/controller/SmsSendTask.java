/*
 * Runnable posted by NRController.sendSms 1200 ms after starting registration. It sends the SMS
 * through NRUtil.startNRServiceForSms with code 769, passing timeMillis last; sendSms fills
 * timeMillis with its id argument.
 */
package com.zalrilix.sdk.nrs.nr.controller;

class SmsSendTask implements Runnable {
    final NRController controller;
    final String text;
    final String sender;
    final String receiver;
    final long timeMillis;

    SmsSendTask(NRController controller, String text, String sender, String receiver, long timeMillis) {
        this.controller = controller;
        this.text = text;
        this.sender = sender;
        this.receiver = receiver;
        this.timeMillis = timeMillis;
    }

    @Override
    public void run() {
        NRUtil.startNRServiceForSms(controller.getAppContext().getApplicationContext(),
                769, text, sender, receiver, timeMillis);
    }
}
