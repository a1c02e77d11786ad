/*
 * Secure-keyboard text field that paints its own six-cell password box; onDraw does not call the
 * base drawing. The constructor decodes the cell and mask bitmaps once and reads the gap between
 * cells from the horizontalSpace attribute. It then calls refreshMask to clear the background and
 * apply keyboard attributes with a per-instance session key. onDraw lays six equal cells across
 * the view's width and draws a mask bitmap centred in each cell whose index is below the length of
 * the text from registerReceiver().
 */
package com.fenvetix.platform.paypwd;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.fenvetix.platform.R;
import com.fenvetix.platform.common.securitykeyboard.SecurityEditText;
import com.fenvetix.platform.common.securitykeyboard.SecurityKeyboardUtil;
import com.fenvetix.ui.common.Dimension;

public class PayPwdInputView extends SecurityEditText {
	private final Bitmap pwSetBitmap;

	private final Bitmap leftBitmap;

	private final Bitmap rightBitmap;

	private final Bitmap boxBitmap;

	private final Bitmap middleBitmap;

	/**
	 * Set once per instance from the creation time in milliseconds and passed to the keyboard
	 * setup as the session key.
	 */
	private final String sessionKey = String.valueOf(System.currentTimeMillis());

	private float horizontalSpace = 0;

	private Paint paint = new Paint();

	public PayPwdInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.pwSetBitmap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.ui_pw_is_set);
		this.leftBitmap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.ui_input_left);
		this.middleBitmap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.ui_input_middle);
		this.rightBitmap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.ui_input_right);
		this.boxBitmap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.ui_input_box);
		TypedArray a = getContext().obtainStyledAttributes(attrs,
				R.styleable.PayPwdInputView);
		// The attribute is read as a plain float in dp with a default of 12, and is converted to
		// pixels on the next line.
		this.horizontalSpace = a.getFloat(
				R.styleable.PayPwdInputView_horizontalSpace, 12);
		this.horizontalSpace = Dimension.dpToPxFloat(this.horizontalSpace,
				this.getContext());
		this.refreshMask();
	}

	private void refreshMask() {
		// Colour 0 is fully transparent, so only the bitmaps painted in onDraw are visible.
		setBackgroundColor(0);

		SecurityKeyboardUtil.applyKeyboardAttrs(this,
				(short) 2,
				(short) 0, (short) 6,
				(short) 1, sessionKey);
	}

	public final void reset() {
		clearText();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onDraw(Canvas canvas) {
		float width = this.getWidth();
		float height = this.getHeight();
		// Five gaps separate six cells; e.g. a width of 372 px and a gap of 36 px give (372 - 180)
		// / 6 = 32 px per cell, with cells starting at x 0, 68, 136 and so on.
		float rectWidth = (width - this.horizontalSpace * 5) / 6;
		float beginX = 0;

		int inputLength = this.registerReceiver().length();
		boolean isSpace = this.horizontalSpace > 0;
		for (int i = 0; i < 6; i++) {
			RectF rect = new RectF(beginX, 0, beginX + rectWidth, height);
			paint.setColor(getResources().getColor(R.color.color_gray_d3e0e3));
			// With a positive gap every cell gets a standalone box; with a zero or negative gap
			// the left, middle and right pieces are drawn as one joined strip.
			if (isSpace) {
				canvas.drawBitmap(boxBitmap, null, rect, paint);
			} else if (i == 0) {
				canvas.drawBitmap(leftBitmap, null, rect, paint);
			} else if (i == 5) {
				canvas.drawBitmap(rightBitmap, null, rect, paint);
			} else {
				canvas.drawBitmap(middleBitmap, null, rect, paint);
			}
			// Cells before the typed length get a mask centred in the cell, e.g. two typed
			// characters mark cells 0 and 1; the paint is reset first so the grey set for the box
			// is cleared.
			if (i < inputLength) {
				paint.reset();
				canvas.drawBitmap(pwSetBitmap, (rectWidth / 2 - pwSetBitmap
						.getWidth() / 2)
						+ beginX, height / 2 - pwSetBitmap.getHeight() / 2,
						paint);
			}
			beginX += (rectWidth + this.horizontalSpace);
		}
	}
}
