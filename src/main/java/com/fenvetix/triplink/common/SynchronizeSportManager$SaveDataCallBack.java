package com.fenvetix.triplink.common;

/**
 * Called on the main thread after local records are saved and rolled up.
 */
public interface SynchronizeSportManager$SaveDataCallBack {
	
	public void onSaveComplete();
}
