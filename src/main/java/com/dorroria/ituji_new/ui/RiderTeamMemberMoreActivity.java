/*
 * Shows every member of a team from the shared Configs.members list in an XListView with both pull
 * gestures turned off, and opens a member's profile when the member is tapped. initData reads
 * rider_xlv, which findView sets, so it has to run after findView.
 */
package com.dorroria.ituji_new.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorroria.ituji_new.adapter.RiderTeamMemberMoreAdapter;
import com.dorroria.ituji_new.domain.GroupMember;
import com.dorroria.ituji_new.tool.Configs;
import com.dorroria.ituji_new.widget.XListView;
import com.sysazo.qxzs.R;

/**
 * 车队成员更多 activity
 *
 */
public class RiderTeamMemberMoreActivity extends BaseActivity implements
		XListView.IXListViewListener,View.OnClickListener,AdapterView.OnItemClickListener {

	private XListView rider_xlv; // 车队成员列表
	private RiderTeamMemberMoreAdapter memberMoreAdapter; // 车队成员的adapter



	@Override
	public void loadLayout() {
		setContentView(R.layout.surround_rider_more_layout);

	}

	@Override
	public void findView() {
		initTitleBar();
		initListView();

		
	}
	
	public void initTitleBar(){
		ImageView left_iv = (ImageView) findViewById(R.id.left_iv);
		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText("车队成员");
		left_iv.setOnClickListener(this);
	}

	/**
	 * 初始化listView
	 */

	public void initListView() {
		rider_xlv = (XListView) findViewById(R.id.rider_xlv);
		// Because both pull gestures are off, the empty onRefresh and onLoadMore bodies never have
		// anything to do.
		rider_xlv.setPullRefreshEnable(false);
		rider_xlv.setPullLoadEnable(false);
		rider_xlv.setXListViewListener(this);
		// 设置Footer分割线不可用
		rider_xlv.setFooterDividersEnabled(false);
		rider_xlv.setHeaderDividersEnabled(false);
		rider_xlv.setOnItemClickListener(this);
	}

	@Override
	public void initData() {
		memberMoreAdapter = new RiderTeamMemberMoreAdapter(this);
		// The adapter is given the static Configs.members list as it stands when this screen
		// opens.
		memberMoreAdapter.setData(Configs.members);
		rider_xlv.setAdapter(memberMoreAdapter);
	}

	/*---------------------------------------------- 下拉刷新、上拉加载 ------------------------------------------------*/
	/**
	 * 下拉刷新
	 */
	public void onRefresh() {

	}

	/**
	 * 上拉加载
	 */
	public void onLoadMore() {


	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_iv:
			finish();
			break;
		default:
			break;
		}
	}
	
	/* ------------------------ItemClick------------------------ */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 减去列表头部占用的位置
		int newPosition = position - 1;
		// With the header at position 0, tapping the first member gives position 1 and index 0.
		// Tapping the header gives -1, which is ignored.
		if (newPosition >= 0) {
			GroupMember member = memberMoreAdapter.getItem(newPosition);
			Intent intent = new Intent(this,NewRiderOtherPersonCenterActivity.class);
			// The profile screen receives the member's uid under the key "uid".
			intent.putExtra("uid", member.uid);
			startActivity(intent);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
