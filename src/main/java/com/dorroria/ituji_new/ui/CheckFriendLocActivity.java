/*
 * Screen that turns viewing of friends' locations on and off and chooses which teams to follow.
 * The switch state stored in SharedPreferenceUtil decides whether the team list, the notice and
 * the confirm button are active. Turning the switch on loads the user's joined teams through
 * GetUserJoinedTeamRequest into CheckFriendLocAdapter. Changes reach the map through the
 * broadcasts "clear_all_loc_markers" and "update_all_loc_markers". The adapter reports its
 * selection count back through onChange.
 */
package com.dorroria.ituji_new.ui;

import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorroria.ituji_new.adapter.CheckFriendLocAdapter;
import com.dorroria.ituji_new.domain.RiderTeamInfo;
import com.dorroria.ituji_new.tool.SharedPreferenceUtil;
import com.dorroria.ituji_new.widget.IDialog;
import com.dorroria.ituji_new.widget.XListView;
import com.sysazo.ituji_new.mhttp.BaseRequest;
import com.sysazo.ituji_new.mhttp.GetUserJoinedTeamRequest;
import com.sysazo.ituji_new.mhttp.RequestParamUtil;
import com.sysazo.qxzs.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class CheckFriendLocActivity extends BaseActivity implements View.OnClickListener,CheckFriendLocAdapter.ChooseListener {
	private ImageView switch_iv;
	private XListView team_xlv;
	/**
	 * This private field shadows BaseActivity's public dialog. initData assigns it a new IDialog,
	 * which loadMyTeam uses.
	 */
	private IDialog dialog;
	private CheckFriendLocAdapter checkFriendLocAdapter;
	private SharedPreferenceUtil preferenceUtil;
	private GetUserJoinedTeamRequest joinedTeamRequest;
	private int tempSize=-1;
	private TextView right_tv,notice_tv;
	
	@Override
	public void loadLayout() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.check_friend_loc_layout);
	}

	@Override
	public void findView() {
		switch_iv=(ImageView) findViewById(R.id.switch_iv);
		switch_iv.setOnClickListener(this);
		// right_tv and notice_tv are looked up here. BaseActivity calls findView before initData,
		// and initData relies on both.
		setTitleBar();
		initListView();
	}



	public void setTitleBar(){
		TextView left_tv=(TextView) findViewById(R.id.left_tv);
		right_tv=(TextView) findViewById(R.id.right_tv);
		notice_tv=(TextView) findViewById(R.id.notice_tv);
		left_tv.setOnClickListener(this);
		right_tv.setOnClickListener(this);
	}
	
	public void initListView(){
		team_xlv=(XListView) findViewById(R.id.team_xlv);
		team_xlv.setPullRefreshEnable(false);
		team_xlv.setPullLoadEnable(false);
		team_xlv.setFooterDividersEnabled(false);
		team_xlv.setHeaderDividersEnabled(false);
	}
	
	@Override
	public void initData() {
		preferenceUtil=new SharedPreferenceUtil(getApplicationContext());
		dialog=new IDialog();
		// The UI is restored from the persisted switch state, so the screen reopens the way it was
		// left.
		if(preferenceUtil.getCheckUserSwitchState()){
			switch_iv.setImageResource(R.drawable.switch_on);
			notice_tv.setVisibility(View.VISIBLE);
			team_xlv.setVisibility(View.VISIBLE);
			right_tv.setTextColor(getResources().getColor(R.color.white));
			right_tv.setEnabled(true);
			loadMyTeam();
		}else{
			switch_iv.setImageResource(R.drawable.switch_off);
			notice_tv.setVisibility(View.GONE);
			team_xlv.setVisibility(View.GONE);
			right_tv.setTextColor(getResources().getColor(R.color.rider_detail_light_gray_text_color));
			right_tv.setEnabled(false);
		}
		
	}
	
	/** 查询骑友队伍。 */
	public void loadMyTeam() {
		dialog.showNewDialog(this);
		joinedTeamRequest = new GetUserJoinedTeamRequest();
		String uid = preferenceUtil.getUserID();
		joinedTeamRequest.setRequestParams(RequestParamUtil
				.getMJoinedTeamParam(uid));
		joinedTeamRequest.setHttpCmdCallback(new BaseRequest.HttpCmdCallback() {
			@Override
			public void onOkSuccess(Header[] headers, JSONObject conJsonObject) {
				dialog.cancelNewDialog();
				List<RiderTeamInfo.RiderTeam> data = RiderTeamInfo
						.getJoinedTeams(conJsonObject);
				// A null result disables confirm. A non-null result, even an empty one, installs
				// the adapter and leaves the button in its current state.
				if (data != null) {
					checkFriendLocAdapter=new CheckFriendLocAdapter(CheckFriendLocActivity.this);
					checkFriendLocAdapter.setChoooseListener(CheckFriendLocActivity.this);
					checkFriendLocAdapter.setData(data);
					team_xlv.setAdapter(checkFriendLocAdapter);
				}else{
					right_tv.setTextColor(getResources().getColor(R.color.rider_detail_light_gray_text_color));
					right_tv.setEnabled(false);
				}
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody,
					Throwable e) {
				dialog.cancelNewDialog();
				Toast.makeText(getApplicationContext(), R.string.neterr,Toast.LENGTH_SHORT)
						.show();
			}
		});
		joinedTeamRequest.startRequest();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_tv:
			finish();
			break;
		case R.id.right_tv:
			finishChooseTeam();
			break;
		case R.id.switch_iv:
			// Toggling reads the stored state rather than the icon. Switching off also broadcasts
			// a clear, so the map drops friend markers at once. Switching on reloads the teams.
			if(preferenceUtil.getCheckUserSwitchState()){
				right_tv.setTextColor(getResources().getColor(R.color.rider_detail_light_gray_text_color));
				right_tv.setEnabled(false);
				switch_iv.setImageResource(R.drawable.switch_off);
				preferenceUtil.saveCheckUserSwitchState(false);
				team_xlv.setVisibility(View.GONE);
				sendBroadcast(new Intent("clear_all_loc_markers"));
			}else{
				right_tv.setTextColor(getResources().getColor(R.color.white));
				right_tv.setEnabled(true);
				preferenceUtil.saveCheckUserSwitchState(true);
				switch_iv.setImageResource(R.drawable.switch_on);
				team_xlv.setVisibility(View.VISIBLE);
				loadMyTeam();
			}
			break;
		}
	}
	
	/**
	 * Does nothing until teams have loaded. Selected ids are saved whenever an adapter exists, but
	 * the map is only told to update, and the screen only closes, while the switch is on.
	 */
	public void finishChooseTeam(){
		if(checkFriendLocAdapter!=null){
			checkFriendLocAdapter.saveSelectedIds();
			if(preferenceUtil.getCheckUserSwitchState()){
				sendBroadcast(new Intent("update_all_loc_markers"));
				finish();
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			MobclickAgent.onPause(this);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		// Cancels any pending team request before the base class teardown runs.
		if(joinedTeamRequest!=null)joinedTeamRequest.cancelRequest();
		super.onDestroy();
	}

	@Override
	public void onChange(int size) {
		if(size==0){
			right_tv.setTextColor(getResources().getColor(R.color.rider_detail_light_gray_text_color));
			right_tv.setEnabled(false);
			checkFriendLocAdapter.saveSelectedIds();
			sendBroadcast(new Intent("clear_all_loc_markers"));
		}else if(size>0){
			right_tv.setTextColor(getResources().getColor(R.color.white));
			right_tv.setEnabled(true);
		}
	}
	
}
