/*
 * Shows a list of users in one of three modes chosen from the launching Intent. With "from" = 1 it
 * shows the users who liked something, copied from the shared Configs.laudMembers list, with no
 * network call. With a "teamId" it makes one request through GetCompetitionTeamFansRequest.
 * Otherwise it pages through a user's fans through HttpFactory, whose result comes back in
 * onFinish and is parsed by parseData. isRefresh decides whether a page replaces or extends the
 * adapter's data, and onDestroy empties the shared liked-users list.
 */
package com.dorroria.ituji_new.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorroria.ituji_new.adapter.FansAdapter;
import com.dorroria.ituji_new.domain.FanInfo;
import com.dorroria.ituji_new.domain.MomentUserInfo;
import com.dorroria.ituji_new.domain.RecommandInfo;
import com.dorroria.ituji_new.network.HttpCallback;
import com.dorroria.ituji_new.network.HttpFactory;
import com.dorroria.ituji_new.network.Type;
import com.dorroria.ituji_new.tool.Configs;
import com.dorroria.ituji_new.widget.XListView;
import com.sysazo.ituji_new.mhttp.BaseRequest;
import com.sysazo.ituji_new.mhttp.GetCompetitionTeamFansRequest;
import com.sysazo.ituji_new.mhttp.RequestParamUtil;
import com.sysazo.qxzs.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class FansActivity extends BaseActivity implements View.OnClickListener,
		XListView.IXListViewListener, HttpCallback ,AdapterView.OnItemClickListener{
	private XListView fan_xlv;
	private FansAdapter fansAdapter;
	private String userId;
	private String teamId;
	/**
	 * True makes parseData replace the adapter data and false makes it append; onRefresh and
	 * onLoadMore set it just before each request, and it starts true so the first page replaces.
	 */
	private boolean isRefresh = true;
	private int from;//1：显示赞过的用户
	private TextView title_tv;

	@Override
	public void loadLayout() {
		setContentView(R.layout.fans_layout);
	}

	@Override
	public void findView() {
		// initData relies on fan_xlv and title_tv, which are assigned here.
		setXListView();
		setTitleBar();
	}

	@Override
	public void initData() {
		fansAdapter = new FansAdapter(this);
		fansAdapter.setData(null);
		fan_xlv.setAdapter(fansAdapter);
		getDataFromIntent();
		// Liked-users mode has no paging, so pull-to-refresh and load-more are both turned off and
		// the rows come only from memory.
		if(from == 1){
			title_tv.setText("赞过的用户");
			fan_xlv.setPullLoadEnable(false);
			fan_xlv.setPullRefreshEnable(false);
			fansAdapter.setData(getConstructFanData());
			fansAdapter.notifyDataSetChanged();
		}else{
			dialog.showNewDialog(this);
			// Team fans arrive in a single response, so paging gestures are disabled before the
			// request.
			if(!TextUtils.isEmpty(teamId)){
				fan_xlv.setPullLoadEnable(false);
				fan_xlv.setPullRefreshEnable(false);
				getCompetitionTeamFans(teamId);
			}else{
				loadFans(0);
			}
		}
		
	}
	/**
	 * 构造赞过的用户列表
	 * @return
	 */
	public List<FanInfo> getConstructFanData(){
		// Returns null when the shared list is null; each FanInfo copies only uid, userName and
		// headIcon.
		List<FanInfo> fanInfos = null;
		if(Configs.laudMembers != null){
			fanInfos = new ArrayList<FanInfo>();
			int size = Configs.laudMembers.size();
			for(int i = 0;i<size;i++){
				MomentUserInfo info = Configs.laudMembers.get(i);
				FanInfo fanInfo = new FanInfo();
				fanInfo.uid = info.uid;
				fanInfo.userName = info.userName;
				fanInfo.headIcon = info.headIcon;
				fanInfos.add(fanInfo);
			}
		}
		return fanInfos;
	}
	public void setXListView(){
		fan_xlv = (XListView)findViewById(R.id.fan_xlv);
		fan_xlv.setPullRefreshEnable(true);
		fan_xlv.setPullLoadEnable(false);
		fan_xlv.setXListViewListener(this);
		fan_xlv.setFooterDividersEnabled(false);
		fan_xlv.setHeaderDividersEnabled(false);
		fan_xlv.setOnItemClickListener(this);
	}
	public void setTitleBar(){
		ImageView left_iv = (ImageView)findViewById(R.id.left_iv);
		title_tv = (TextView)findViewById(R.id.title_tv);
		title_tv.setText("粉丝");
		left_iv.setOnClickListener(this);
	}
	public void getDataFromIntent(){
		userId = getIntent().getStringExtra("userId");
		teamId = getIntent().getStringExtra("teamId");
		from = getIntent().getIntExtra("from", 0);
	}

	public void loadFans(int start) {
		HttpFactory.request(Type.FANLIST, HttpFactory.getParamMapFans(userId,
				String.valueOf(start)), this);
	}
	public void getCompetitionTeamFans(String teamId){
		GetCompetitionTeamFansRequest request = new GetCompetitionTeamFansRequest();
		request.setRequestParams(RequestParamUtil.getCompetitionTeamFansParam(teamId));
		request.setHttpCmdCallback(new BaseRequest.HttpCmdCallback() {
			@Override
			public void onOkSuccess(Header[] headers, JSONObject conJsonObject) {
				dialog.cancelNewDialog();
				// optInt yields 0 when "ret" is missing, so the list is then left untouched, but
				// loadFinish still runs.
				if ("1".equals(conJsonObject.optInt("ret") + "")) {
					List<FanInfo> fanInfos = FanInfo.getCompetitionTeamFans(conJsonObject);
					if (fanInfos != null) {
						fansAdapter.setData(fanInfos);
						fansAdapter.notifyDataSetChanged();
					}
				}
				loadFinish();
			}
			
			@Override
			public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {
				// A failed team request closes the dialog and stops the list's refresh and
				// load-more; the list keeps its current contents.
				dialog.cancelNewDialog();
				loadFinish();
			}
		});
		request.startRequest();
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

	@Override
	public void onRefresh() {
		isRefresh = true;
		loadFans(0);
	}

	@Override
	public void onLoadMore() {
		if (fansAdapter != null) {
			isRefresh = false;
			// The next page starts at the current item count; with 20 items loaded the request
			// asks for start 20.
			int start = fansAdapter.getCount();
			loadFans(start);
		}
	}

	public void loadFinish() {
		fan_xlv.stopLoadMore();
		fan_xlv.stopRefresh();
	}

	@Override
	public void onFinish(boolean success, String respond, String threadName) {
		// The dialog is closed and the list's spinners stopped on every outcome, but only a
		// successful FANLIST response is parsed.
		dialog.cancelNewDialog();
		if (success) {
			loadFinish();
			// threadName must equal a Type constant's name, or valueOf throws
			// IllegalArgumentException.
			Type type = Type.valueOf(threadName);
			switch (type) {
			case FANLIST:
				parseData(respond);
				break;

			default:
				break;
			}
		} else {
			loadFinish();
		}
	}

	public void parseData(String respond) {
		RecommandInfo recommandinfo = RecommandInfo.getInfo(respond);
		if (recommandinfo != null && recommandinfo.followInfo != null) {
			if (isRefresh) {
				fansAdapter.setData(recommandinfo.followInfo);
				fansAdapter.notifyDataSetChanged();
			} else {
				fansAdapter.addData(recommandinfo.followInfo);
				fansAdapter.notifyDataSetChanged();
			}
			// A page of 10 or more items enables load-more; a page of 7 disables it, taken as the
			// last page.
			if (recommandinfo.followInfo.size() >= 10) {
				fan_xlv.setPullLoadEnable(true);
			} else {
				fan_xlv.setPullLoadEnable(false);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Row 0 maps to no item, so clicking row 3 opens item 2; rows outside the adapter's range
		// are ignored.
		position = position - 1;
		if(position >= 0 && position < fansAdapter.getCount()){
			FanInfo faninfo = (FanInfo) fansAdapter.getItem(position);
			Intent intent = new Intent(this,
					NewRiderOtherPersonCenterActivity.class);
			intent.putExtra("uid", faninfo.uid + "");
			startActivity(intent);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Empties and drops the shared liked-users list so a later screen does not reuse the old
		// entries.
		if(Configs.laudMembers != null){
			Configs.laudMembers.clear();
			Configs.laudMembers = null;
		}
		super.onDestroy();
	}
}
