/*
 * Shows the offline maps the SDK already holds update info for, each with its download percentage
 * and a delete button. It reuses the offline map layout, hides the right title icon and makes the
 * left one close the screen. Removal happens inside DownloadManagerAdapter, which reloads the list
 * itself, so the empty SDK callback here does no refresh.
 */
package com.dorroria.ituji_new.offline;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.sysazo.qxzs.R;

import java.util.ArrayList;

/**
 * 下载管理
 * 
 */
public class DownloadManagerActivity extends Activity implements MKOfflineMapListener {
	ArrayList<MKOLUpdateElement> updateElements;
	private MKOfflineMap mOffline = null;
	private ListView allcitylist;
	private TextView title_tv;
	private ImageView left_iv;
	private DownloadManagerAdapter managerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bai_offline_map);
		mOffline = new MKOfflineMap();
		mOffline.init(this);

		initView();
		initData();
	}

	private void initView() {
		allcitylist = (ListView) findViewById(R.id.allcitylist);

		// This screen has no second title action, so the right icon is hidden.
		findViewById(R.id.right_iv).setVisibility(View.GONE);
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText("下载管理");
		left_iv = (ImageView) findViewById(R.id.left_iv);
		left_iv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initData() {

		// 获取已下载的离线地图信息
		updateElements = mOffline.getAllUpdateInfo();
		managerAdapter = new DownloadManagerAdapter(this, mOffline);
		managerAdapter.setData(updateElements);
		allcitylist.setAdapter(managerAdapter);
		
		

	}

	@Override
	public void onGetOfflineMapState(int arg0, int arg1) {

	}
}
