package com.dorroria.ituji_new.widget.timerwheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel picker over the text items of a WheelAdapter, visibleItems at a time, with the
 * current item in the middle between two lines. Dragging or flinging turns the wheel; it always
 * comes to rest on an item, and each change of the current item is reported to the changing
 * listeners.
 */
public class WheelView extends View {
	private WheelAdapter adapter;
	private int currentItem;
	private int visibleItems = 5;
	/** Pixels the wheel is turned past the current item, within half an item height. */
	private int offset;
	private int lastScrollerY;
	private final int itemHeight;

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private final TextPaint currentPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	private final Scroller scroller;
	private final GestureDetector gestureDetector;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		itemHeight = (int) (36 * density);
		textPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
		textPaint.setColor(0xFF999999);
		textPaint.setTextAlign(Paint.Align.CENTER);
		currentPaint.set(textPaint);
		currentPaint.setColor(0xFF333333);
		linePaint.setColor(0xFFCCCCCC);
		linePaint.setStrokeWidth(2);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				doScroll((int) distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				lastScrollerY = 0;
				scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -0x7FFFFFF, 0x7FFFFFF);
				invalidate();
				return true;
			}
		});
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		offset = 0;
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Moves to index at once, kept within the adapter's items; listeners hear of it only when the
	 * index changes.
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		index = Math.max(0, Math.min(count - 1, index));
		offset = 0;
		scroller.forceFinished(true);
		setCurrent(index);
		invalidate();
	}

	private void setCurrent(int index) {
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
		}
	}

	private int getItemsCount() {
		return adapter != null ? adapter.getItemsCount() : 0;
	}

	/** Turns the wheel by delta pixels; positive goes on to later items. */
	private void doScroll(int delta) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		offset += delta;
		int index = currentItem;
		while (offset > itemHeight / 2 && index < count - 1) {
			index++;
			offset -= itemHeight;
		}
		while (offset < -itemHeight / 2 && index > 0) {
			index--;
			offset += itemHeight;
		}
		// The wheel stops at its first and last items.
		if ((index == 0 && offset < 0) || (index == count - 1 && offset > 0)) {
			offset = 0;
		}
		setCurrent(index);
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return true;
		}
		gestureDetector.onTouchEvent(event);
		int action = event.getAction();
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
			justify();
		}
		return true;
	}

	/** Lets the wheel come to rest exactly on the current item. */
	private void justify() {
		if (offset != 0) {
			lastScrollerY = 0;
			scroller.startScroll(0, 0, 0, -offset, 300);
			invalidate();
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			doScroll(y - lastScrollerY);
			lastScrollerY = y;
			if (scroller.isFinished()) {
				justify();
			}
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			int length = adapter != null ? adapter.getMaximumLength() : 2;
			width = (int) (textPaint.measureText("0") * (length + 2));
		}
		int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
				? MeasureSpec.getSize(heightMeasureSpec) : itemHeight * visibleItems;
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
			height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getItemsCount();
		int centerTop = (getHeight() - itemHeight) / 2;
		float textOffset = (itemHeight - textPaint.ascent() - textPaint.descent()) / 2;
		int half = visibleItems / 2 + 1;
		for (int i = currentItem - half; i <= currentItem + half; i++) {
			if (i < 0 || i >= count) {
				continue;
			}
			String text = adapter.getItem(i);
			if (text != null) {
				float y = centerTop + (i - currentItem) * itemHeight - offset + textOffset;
				canvas.drawText(text, getWidth() / 2f, y, i == currentItem ? currentPaint : textPaint);
			}
		}
		canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
		canvas.drawLine(0, centerTop + itemHeight, getWidth(), centerTop + itemHeight, linePaint);
	}
}
