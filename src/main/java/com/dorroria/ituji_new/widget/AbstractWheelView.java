package com.dorroria.ituji_new.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel picker, visibleItems at a time, with the current item in the middle between two
 * lines. Dragging or flinging turns the wheel; it always comes to rest on an item, and each change
 * of the current item is reported to the changing listeners (of type L). Subclasses give the
 * items, their height and how one is drawn.
 */
public abstract class AbstractWheelView<L> extends View {
	private int currentItem;
	private int visibleItems = 5;
	/** Pixels the wheel is turned past the current item, within half an item height. */
	protected int offset;
	private int lastScrollerY;

	private final List<L> changingListeners = new ArrayList<L>();
	private final Paint linePaint = new Paint();
	private final Scroller scroller;
	private final GestureDetector gestureDetector;

	public AbstractWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		linePaint.setColor(0xFFCCCCCC);
		linePaint.setStrokeWidth(2);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A touch stops a running fling or settle, so the finger takes over at once.
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceY is positive when the finger moves up, which turns the wheel on to
				// later items.
				doScroll((int) distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// The scroller counts from 0, and computeScroll hands doScroll only the change
				// since lastScrollerY.
				lastScrollerY = 0;
				// Velocity is negated so that an upward fling (negative velocityY) gives growing
				// y, i.e. later items. The wide limits leave the ends to doScroll.
				scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -0x7FFFFFF, 0x7FFFFFF);
				invalidate();
				return true;
			}
		});
	}

	protected abstract int getItemsCount();

	protected abstract int getItemHeight();

	/** Draws item index in the band from top to top + height. */
	protected abstract void drawItem(Canvas canvas, int index, int top, int width, int height);

	protected abstract void notifyChanged(L listener, int oldValue, int newValue);

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void addChangingListener(L listener) {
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
		// Example with 10 items: 12 becomes 9 and -3 becomes 0.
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
			for (L listener : changingListeners) {
				notifyChanged(listener, old, index);
			}
		}
	}

	/** Turns the wheel by delta pixels; positive goes on to later items. */
	private void doScroll(int delta) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		int height = getItemHeight();
		offset += delta;
		int index = currentItem;
		// Whole items are carried over into the index. Example: height 100, offset 230 moves two
		// items on and leaves offset 30.
		while (offset > height / 2 && index < count - 1) {
			index++;
			offset -= height;
		}
		while (offset < -height / 2 && index > 0) {
			index--;
			offset += height;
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
		// Settle only when no fling is running; a fling settles in computeScroll once it ends.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
			justify();
		}
		return true;
	}

	/** Lets the wheel come to rest exactly on the current item. */
	private void justify() {
		if (offset != 0) {
			lastScrollerY = 0;
			// Scrolls by -offset over 300 ms. Offset stays within half an item, so this lands on
			// the nearest item.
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
			// The end of a fling starts the settling scroll. Once offset is 0, justify does
			// nothing, which ends the loop.
			if (scroller.isFinished()) {
				justify();
			}
			invalidate();
		}
	}

	/** Width for widthMeasureSpec; by default the size it offers. */
	protected int measureWidth(int widthMeasureSpec) {
		return MeasureSpec.getSize(widthMeasureSpec);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Unless the height is exact, the wheel asks for visibleItems rows, e.g. 5 × 40 = 200 px,
		// capped by an AT_MOST size.
		int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
				? MeasureSpec.getSize(heightMeasureSpec) : getItemHeight() * visibleItems;
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
			height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
		}
		setMeasuredDimension(measureWidth(widthMeasureSpec), height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getItemsCount();
		int height = getItemHeight();
		int width = getWidth();
		// The current item's band sits in the vertical middle, between the two drawn lines.
		int centerTop = (getHeight() - height) / 2;
		// One extra item on each side fills the edges while the wheel is turned, e.g. visibleItems
		// 5 draws current - 3 to current + 3.
		int half = visibleItems / 2 + 1;
		for (int i = currentItem - half; i <= currentItem + half; i++) {
			if (i >= 0 && i < count) {
				drawItem(canvas, i, centerTop + (i - currentItem) * height - offset, width, height);
			}
		}
		canvas.drawLine(0, centerTop, width, centerTop, linePaint);
		canvas.drawLine(0, centerTop + height, width, centerTop + height, linePaint);
	}
}
