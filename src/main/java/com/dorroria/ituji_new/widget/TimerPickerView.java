package com.dorroria.ituji_new.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;

import com.dorroria.ituji_new.widget.timerwheel.OnWheelChangedListener;
import com.dorroria.ituji_new.widget.timerwheel.WheelAdapter;
import com.dorroria.ituji_new.widget.timerwheel.WheelView;

import java.util.Calendar;
import java.util.Locale;

/**
 * 时间选择dialog: year, month, day, hour and minute wheels that open on the current time. The
 * confirmed time goes to TimeCallback.onReturnTime as "yyyy-MM-dd HH:mm:ss" (seconds 00).
 */
public class TimerPickerView {
	/** Years offered, starting from the current one. */
	private static final int YEAR_COUNT = 10;

	private Context mContext;
	private TimeCallback callback;

	public TimerPickerView(Context context) {
		this.mContext = context;
	}

	public void setCallback(TimeCallback callback) {
		this.callback = callback;
	}

	/**
	 * 显示时间选择dialog
	 */
	public void show() {
		Calendar now = Calendar.getInstance();
		final int startYear = now.get(Calendar.YEAR);

		LinearLayout layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		final WheelView yearView = addWheel(layout, new NumericAdapter(startYear, startYear + YEAR_COUNT - 1, "%04d年"), 1.4f);
		final WheelView monthView = addWheel(layout, new NumericAdapter(1, 12, "%02d月"), 1f);
		final WheelView dayView = addWheel(layout, new NumericAdapter(1, now.getActualMaximum(Calendar.DAY_OF_MONTH), "%02d日"), 1f);
		final WheelView hourView = addWheel(layout, new NumericAdapter(0, 23, "%02d时"), 1f);
		final WheelView minuteView = addWheel(layout, new NumericAdapter(0, 59, "%02d分"), 1f);

		yearView.setCurrentItem(0);
		monthView.setCurrentItem(now.get(Calendar.MONTH));
		dayView.setCurrentItem(now.get(Calendar.DAY_OF_MONTH) - 1);
		hourView.setCurrentItem(now.get(Calendar.HOUR_OF_DAY));
		minuteView.setCurrentItem(now.get(Calendar.MINUTE));

		// The day wheel follows the length of the chosen month, e.g. 29 days in February 2028.
		OnWheelChangedListener monthListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				Calendar calendar = Calendar.getInstance();
				calendar.clear();
				calendar.set(startYear + yearView.getCurrentItem(), monthView.getCurrentItem(), 1);
				int day = dayView.getCurrentItem();
				dayView.setAdapter(new NumericAdapter(1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH), "%02d日"));
				dayView.setCurrentItem(day);
			}
		};
		yearView.addChangingListener(monthListener);
		monthView.addChangingListener(monthListener);

		AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
		dialog.setView(layout);
		dialog.setTitle("选择时间");
		dialog.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String time = String.format(Locale.CHINA, "%04d-%02d-%02d %02d:%02d:00",
						startYear + yearView.getCurrentItem(), monthView.getCurrentItem() + 1,
						dayView.getCurrentItem() + 1, hourView.getCurrentItem(), minuteView.getCurrentItem());
				callback.onReturnTime(time, null);
				dialog.cancel();
			}
		});
		dialog.show();
	}

	private WheelView addWheel(LinearLayout layout, WheelAdapter adapter, float weight) {
		WheelView wheelView = new WheelView(mContext);
		wheelView.setAdapter(adapter);
		wheelView.setVisibleItems(5);
		layout.addView(wheelView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, weight));
		return wheelView;
	}

	/**
	 * Whole numbers from min to max, each shown with format.
	 */
	private static class NumericAdapter implements WheelAdapter {
		private final int min;
		private final int max;
		private final String format;

		NumericAdapter(int min, int max, String format) {
			this.min = min;
			this.max = max;
			this.format = format;
		}

		@Override
		public int getItemsCount() {
			return max - min + 1;
		}

		@Override
		public String getItem(int index) {
			return String.format(Locale.CHINA, format, min + index);
		}

		@Override
		public int getMaximumLength() {
			return String.format(Locale.CHINA, format, max).length();
		}
	}

	public interface TimeCallback {
		void onReturnTime(String time, String address);
	}
}
