/*
 * Marker interface; LineGraph only checks whether one is set before highlighting a touched point.
 */
package com.fenvetix.ui.module.holographlibrary;

public interface LineGraph$OnPointClickedListener {
	
}
