package com.fenvetix.ui.module.holographlibrary;

/**
 * Callbacks from BarGraph: a tap on the row of bars, and the index the scroll view reports as
 * selected.
 */
public interface BarGraph$OnBarEventListener {
	void onBarClicked();
	
	void onBarScrolled(int selectIndex);
}
