/*
 * Shows an AlertDialog holding a wheel over the six fixed names in activityType. On confirm, the
 * chosen name and its index go to the ActivityTypeCallback. setTypeCallback must be called before
 * the user confirms, since the handler calls the callback directly.
 */
package com.dorroria.ituji_new.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorroria.ituji_new.widget.citywheel.AbstractWheelTextAdapter;
import com.dorroria.ituji_new.widget.citywheel.CityWheelView;
import com.sysazo.qxzs.R;

/**
 * 活动类型选择dialog
 */
public class RiderActivityTypePickView {

	private Context mContext;
	/**
	 * The wheel's index addresses this array and is also handed to the callback, so callers depend
	 * on this order.
	 */
	public static final String[] activityType = {"常规骑行","腐败休闲","长途骑行","拉练集训","4+2混合","山地越野"};
	private ActivityTypeCallback typeCallback;
	
	public RiderActivityTypePickView(Context context){
		this.mContext = context;
	}
	
	public void setTypeCallback(ActivityTypeCallback typeCallback){
		this.typeCallback = typeCallback;
	}
	
	/**
	 * 显示活动类型选择dialog
	 */
	public void showDialog(){
		
		View view = LayoutInflater.from(mContext).inflate(R.layout.rider_activity_type_pick_layout, null);
		final CityWheelView typeView = (CityWheelView) view.findViewById(R.id.type_view);
		
		typeView.setVisibleItems(5);
		typeView.setViewAdapter(new ActivityTypeAdapter(mContext));
		// Every new dialog starts on index 1 ("腐败休闲") rather than on the last choice.
		typeView.setCurrentItem(1);
		
		AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
		dialog.setView(view);
		dialog.setTitle("活动类型");
		
		dialog.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				// The adapter reports activityType.length items, so the wheel's index addresses
				// the same array that supplies the name.
				int index = typeView.getCurrentItem();
				String tempType = activityType[index];
				
				// The dialog is only closed after the callback returns. Dismissing it any other
				// way does not call the callback.
				typeCallback.onGetCurrentType(tempType, index);
				dialog.cancel();
			}
		});
		dialog.show();
	}
	
	//Adapter
	private class ActivityTypeAdapter extends AbstractWheelTextAdapter  {

		protected ActivityTypeAdapter(Context context) {
			super(context, R.layout.wheelcity_country_layout, 0);
			setItemTextResource(R.id.wheelcity_country_name);
		}
		
		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			// Delegates fully to the base adapter, which fills the row's text view from
			// getItemText.
			View view = super.getItem(index, cachedView, parent);
			return view;
		}

		@Override
		public int getItemsCount() {
			return activityType.length;
		}
		
		@Override
		protected CharSequence getItemText(int index) {
			return activityType[index];
		}
	}
	
	public interface ActivityTypeCallback{
		public void onGetCurrentType(String type , int index);
	}
}
