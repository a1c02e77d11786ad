package com.fenvetix.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvetix.ui.R;

/**
 * Item view whose content area holds three text lines on the left, three on the right and an image
 * in the centre, inflated inside the container from IconItemView.
 */
public class FromToInfoItemView extends IconItemView {

    /** The right first line. */
    private TextView rightFirstLine;

    /** The left first line. */
    private TextView leftFirstLine;

    /** The left second line. */
    private TextView leftSecondLine;

    /** The right second line. */
    private TextView rightSecondLine;

    /** The left third line. */
    private TextView leftThirdLine;

    /** The right third line. */
    private TextView rightThirdLine;

    /** The center imageview. */
    private ImageView centerImageview;

    /**
     * Instantiates a new from to info item view.
     * 
     * @param context
     *            the context
     * @param attrs
     *            the attrs
     */
    public FromToInfoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.fenvetix.ui.component.IconItemView#initViews(android.view.ViewGroup
     * )
     */
    @Override
    protected final ViewGroup initViews(ViewGroup parent) {
        ViewGroup container = super.initViews(parent);
        // A null container from the superclass means there is nowhere to inflate into, so null is
        // passed on and no views are looked up.
        if (container == null) {
            return null;
        }
        LayoutInflater.from(getContext()).inflate(R.layout.l_tick_info_item,
                container);
        // Lookups start from this view, so the ids must be unique across the whole item, including
        // the layout built by the superclass.
        leftFirstLine = (TextView) findViewById(R.id.left_first_line_text);
        leftSecondLine = (TextView) findViewById(R.id.left_second_line_text);
        leftThirdLine = (TextView) findViewById(R.id.left_third_line_text);
        centerImageview = (ImageView) findViewById(R.id.center_imageview);
        rightFirstLine = (TextView) findViewById(R.id.right_first_line_text);
        rightSecondLine = (TextView) findViewById(R.id.right_second_line_text);
        rightThirdLine = (TextView) findViewById(R.id.right_third_line_text);
        return container;
    }

}
