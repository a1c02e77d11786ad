/*
 * Runnable that stops the owner's NRService; TcpStateListener posts it 3000 ms after an intent-1
 * message.
 */
package com.zalrilix.sdk.nrs.nr.controller;

class StopServiceTask implements Runnable {
    final TcpStateListener owner;

    StopServiceTask(TcpStateListener tcpStateListener) {
        this.owner = tcpStateListener;
    }

    @Override
    public void run() {
        owner.service.stopSelf();
    }
}
