/*
 * Draws ruled lines first and the text on top. The first line sits one pixel below the first
 * baseline, and further lines follow every line height. They continue down to the view's bottom,
 * or further when the text is taller than the view.
 */
package com.dorroria.ituji_new.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText that draws a ruled line under every text line, down to the bottom of the view.
 */
public class LinedEditText extends EditText {
	private final Paint linePaint = new Paint();

	public LinedEditText(Context context) {
		super(context);
		linePaint.setColor(0xFFDDDDDD);
	}

	public LinedEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		linePaint.setColor(0xFFDDDDDD);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int lineHeight = getLineHeight();
		// Takes the larger of view height and text height, less bottom padding, so lines also fill
		// empty space below short text.
		int bottom = Math.max(getHeight(), getLineCount() * lineHeight) - getPaddingBottom();
		int baseline = getLineBounds(0, null) + 1;
		int left = getPaddingLeft();
		int right = getWidth() - getPaddingRight();
		// The lineHeight check keeps a zero line height from looping forever.
		while (lineHeight > 0 && baseline <= bottom) {
			canvas.drawLine(left, baseline, right, baseline, linePaint);
			baseline += lineHeight;
		}
		super.onDraw(canvas);
	}
}
