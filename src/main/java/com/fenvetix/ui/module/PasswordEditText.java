/*
 * A six-digit PIN field that draws a row of input cells from bitmaps instead of showing the typed
 * text, with a marker bitmap in each cell that holds a character. init fixes the field to
 * single-line numeric input with no cursor or long-press and caps it at six characters with an
 * InputFilter. It also decodes every bitmap once. onDraw does not call the EditText drawing, so
 * the digits never appear; on each draw it reads the current text length to decide how many cells
 * get a marker.
 */
package com.fenvetix.ui.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

import com.fenvetix.ui.R;
import com.fenvetix.ui.common.Dimension;

/**
 * 密码输入框
 */
public class PasswordEditText extends EditText {

	private Context context;
	private Paint paint = new Paint();
	
	private int maxLength;
	
	private float spacing;
	
	private Bitmap leftBitmap;
	private Bitmap middleBitmap;
	private Bitmap rightBitmap;
	private Bitmap boxBitmap;
	private Bitmap pwSetBitmap;
	
	public PasswordEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/** 初始化 */
	private void init(Context context) {
		this.context = context;
		// The gap between neighbouring cells; onDraw also uses it to choose between standalone
		// boxes and joined bar pieces.
		this.spacing = Dimension.dpToPx(12.0F, context);
		
		this.setBackgroundColor(Color.TRANSPARENT);
		
		setupFilters();
		this.setSingleLine(true);
		this.setCursorVisible(false);
		this.setLongClickable(false);
		this.setInputType(InputType.TYPE_CLASS_NUMBER);

		pwSetBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ui_pw_is_set);
		leftBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ui_input_left);
		middleBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ui_input_middle);
		rightBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ui_input_right);
		boxBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ui_input_box);
	}

	private void setupFilters() {
		// onDraw draws maxLength cells, so this value and the LengthFilter size must change
		// together.
		maxLength = 6;
		this.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6)});
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		float width = this.getWidth();
		float height = this.getHeight();
		
		// Each cell's width is what remains after the gaps, split into six; for example, width 600
		// px and spacing 36 px give (600 - 5*36)/6 = 70 px. The divisor is the literal 6, which
		// equals maxLength only while setupFilters sets 6.
		float siW = (width - (maxLength - 1) * spacing) / 6;
		// The number of markers to draw: text "123" gives 3, so the first three cells get a
		// marker.
		int len = this.getText().toString().trim().length();
		
		float left = 0;
		
		boolean hasSpace = spacing > 0;

		for (int i = 0; i < maxLength; i++) {
			RectF rectF = new RectF(left, 0, left + siW, height);
			// The colour is set again for every cell because the paint.reset() before a marker
			// clears it.
			paint.setColor(getResources().getColor(R.color.color_gray_d3e0e3));// 边线

			// With a positive gap each cell is its own box; with no gap the cells touch, so left,
			// middle and right pieces form one continuous bar.
			if (hasSpace) {
				canvas.drawBitmap(boxBitmap , null , rectF , paint);
			} else {
				if (i == 0) {
					canvas.drawBitmap(leftBitmap , null , rectF , paint);
				} else if (i == maxLength - 1) {
					canvas.drawBitmap(rightBitmap , null , rectF , paint);
				} else {
					canvas.drawBitmap(middleBitmap , null , rectF , paint);
				}
			}
			
			if (i < len) {
				paint.reset();
				// Centres the marker in the current cell: half the cell width, minus half the
				// bitmap width, plus the cell's left edge. The same is done vertically.
				canvas.drawBitmap(pwSetBitmap, (siW/2)-(pwSetBitmap.getWidth()/2) + left, (height/2)-(pwSetBitmap.getHeight()/2), paint);
			}

			// Moves to the next cell's left edge: one cell width plus one gap.
			left = left + spacing + siW;
		}
		
	}
}
