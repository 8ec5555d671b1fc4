/*
 * Implements AbstractWheelView's hooks for a wheel of text rows: the count and strings come from a
 * WheelAdapter, rows have a fixed height, and notifyChanged forwards changes to
 * OnWheelChangedListener with this view.
 */
package com.dorroria.ituji_new.widget.timerwheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.dorroria.ituji_new.widget.AbstractWheelView;

/**
 * Wheel picker over the text items of a WheelAdapter, the current item darker than the others.
 */
public class WheelView extends AbstractWheelView<OnWheelChangedListener> {
	private WheelAdapter adapter;
	private final int itemHeight;
	private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private final TextPaint currentPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 36 dp row height in pixels, e.g. 108 at density 3.0.
		itemHeight = (int) (36 * getResources().getDisplayMetrics().density);
		textPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
		textPaint.setColor(0xFF999999);
		textPaint.setTextAlign(Paint.Align.CENTER);
		// currentPaint copies every setting of textPaint, then differs only in color.
		currentPaint.set(textPaint);
		currentPaint.setColor(0xFF333333);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// setAdapter clears the inherited offset before redrawing.
		offset = 0;
		invalidate();
	}

	@Override
	protected void notifyChanged(OnWheelChangedListener listener, int oldValue, int newValue) {
		listener.onChanged(this, oldValue, newValue);
	}

	@Override
	protected int getItemsCount() {
		// No adapter means zero items.
		return adapter != null ? adapter.getItemsCount() : 0;
	}

	@Override
	protected int getItemHeight() {
		return itemHeight;
	}

	@Override
	protected int measureWidth(int widthMeasureSpec) {
		// Only UNSPECIFIED measures text: the width of "0" times (maximum length + 2), or times 4
		// with no adapter.
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
			return MeasureSpec.getSize(widthMeasureSpec);
		}
		int length = adapter != null ? adapter.getMaximumLength() : 2;
		return (int) (textPaint.measureText("0") * (length + 2));
	}

	@Override
	protected void drawItem(Canvas canvas, int index, int top, int width, int height) {
		String text = adapter.getItem(index);
		if (text != null) {
			// Ascent is negative, so this offset centers the glyph box vertically in the row.
			float textOffset = (height - textPaint.ascent() - textPaint.descent()) / 2;
			canvas.drawText(text, width / 2f, top + textOffset, index == getCurrentItem() ? currentPaint : textPaint);
		}
	}
}
