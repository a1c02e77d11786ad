/*
 * Listener type held by CustomHorizontalScrollView; it declares no methods.
 */
package com.fenvetix.ui.component;

public interface CustomHorizontalScrollView$ScrollViewListener {
}
