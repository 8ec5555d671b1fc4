/*
 * Adapter behind both city list screens: each row shows an offline map record's name and, for
 * records the SDK already tracks, its status, percentage and progress. Every getView resets the
 * row to a not-started look, applies the cityType rule for which buttons exist, then overwrites
 * state from MKOfflineMap.getUpdateInfo, so SDK state wins over anything a click handler set
 * earlier. Start, pause and remove send the SDK call on a new thread and refresh the list straight
 * away without waiting for it; later download callbacks in the hosting activity refresh again.
 * Tapping a row that has child cities opens BaiDuCityOfflineActivity with that row's index.
 */
package com.dorroria.ituji_new.offline;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.sysazo.qxzs.R;

import java.util.ArrayList;

/**
 * 
 * 离线地图下载列表Adapter
 * 
 */

public class OfflineDownloadCityListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private MKOfflineMap mOffline = null;
	/**
	 * Kept to start BaiDuCityOfflineActivity from row clicks.
	 */
	private Context mContext;
	private ArrayList<MKOLSearchRecord> mSearchRecords;

	/**
	 * startdownload decides what a tap does. When true, pause1 starts the download, and so does
	 * display1remove unless deletedownload is also true. Otherwise display1remove removes the city
	 * and pause1 pauses it. The flags live
	 * with the row view and travel with it when rows are recycled.
	 */
	class ViewHolder {
		TextView text;
		TextView percent_tv;
		ProgressBar progressBar;
		ImageView pause1;
		ImageView display1remove;
		ImageView next_iv;
		boolean startdownload = true;
		boolean deletedownload = false;
	}

	public OfflineDownloadCityListAdapter(Context context, MKOfflineMap offline) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mOffline = offline;
	}

	public void setData(ArrayList<MKOLSearchRecord> searchRecords) {
		if (searchRecords == null) {
			this.mSearchRecords = new ArrayList<MKOLSearchRecord>();
		} else {
			this.mSearchRecords = searchRecords;
		}
	}

	/**
	 * Returns before the SDK call finishes, so the immediate refresh may still show the old status
	 * until a later download update rebinds the rows.
	 */
	public void start(final int cityid) {
		new Thread() {
			@Override
			public void run() {
				mOffline.start(cityid);
			}
		}.start();
		updateView();
	}

	public void stop(final int cityid) {
		new Thread() {
			@Override
			public void run() {
				mOffline.pause(cityid);
			}
		}.start();
		updateView();
	}

	public void remove(final int cityid) {
		new Thread() {
			@Override
			public void run() {
				mOffline.remove(cityid);
			}
		}.start();
		updateView();
	}

	public void updateView() {
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		// Reads the list without a null check, so setData must run before the adapter is attached,
		// as both activities do.
		return mSearchRecords.size();
	}

	@Override
	public MKOLSearchRecord getItem(int position) {
		return mSearchRecords.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.offline_city_list_item, parent, false);
			holder.text = (TextView) convertView.findViewById(R.id.text);
			holder.percent_tv = (TextView) convertView.findViewById(R.id.percent_tv);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
			holder.pause1 = (ImageView) convertView.findViewById(R.id.pause);
			holder.display1remove = (ImageView) convertView.findViewById(R.id.display1remove);
			holder.next_iv = (ImageView) convertView.findViewById(R.id.next_iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MKOLSearchRecord mkolSearchRecord = getItem(position);

		int cityId = mkolSearchRecord.cityID;
		// 设置中文名称
		String cityName = mkolSearchRecord.cityName;

		holder.text.setText(cityName);

		// Reset first, because the views and flags may still hold the state of a recycled row for
		// another city.
		initWidgetState(holder);

		// 设置控制按钮的显示或隐藏
		setDownLoadButtonDisplayOrVisible(mkolSearchRecord, holder.pause1, holder.display1remove, holder.next_iv,
				holder.percent_tv);

		// Runs after the cityType rule, so for a tracked city it can make percent_tv and the
		// buttons visible again.
		updateDownloadState(cityId, holder);

		// Listeners are recreated on every bind so their cityId and holder always match the record
		// now shown in this row.
		holder.display1remove.setOnClickListener(new DisplayOnDeleteListener(cityId, holder));
		holder.pause1.setOnClickListener(new DisplayOnClickListener(cityId, holder));
		// position is this row's index in the list this adapter shows; the receiving activity uses
		// it to index the top-level offline city list.
		convertView.setOnClickListener(new ParentCityClickListener(position, mkolSearchRecord));

		return convertView;
	}

	public class ParentCityClickListener implements View.OnClickListener {

		private int position;
		private MKOLSearchRecord mkolSearchRecord;

		public ParentCityClickListener(int position, MKOLSearchRecord mkolSearchRecord) {
			this.position = position;
			this.mkolSearchRecord = mkolSearchRecord;
		}

		@Override
		public void onClick(View v) {
			// Rows without child cities ignore row taps; their downloads are driven only by the
			// two buttons.
			if (mkolSearchRecord.childCities != null && mkolSearchRecord.childCities.size() > 0) {

				Intent intent = new Intent(mContext, BaiDuCityOfflineActivity.class);
				intent.putExtra("position", position);
				mContext.startActivity(intent);
			}

		}

	}

	// 每一项中显示下载暂停显示图标的按钮
	// 设置控件的状态
	public void initWidgetState(final ViewHolder holder) {

		// Default state before SDK state is applied: startdownload true and deletedownload false
		// make display1remove a start button, with pause1 and the progress bar hidden.
		holder.startdownload = true;
		holder.deletedownload = false;
		holder.pause1.setVisibility(View.GONE);
		holder.pause1.setImageResource(R.drawable.offline_pause);
		holder.display1remove.setVisibility(View.VISIBLE);
		holder.display1remove.setImageResource(R.drawable.offline_start);
		holder.progressBar.setVisibility(View.GONE);
	}

	// 设置控件显示或隐藏
	public void updateDownloadState(int cityId, ViewHolder holder) {

		// null means the SDK has no record for this city, so the row keeps the not-started look
		// and hides the percentage.
		MKOLUpdateElement e = mOffline.getUpdateInfo(cityId);
		if (e != null) {
			// DOWNLOADING and WAITING set startdownload false and deletedownload true, so
			// display1remove deletes and pause1 pauses; SUSPENDED sets both true, so pause1
			// resumes; FINISHED sets false and true and hides pause1. Other statuses keep the
			// reset state but still get the percentage below.
			switch (e.status) {
			case MKOLUpdateElement.DOWNLOADING:// 正在下载（可以暂停）
				holder.deletedownload = true;
				holder.startdownload = false;
				holder.display1remove.setImageResource(R.drawable.offline_delete);
				holder.pause1.setVisibility(View.VISIBLE);
				holder.pause1.setImageResource(R.drawable.offline_pause);
				holder.progressBar.setVisibility(View.VISIBLE);
				break;
			case MKOLUpdateElement.WAITING:// 等待下载（可以暂停）
				holder.deletedownload = true;
				holder.startdownload = false;
				holder.display1remove.setImageResource(R.drawable.offline_delete);
				holder.pause1.setVisibility(View.VISIBLE);
				holder.pause1.setImageResource(R.drawable.offline_pause);
				holder.progressBar.setVisibility(View.VISIBLE);
				break;
			case MKOLUpdateElement.SUSPENDED:// 手动暂停(可以继续下载)
				holder.deletedownload = true;
				holder.startdownload = true;
				holder.display1remove.setImageResource(R.drawable.offline_delete);
				holder.pause1.setVisibility(View.VISIBLE);
				holder.pause1.setImageResource(R.drawable.offline_start);
				holder.progressBar.setVisibility(View.VISIBLE);
				break;
			case MKOLUpdateElement.FINISHED:// 下载完成
				holder.deletedownload = true;
				holder.startdownload = false;
				holder.pause1.setVisibility(View.GONE);
				holder.display1remove.setImageResource(R.drawable.offline_delete);
				holder.progressBar.setVisibility(View.GONE);
				break;
			default:

				break;
			}
			// e.ratio drives both the bar and the label; for example 37 gives "(37%)".
			holder.progressBar.setProgress(e.ratio);
			holder.percent_tv.setVisibility(View.VISIBLE);
			holder.percent_tv.setText("("+e.ratio+"%)");
			// At 100 the bar and pause button are hidden whatever the status was.
			if (e.ratio == 100) {
				holder.progressBar.setVisibility(View.GONE);
				holder.pause1.setVisibility(View.GONE);
			}
		} else {
			holder.percent_tv.setVisibility(View.GONE);
		}

	}

	public void setDownLoadButtonDisplayOrVisible(MKOLSearchRecord mkolSearchRecord, ImageView pause1,
			ImageView display1remove, ImageView next_iv, TextView percent_tv) {
		// Records with cityType 1 show only the next arrow and no download buttons or percentage.
		if (mkolSearchRecord.cityType == 1) {

			pause1.setVisibility(View.GONE);
			display1remove.setVisibility(View.GONE);
			next_iv.setVisibility(View.VISIBLE);
			percent_tv.setVisibility(View.GONE);
		} else {
			// pause1 is left as initWidgetState set it.
			display1remove.setVisibility(View.VISIBLE);
			next_iv.setVisibility(View.GONE);
			percent_tv.setVisibility(View.GONE);
		}

	}

	public class DisplayOnDeleteListener implements View.OnClickListener {

		private int cityId;
		private ViewHolder holder;

		public DisplayOnDeleteListener(int cityId, ViewHolder holder) {
			this.cityId = cityId;
			this.holder = holder;
		}

		@Override
		public void onClick(View v) {
			// When startdownload is true and deletedownload is false, this starts the download and
			// turns the button into delete. Otherwise it removes the city and returns the row to
			// its not-started look.
			if (holder.startdownload && !holder.deletedownload) {
				// Flags are set before start so a second tap removes the download instead of
				// starting it again.
				holder.deletedownload = true;
				holder.startdownload = false;
				holder.display1remove.setImageResource(R.drawable.offline_delete);
				holder.pause1.setVisibility(View.VISIBLE);
				holder.display1remove.setVisibility(View.VISIBLE);
				holder.progressBar.setVisibility(View.VISIBLE);
				start(cityId);
			} else {
				// remove is only queued on a thread here, while the flags are reset right away to
				// the not-started pair.
				remove(cityId);
				holder.deletedownload = false;
				holder.startdownload = true;
				holder.pause1.setVisibility(View.INVISIBLE);
				holder.display1remove.setImageResource(R.drawable.offline_start);
				holder.progressBar.setVisibility(View.GONE);
			}
			// The refresh rebinds this row from SDK state, which may replace the look set above.
			updateView();

		}

	}

	public class DisplayOnClickListener implements View.OnClickListener {
		private int cityId;
		private ViewHolder holder;

		public DisplayOnClickListener(int cityId, ViewHolder holder) {
			this.cityId = cityId;
			this.holder = holder;
		}

		@Override
		public void onClick(View v) {
			// startdownload false means the city is downloading or waiting, so this tap pauses it;
			// true means it is suspended or not started, so this tap starts it.
			if (!holder.startdownload) {
				mOffline.pause(cityId);
				holder.startdownload = true;
				holder.deletedownload = true;
				holder.pause1.setImageResource(R.drawable.offline_start);
				holder.display1remove.setImageResource(R.drawable.offline_delete);
				stop(cityId);
			} else {
				holder.deletedownload = true;
				holder.startdownload = false;
				holder.display1remove.setImageResource(R.drawable.offline_delete);
				holder.pause1.setVisibility(View.VISIBLE);
				holder.pause1.setImageResource(R.drawable.offline_start);
				holder.display1remove.setVisibility(View.VISIBLE);
				holder.progressBar.setVisibility(View.VISIBLE);
				start(cityId);
			}
			updateView();

		}

	}
}
