package com.fenvetix.ui.component;

/**
 * 删除功能回调 监听器
 */

public interface DragGridViewItem$OnDeleteClickListener {
    /**
     * 点击删除按钮回调函数
     */
    void onDeleteClick(DragGridViewItem view);
}
