/*
 * A grid cell frame that carries its own delete icon in the top-left corner, hidden until
 * showDeleteIcon is called. The XML attributes isAllowDelete and isAllowShake, both true by
 * default, set the flags, and allowDelete gates showing the icon. A click on the icon is passed to
 * the registered listener together with this item.
 */
package com.fenvetix.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fenvetix.ui.R;
import com.fenvetix.ui.common.Dimension;

/**
 * 拖动GridView 单项视图
 */
public class DragGridViewItem extends FrameLayout implements View.OnClickListener {
    private ImageView deleteIcon;
    private boolean allowDelete = true, allowShake = true, draggable = true;
    private DragGridViewItem$OnDeleteClickListener deleteListener;

    public DragGridViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(attrs);
    }

    public DragGridViewItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(attrs);
    }


    @Override
    public void onClick(View v) {
        if (v == deleteIcon && deleteListener != null) {
            deleteListener.onDeleteClick(this);
        }
    }

    private void setAllowDelete(boolean allow) {
        allowDelete = allow;
    }

    private void setAllowShake(boolean allow) {
        allowShake = allow;
    }

    public final boolean isDraggable() {
        return draggable;
    }

    public final void showDeleteIcon() {
        if (allowDelete) {
            // The icon is added in the constructor, before inflated children, so it can sit
            // beneath them; moving it to the last index makes it draw on top.
            if (indexOfChild(deleteIcon) < getChildCount() - 1) {
                removeView(deleteIcon);
                addView(deleteIcon);
            }
            deleteIcon.setVisibility(View.VISIBLE);
        }
    }

    public final void hideDeleteIcon() {
        // INVISIBLE keeps the icon's layout space, unlike GONE.
        deleteIcon.setVisibility(View.INVISIBLE);
    }

    public final void setOnDeleteClickListener(DragGridViewItem$OnDeleteClickListener listener) {
        deleteListener = listener;
    }

    private void initViews(AttributeSet attrs) {
        int margin = (int) Dimension.dpToPx(5.0F, getContext());
        deleteIcon = new ImageView(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.LEFT | Gravity.TOP;
        deleteIcon.setLayoutParams(params);
        deleteIcon.setOnClickListener(this);
        deleteIcon.setImageResource(R.drawable.l_delete);
        // Padding is set only on the right and bottom, by the pixel value Dimension.dpToPx returns
        // for 5.0F.
        deleteIcon.setPadding(0, 0, margin, margin);
        deleteIcon.setVisibility(View.INVISIBLE);
        addView(deleteIcon);

        if (attrs != null) {
            // The typed array is recycled after both flags are read; with no attrs both flags stay
            // true.
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.DragGridViewItem);
            setAllowDelete(array.getBoolean(R.styleable.DragGridViewItem_isAllowDelete, true));
            setAllowShake(array.getBoolean(R.styleable.DragGridViewItem_isAllowShake, true));
            array.recycle();
        }
    }
}
