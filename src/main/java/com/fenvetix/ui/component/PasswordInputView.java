/*
 * Draws a numeric PIN field as a row of boxes instead of the typed digits. onTextChanged stores
 * the text and the index of its last character, then invalidates. onDraw paints a rounded frame,
 * dividers between the cells and one mask bitmap per entered character. super.onDraw is never
 * called, so neither the digits nor the cursor appear.
 */
package com.fenvetix.ui.component;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.fenvetix.ui.R;

public class PasswordInputView extends EditText {
	private String inputText;
	private int currentIndex;
	private Bitmap maskBitmap;

	/**
	 * Number of cells; the constructor also uses it as the input length limit.
	 */
	private int maxLength = 6;
	private int borderColor = Color.GRAY;
	private int dividerColor = Color.GRAY;

	public PasswordInputView(Context context, AttributeSet attrs) {
		super(context, attrs);

		Resources resources = context.getResources();
		maskBitmap = BitmapFactory.decodeResource(resources, R.drawable.ui_pw_is_set);

		// 输入的密码固定为数字
		this.setSingleLine(true);
		this.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxLength) });
		this.setLongClickable(false);
		this.setInputType(InputType.TYPE_CLASS_NUMBER);

		// Asks the input method to bring up the keyboard as soon as the view is built.
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(this, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = this.getWidth();
		int height = getHeight();
		int left = getPaddingLeft();
		int right = getPaddingRight();
		int top = getPaddingTop();
		int bottom = getPaddingBottom();

		// Create round frame
		RectF frame = new RectF(0, 0, width, height);
		// Inset 1 px at top-left and 2 px at bottom-right; filling it white over the
		// border-coloured frame leaves a thin rounded outline.
		RectF rect = new RectF(frame.left + 1, frame.top + 1, frame.right - 2, frame.bottom - 2);
		Paint paint = getPaint();

		// getPaint is the paint the view draws its text with, so its colour is saved here and
		// restored before the masks are drawn.
		int color = paint.getColor();
		paint.setColor(borderColor);
		canvas.drawRoundRect(frame, 10, 10, paint);
		paint.setColor(Color.WHITE);
		canvas.drawRoundRect(rect, 10, 10, paint);

		// 计算格与格的分割线
		paint.setColor(dividerColor);
		// Worked example: width 600 with no padding and 6 cells puts divider lines at x = 100,
		// 200, 300, 400 and 500.
		for (int i = 1; i < maxLength; i++) {
			canvas.drawLine((width - left - right) * i / maxLength + left, top,
					(width - left - right) * i / maxLength + left, height - bottom, paint);
		}

		paint.setColor(color);
		// Centres the bitmap in its cell: a 100 px cell and a 40 px bitmap give an offset of 30.
		final int maskOffset = ((width - left - right) / maxLength - maskBitmap.getWidth()) / 2;
		// 位于首格时只在当前位置绘制掩码
		if (currentIndex <= 0 && inputText != null && inputText.length() > 0) {
			// With exactly one character, currentIndex is 0, so a single mask goes in cell 0.
			canvas.drawBitmap(maskBitmap,
					(width - left - right) * currentIndex / maxLength + left + maskOffset,
					(height - maskBitmap.getHeight()) / 2, paint);
		} else {
			// Cells 0 to currentIndex get masks only while the text reaches past currentIndex.
			// That always holds, since currentIndex is the index of the last entered character.
			for (int i = 0; i <= currentIndex; i++) {
				// "123" gives index 2 and masks in cells 0 to 2; empty text gives -1, so the loop
				// never runs, and before any edit inputText is null, so nothing is drawn.
				if (inputText != null && inputText.length() > currentIndex) {
					canvas.drawBitmap(maskBitmap, (width - left - right) * i / maxLength + left + maskOffset,
							(height - maskBitmap.getHeight()) / 2, paint);
				}
			}
		}
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		
		inputText = text.toString();
		// The index points at the last entered character, wherever the edit took place.
		currentIndex = text.length() - 1;
		// Redraws so the masks follow each edit.
		this.invalidate();
	}

}
