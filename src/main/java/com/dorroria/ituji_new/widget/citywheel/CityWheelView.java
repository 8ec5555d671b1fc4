package com.dorroria.ituji_new.widget.citywheel;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;

import com.dorroria.ituji_new.widget.AbstractWheelView;

/**
 * Wheel picker that shows the adapter's item views; the item height is that of the first item.
 */
public class CityWheelView extends AbstractWheelView<OnWheelChangedListener> {
	private int itemHeight;
	private WheelViewAdapter viewAdapter;
	private final LinearLayout itemsParent;
	private final SparseArray<View> itemViews = new SparseArray<View>();

	public CityWheelView(Context context) {
		this(context, null);
	}

	public CityWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemsParent = new LinearLayout(context);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		viewAdapter = adapter;
		itemViews.clear();
		itemHeight = 0;
		offset = 0;
		requestLayout();
		invalidate();
	}

	@Override
	protected void notifyChanged(OnWheelChangedListener listener, int oldValue, int newValue) {
		listener.onChanged(this, oldValue, newValue);
	}

	@Override
	protected int getItemsCount() {
		return viewAdapter != null ? viewAdapter.getItemsCount() : 0;
	}

	private View getItemView(int index) {
		View view = itemViews.get(index);
		if (view == null) {
			view = viewAdapter.getItem(index, null, itemsParent);
			if (view != null) {
				itemViews.put(index, view);
			}
		}
		return view;
	}

	@Override
	protected int getItemHeight() {
		if (itemHeight == 0) {
			View sample = getItemsCount() > 0 ? getItemView(0) : null;
			if (sample != null) {
				sample.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				itemHeight = sample.getMeasuredHeight();
			}
			if (itemHeight == 0) {
				itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
			}
		}
		return itemHeight;
	}

	@Override
	protected void drawItem(Canvas canvas, int index, int top, int width, int height) {
		View view = getItemView(index);
		if (view != null) {
			view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			view.layout(0, 0, width, height);
			canvas.save();
			canvas.translate(0, top);
			view.draw(canvas);
			canvas.restore();
		}
	}
}
