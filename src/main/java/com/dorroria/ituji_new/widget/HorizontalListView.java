/*
 * AdapterView that creates a view for every adapter item in reset and lays them side by side,
 * shifted left by scrollOffset. Any data change rebuilds all children through the observer.
 * onLayout derives maxOffset from the children's total width and clamps scrollOffset. Touch
 * handling changes scrollOffset and requests layout, so scrolling happens by relayout, not
 * scrollTo. There is no selection and no fling.
 */
package com.dorroria.ituji_new.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A list that lays its adapter's items out left to right and scrolls them sideways with a
 * horizontal drag. Items keep their own clicks; a drag is taken over once it passes the touch
 * slop. Every item is created, which suits the short lists it is used for.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter adapter;
	/**
	 * Pixels the content is moved left, kept between 0 and maxOffset.
	 */
	private int scrollOffset;
	/**
	 * Content width beyond the view's width, recomputed in each layout; 0 when all items fit.
	 */
	private int maxOffset;
	private float lastX;
	private float downX;
	private boolean dragging;
	private final int touchSlop;

	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			reset();
		}

		@Override
		public void onInvalidated() {
			reset();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataObserver);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataObserver);
		}
		// A newly set adapter starts scrolled to its first item.
		scrollOffset = 0;
		reset();
	}

	private void reset() {
		removeAllViewsInLayout();
		if (adapter != null) {
			for (int i = 0; i < adapter.getCount(); i++) {
				// No convertView is passed, so every reset creates fresh item views.
				View child = adapter.getView(i, null, this);
				LayoutParams params = child.getLayoutParams();
				if (params == null) {
					// Items without layout params default to their own width and the full height.
					params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				}
				// addViewInLayout avoids a layout request per child; a single requestLayout
				// follows the loop.
				addViewInLayout(child, -1, params, true);
			}
		}
		requestLayout();
		invalidate();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int childHeightSpec = heightMode == MeasureSpec.EXACTLY
				? heightMeasureSpec : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Width is unconstrained, so each item takes its natural width. Height is the exact
			// parent height when given, otherwise unconstrained.
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeightSpec);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		int height = heightMode == MeasureSpec.EXACTLY
				? MeasureSpec.getSize(heightMeasureSpec) : maxHeight + getPaddingTop() + getPaddingBottom();
		if (heightMode == MeasureSpec.AT_MOST) {
			height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
		}
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int x = getPaddingLeft();
		for (int i = 0; i < getChildCount(); i++) {
			x += getChildAt(i).getMeasuredWidth();
		}
		// For example, three 200-pixel items with no padding in a 500-pixel view give maxOffset
		// 600 - 500 = 100.
		maxOffset = Math.max(0, x + getPaddingRight() - (right - left));
		// Re-clamps when the content shrank or the view grew since the last scroll.
		scrollOffset = Math.min(scrollOffset, maxOffset);
		x = getPaddingLeft() - scrollOffset;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(),
					getPaddingTop() + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Only horizontal distance from the down point counts. Past touchSlop, the rest of the
			// gesture is intercepted and goes to onTouchEvent instead of the children.
			if (Math.abs(ev.getX() - downX) > touchSlop) {
				dragging = true;
				// lastX restarts here so the first move handled in onTouchEvent does not jump by
				// the slop distance.
				lastX = ev.getX();
			}
			break;
		default:
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = ev.getX();
			// Claims the gesture when no child did, so later moves arrive here.
			return true;
		case MotionEvent.ACTION_MOVE:
			// Moving the finger left gives a positive dx, which reveals later items.
			int dx = (int) (lastX - ev.getX());
			lastX = ev.getX();
			// Layout is requested only when the clamped offset actually changes, so drags at
			// either end cost nothing.
			int newOffset = Math.max(0, Math.min(maxOffset, scrollOffset + dx));
			if (newOffset != scrollOffset) {
				scrollOffset = newOffset;
				requestLayout();
			}
			return true;
		default:
			dragging = false;
			return true;
		}
	}
}
