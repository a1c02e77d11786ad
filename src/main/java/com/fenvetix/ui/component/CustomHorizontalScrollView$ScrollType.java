/*
 * Scroll states recorded by CustomHorizontalScrollView during touch handling.
 */
package com.fenvetix.ui.component;

public enum CustomHorizontalScrollView$ScrollType
{
    IDLE,
    TOUCH_SCROLL,
    FLING
}
