/*
 * Wraps a single LengthFilter in an array, the form that setFilters on a text field expects, which
 * caps input at maxLength characters.
 */
package com.fenvetix.library.util;

import android.text.InputFilter;

@SuppressWarnings("unused")
public class RuleUtil {
    /**
     * 创建限制输入长度的过滤器
     */
    public static InputFilter[] createLengthFilters(int maxLength) {
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(maxLength);
        return filters;
    }
}
