/*
 * Draws a ProgressBar and then one text string centered over it inside the padding. The text, its
 * color and its size come only from XML attributes. They are read once in the constructors through
 * readAttributes, which also builds the Paint that onDraw uses. With no attributes the text stays
 * null and only the bar is drawn.
 */
package com.fenvetix.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.fenvetix.ui.R;
import com.fenvetix.ui.common.Dimension;

public class TextProgressBar extends ProgressBar {

    /**
     * Set only from the text attribute; null means nothing is drawn over the bar.
     */
    private String text;
    private Paint paint;

    private int textColor;
    private float textSize;

    public TextProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public TextProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.text == null) {
            return;
        }

        Rect rect = new Rect();
        paint.getTextBounds(this.text, 0, this.text.length(), rect);

        float viewWidth = this.getWidth();
        float viewHeight = this.getHeight();
        float leftPadding = this.getPaddingLeft();
        float rightPadding = this.getPaddingRight();
        float topPadding = this.getPaddingTop();
        float bottomPadding = this.getPaddingBottom();
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float textHeight = metrics.bottom - metrics.top;
        // Subtracting the bounds' centerX puts the visual middle of the glyphs, not the draw
        // origin, at the middle of the padded width.
        float x = (viewWidth - leftPadding - rightPadding) / 2 + leftPadding
                - rect.centerX();
        // Centers the font's full line box (top to bottom) in the padded height, then subtracts
        // the negative metrics.top to reach the baseline. For example, height 40, no padding, top
        // -12 and bottom 3 give textHeight 15 and y = 12.5 + 12 = 24.5.
        float y = (viewHeight - topPadding - bottomPadding - textHeight) / 2
                + topPadding - metrics.top;
        canvas.drawText(this.text, x, y, paint);
    }

    private void readAttributes(AttributeSet attrs) {

        // Init paint
        paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);

        // Init parameters
        if (attrs != null) {
            TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.TextProgressBar);

            // Default values for view parameters
            int default_text_size = Dimension.dpToPxRounded(10, getContext());
            int default_text_color = Color.BLACK;

            // Gather parameters
            this.textColor = attributes.getColor(R.styleable.TextProgressBar_textColor, default_text_color);
            this.textSize = attributes.getDimension(R.styleable.TextProgressBar_textSize, default_text_size);
            this.text = attributes.getString(R.styleable.TextProgressBar_text);

            // Apply parameters
            paint.setColor(this.textColor);
            paint.setTextSize(this.textSize);

            attributes.recycle();
        }
    }


}
