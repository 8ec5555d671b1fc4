/*
 * Binds the SDK's update info entries to rows showing the city name, its download percentage and a
 * delete icon, with the pause button, progress bar and next arrow kept hidden. Delete runs
 * MKOfflineMap.remove on the calling thread, then reloads the whole list from the SDK and
 * refreshes, so the adapter never edits its list by hand. Each getView either inflates a row and
 * caches its views in a ViewHolder on the row tag or reuses the cached one, then resets visibility
 * before binding.
 */
package com.dorroria.ituji_new.offline;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.sysazo.qxzs.R;

import java.util.ArrayList;

public class DownloadManagerAdapter extends BaseAdapter {

	private ArrayList<MKOLUpdateElement> localMapList;

	private LayoutInflater mInflater;
	private MKOfflineMap mOffline = null;

	/**
	 * Shared across getView calls; it only holds the holder of the row currently being bound.
	 */
	private ViewHolder holder = null;

	public DownloadManagerAdapter(Context context, MKOfflineMap offline) {
		mInflater = LayoutInflater.from(context);
		mOffline = offline;
	}

	public void setData(ArrayList<MKOLUpdateElement> mLocalMapList) {
		if (mLocalMapList == null) {
			this.localMapList = new ArrayList<MKOLUpdateElement>();
		} else {
			this.localMapList = mLocalMapList;
		}
	}

	/**
	 * The reloaded list bypasses setData's null check, which is why getCount tests for null.
	 */
	public void remove(int cityid) {
		mOffline.remove(cityid);
		localMapList = mOffline.getAllUpdateInfo();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return localMapList != null ? localMapList.size() : 0;
	}

	@Override
	public MKOLUpdateElement getItem(int position) {
		return localMapList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.offline_city_list_item, parent, false);
			holder.text = (TextView) convertView.findViewById(R.id.text);
			holder.percent_tv = (TextView)convertView.findViewById(R.id.percent_tv);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
			holder.display1 = (ImageView) convertView.findViewById(R.id.pause);
			holder.remove1 = (ImageView) convertView.findViewById(R.id.display1remove);
			holder.next_iv = (ImageView) convertView.findViewById(R.id.next_iv);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		setWidgetVisibleOrGone(holder);

		final MKOLUpdateElement element = getItem(position);
		bindData(holder, element);

		return convertView;

	}

	public void bindData(ViewHolder holder, MKOLUpdateElement element) {

		// Captured as a final local so the listener keeps the id of the element bound here; a
		// later rebind installs a new listener.
		final int cityId = element.cityID;
		// 设置中文名称
		String cityName = element.cityName;
		holder.text.setText(cityName);
		// For a ratio of 45 the label reads "(45%)".
		holder.percent_tv.setText("("+element.ratio+"%)");
		holder.remove1.setImageResource(R.drawable.offline_delete);
		holder.next_iv.setVisibility(View.GONE);
		holder.remove1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				remove(cityId);
			}
		});

	}

	public void setWidgetVisibleOrGone(ViewHolder holder) {
		holder.display1.setVisibility(View.GONE);
		holder.remove1.setVisibility(View.VISIBLE);
		holder.progressBar.setVisibility(View.GONE);
		holder.percent_tv.setVisibility(View.VISIBLE);
	}

	class ViewHolder {
		TextView text;
		TextView percent_tv;
		ProgressBar progressBar;
		ImageView display1;
		ImageView remove1;
		ImageView next_iv;
		
	}
}
