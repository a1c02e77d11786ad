package com.veltedor.lib.bluetooth;

/**
 * Told when the band link changes: 0 the link is down, 1 it is up, 2 a connect attempt failed and
 * should be retried soon.
 */
public interface BlueToothStateCallback {
	void onStateChanged(int state);
}
