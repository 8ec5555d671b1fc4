/*
 * Feeds a list of classic routes, each row showing a full-width picture, a title, the distance and
 * the start and end places. setData installs the list, with null becoming an empty list. addData
 * appends to it and clearData empties it, and getView binds each row through the set* helpers.
 * Tapping a row's picture, not the whole row, opens ClassicRouteDetailActivity with the route's id
 * passed as "travelGuideId".
 */
package com.dorroria.ituji_new.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorroria.ituji_new.application.MApplication;
import com.dorroria.ituji_new.domain.ClassicRoute;
import com.dorroria.ituji_new.domain.GroupInfoDestination;
import com.dorroria.ituji_new.tool.ImageCacheUtil;
import com.dorroria.ituji_new.tool.StringUtil;
import com.dorroria.ituji_new.ui.ClassicRouteDetailActivity;
import com.sysazo.qxzs.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ClassicRouteAdpter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context mContext;
	/**
	 * Null until setData runs, so addData, getCount and getItem need setData to have run first;
	 * clearData alone checks for null.
	 */
	private List<ClassicRoute> classicRoutes;

	public ClassicRouteAdpter(Context context) {
		inflater = LayoutInflater.from(context);
		mContext = context;
	}

	public void setData(List<ClassicRoute> tempData) {
		if (tempData == null) {
			classicRoutes = new ArrayList<>();
		} else {
			this.classicRoutes = tempData;
		}
	}

	public void addData(List<ClassicRoute> tempData) {
		if (tempData != null) {
			classicRoutes.addAll(tempData);
		}
	}

	public void clearData() {
		if (classicRoutes != null) {
			this.classicRoutes.clear();
		}
	}

	/**
	 * Returns the adapter's own list, so the caller sees the adapter's data and any change the
	 * caller makes shows up in the adapter.
	 */
	public List<ClassicRoute> getAllData() {
		return classicRoutes;
	}

	@Override
	public int getCount() {
		return classicRoutes.size();
	}

	@Override
	public ClassicRoute getItem(int position) {
		return this.classicRoutes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.home_recommend_route_lv_item, null);
			holder.pic_iv = (ImageView) convertView.findViewById(R.id.pic_iv);
			holder.title_tv = (TextView) convertView.findViewById(R.id.title_tv);
			holder.distance_tv = (TextView) convertView.findViewById(R.id.distance_tv);
			holder.start_end_tv = (TextView) convertView.findViewById(R.id.start_end_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ClassicRoute classicRoute = getItem(position);
		setImageParam(holder.pic_iv);
		// An empty or null title falls back to a fixed placeholder label.
		if (TextUtils.isEmpty(classicRoute.title)) {
			holder.title_tv.setText("未知");
		} else {
			holder.title_tv.setText(classicRoute.title);
		}
		setDistance(classicRoute.distance, holder.distance_tv);
		setImage(holder.pic_iv, classicRoute);
		setOrigin_destination(holder.start_end_tv, classicRoute);

		// Each bind attaches a new listener, so a recycled row opens the route it currently shows.
		holder.pic_iv.setOnClickListener(new MOnClickListener(classicRoute));

		return convertView;
	}

	/**
	 * 设置图片的宽高
	 *
	 * @param iv
	 */
	public void setImageParam(ImageView iv) {
		// Skipped while either screen size is still 0, which leaves the layout's own size. With a
		// 1080x1920 screen the picture becomes 1080 wide and 640 high. The cast requires the
		// picture's parent to be a RelativeLayout.
		if (MApplication.screenWidth != 0 && MApplication.screenHeight != 0) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv.getLayoutParams();
			params.width = MApplication.screenWidth;
			params.height = MApplication.screenHeight / 3;
			iv.setLayoutParams(params);
		}
	}

	/**
	 * A null or unparsable value is caught and leaves distance at 0, shown as "0.0km". Otherwise
	 * "#0.0" keeps one decimal and at least one integer digit, so "5" shows "5.0km" and "12.34"
	 * shows "12.3km".
	 */
	public void setDistance(String originDis, TextView tv) {
		double distance = 0;
		String distanceText = "";
		try {
			distance = Double.parseDouble(originDis);
		} catch (Exception e) {
		}
		DecimalFormat decimalFormat = new DecimalFormat("#0.0");
		distanceText = decimalFormat.format(distance);
		tv.setText(distanceText + "km");
	}

	public void setOrigin_destination(TextView tv, ClassicRoute classicRoute) {
		// Both fields hold JSON that is turned into GroupInfoDestination objects. If either result
		// is null or has an empty civicAddress, the placeholder is shown instead of a half-filled
		// pair.
		GroupInfoDestination destination = GroupInfoDestination.getGroupInfoDestinationFromJson(classicRoute.destination);
		GroupInfoDestination origin = GroupInfoDestination.getGroupInfoDestinationFromJson(classicRoute.origin);

		if (destination == null || origin == null || TextUtils.isEmpty(destination.civicAddress) || TextUtils.isEmpty(origin.civicAddress)) {
			tv.setText("未知");
		} else {
			tv.setText(origin.civicAddress + "－" + destination.civicAddress);
		}
	}

	/**
	 * A null or empty picture list is caught, leaving path null. If the URL resizing throws, path
	 * keeps the unresized URL. Either way displayImage still runs with whatever path holds.
	 */
	public void setImage(ImageView iv, ClassicRoute classicRoute) {
		String path = null;
		try {
			path = classicRoute.pictures.get(0).imageurl;
			path = StringUtil.getNewPicUrl(path, MApplication.screenWidth, 75);
		} catch (Exception e) {
		}
		ImageCacheUtil.getInstance().displayImage(path, iv);
	}

	public class ViewHolder {
		ImageView pic_iv;
		TextView title_tv;
		TextView distance_tv;
		TextView start_end_tv;
	}

	/**
	 * Holds the route it was created for rather than a position, so a later change to the list
	 * does not alter which route it opens.
	 */
	public class MOnClickListener implements View.OnClickListener {
		private ClassicRoute classicRoute;

		public MOnClickListener(ClassicRoute classicRoute) {
			this.classicRoute = classicRoute;
		}

		@Override
		public void onClick(View view) {
			Intent intent = new Intent(mContext, ClassicRouteDetailActivity.class);
			intent.putExtra("travelGuideId", classicRoute.id);
			mContext.startActivity(intent);
		}
	}
}
