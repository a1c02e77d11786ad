package com.fenvetix.triplink.common;

/**
 * Both methods are called on either the main or a network callback thread.
 */
public interface SynchronizeSportManager$SynchronizeSportDataLister {
	
	public void onDataEmpty();
	
	public void onError();
}
