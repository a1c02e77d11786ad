package com.fenvetix.ui.module.booheescrollview;

/**
 * 滚动回调接口
 */
public interface BooheeScrollView$OnScrollChangeListener {
    /**
     * 可见区中间的选中项改变时回调
     * @param index item的index
     */
    void onItemSelected(int index);
}
