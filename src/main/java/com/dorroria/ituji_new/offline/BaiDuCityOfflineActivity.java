/*
 * Shows the child cities of one entry of the SDK's offline city list and lets the user start,
 * pause or remove their downloads through the shared row adapter. The entry is picked by the
 * "position" extra that OfflineDownloadCityListAdapter puts on the launching intent, so onCreate
 * must read it before initData indexes the list. The activity registers itself with MKOfflineMap,
 * and each TYPE_DOWNLOAD_UPDATE callback makes the adapter rebind its rows from fresh SDK state.
 * The right title icon opens DownloadManagerActivity and the left one closes this screen.
 */
package com.dorroria.ituji_new.offline;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.sysazo.qxzs.R;

import java.util.ArrayList;

public class BaiDuCityOfflineActivity extends Activity implements MKOfflineMapListener, View.OnClickListener {
	ArrayList<MKOLSearchRecord> records2;
	private MKOfflineMap mOffline = null;
	private ListView allcitylist;
	private TextView title_tv;
	private ImageView right_iv;
	private ImageView left_iv;
	private OfflineDownloadCityListAdapter downloadCityListAdapter;

	/**
	 * Index into getOfflineCityList(), read from the intent; it is 0 when the extra is absent.
	 */
	private int position;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bai_offline_map);
		mOffline = new MKOfflineMap();
		mOffline.init(this);
		getDataFromIntent();
		initView();
		initData();
	}

	private void initView() {
		allcitylist = (ListView) findViewById(R.id.allcitylist);
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText("离线地图");
		right_iv = (ImageView) findViewById(R.id.right_iv);
		left_iv = (ImageView) findViewById(R.id.left_iv);
		left_iv.setOnClickListener(this);
		right_iv.setOnClickListener(this);
	}

	private void initData() {
		// 获取所选省份下的城市列表
		records2 = mOffline.getOfflineCityList().get(position).childCities;
		downloadCityListAdapter = new OfflineDownloadCityListAdapter(this, mOffline);
		downloadCityListAdapter.setData(records2);
		allcitylist.setAdapter(downloadCityListAdapter);
	}

	public void getDataFromIntent() {
		position = getIntent().getIntExtra("position", 0);
	}



	@Override
	public void onGetOfflineMapState(int type, int state) {
		switch (type) {
			case MKOfflineMap.TYPE_DOWNLOAD_UPDATE: {
				// The adapter is null until initData runs.
				if (downloadCityListAdapter != null) {
					downloadCityListAdapter.notifyDataSetChanged();
				}
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_iv:
			this.finish();
			break;
		case R.id.right_iv:
			startActivity(new Intent(this, DownloadManagerActivity.class));
			break;
		}
		
	}

}
