/*
 * Lets the user pick one of their competition teams for the group described by the price,
 * groupName, groupTypeId and gender extras. It then forwards those values to the team apply screen
 * or to team creation. Teams are fetched on start. If the response has ret 1 but no teams, it
 * jumps straight to team creation. The confirm button shows only while the count it is given is
 * above zero, and only the first selected team is passed on. Both onward paths finish this screen
 * instead of returning a result.
 */
package com.dorroria.ituji_new.ui;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorroria.ituji_new.adapter.CompetitionFTeamAdapter;
import com.dorroria.ituji_new.domain.CompetitionTeam;
import com.dorroria.ituji_new.widget.XListView;
import com.sysazo.ituji_new.mhttp.BaseRequest;
import com.sysazo.ituji_new.mhttp.GetUserCreateCompetitionTeamsRequest;
import com.sysazo.ituji_new.mhttp.RequestParamUtil;
import com.sysazo.qxzs.R;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class CompetitionFrequentTeamsActivity extends BaseActivity implements View.OnClickListener,
		CompetitionFTeamAdapter.OnCheckChangedListener {
	private XListView p_xlv;
	private CompetitionFTeamAdapter adapter;
	private TextView add_person_tv;
	private int from;
	private TextView right_text_iv;
	private TextView pay_tv;
	/**
	 * groupTypeId is kept as text: the int extra is joined with "", giving "0" when it is absent.
	 */
	private String price, groupName, groupTypeId, gender;

	@Override
	public void loadLayout() {
		setContentView(R.layout.competition_apply_info_layout);
	}

	@Override
	public void findView() {
		setTitleBar();
		initListView();
	}

	public void setTitleBar() {
		ImageView left_iv = (ImageView) findViewById(R.id.left_iv);
		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		right_text_iv = (TextView) findViewById(R.id.right_text_iv);
		right_text_iv.setVisibility(View.VISIBLE);
		right_text_iv.setText("确定");
		pay_tv = (TextView) findViewById(R.id.pay_tv);
		// The layout's pay and total views are hidden, and the footer's add button is reused for
		// creating a team.
		pay_tv.setVisibility(View.GONE);
		title_tv.setText("选择车队");
		left_iv.setOnClickListener(this);
		right_text_iv.setOnClickListener(this);
	}
	
	public void initListView(){
		p_xlv = (XListView) findViewById(R.id.p_xlv);
		p_xlv.setPullRefreshEnable(false);
		p_xlv.setPullLoadEnable(false);
		p_xlv.setFooterDividersEnabled(false);
		p_xlv.setHeaderDividersEnabled(false);
		initFootView();
	}
	
	public void initFootView(){
		View footView = LayoutInflater.from(this).inflate(R.layout.competition_apply_info_footer_view_layout, null);
		TextView total_tv = (TextView) footView.findViewById(R.id.total_tv);
		TextView total_content_tv = (TextView) footView.findViewById(R.id.total_content_tv);
		total_tv.setVisibility(View.GONE);
		total_content_tv.setVisibility(View.GONE);
		add_person_tv = (TextView) footView.findViewById(R.id.add_person_tv);
		add_person_tv.setVisibility(View.VISIBLE);
		add_person_tv.setText("新建车队");
		add_person_tv.setOnClickListener(this);
		p_xlv.addFooterView(footView);
	}

	@Override
	public void initData() {
		from = getIntent().getIntExtra("from", 0);
		groupName = getIntent().getStringExtra("groupName");
		groupTypeId = getIntent().getIntExtra("groupTypeId", 0) + "";
		price = getIntent().getStringExtra("price");
		gender = getIntent().getStringExtra("gender");
		// The confirm button stays hidden until teams load or a selection is reported through
		// onChanged.
		setOKTvState(0);
		setAdapterData(null);
		dialog.showNewDialog(this);
		getCompetitorInfos(uid);
	}
	
	private void setAdapterData(List<CompetitionTeam> infos){
		adapter = new CompetitionFTeamAdapter(this);
		adapter.setOnCheckChangedListener(this);
		adapter.setInfos(infos);
		p_xlv.setAdapter(adapter);
	}
	
	private void setOKTvState(int pCount){
		if(pCount <= 0){
			right_text_iv.setVisibility(View.GONE);
		} else {
			right_text_iv.setVisibility(View.VISIBLE);
		}
	}
	
	private void getCompetitorInfos(String uid){
		GetUserCreateCompetitionTeamsRequest request = new GetUserCreateCompetitionTeamsRequest();
		// The team request is built with the same parameter helper as the contacts request, from
		// the uid alone.
		request.setRequestParams(RequestParamUtil.getCompetitionPInfosRequest(uid));
		request.setHttpCmdCallback(new BaseRequest.HttpCmdCallback() {

			@Override
			public void onOkSuccess(Header[] headers, JSONObject conJsonObject) {
				dialog.cancelNewDialog();
				// Any other ret value leaves the list empty and shows no message.
				if(conJsonObject.optInt("ret") == 1){
					List<CompetitionTeam> infos = CompetitionTeam.getCompetitionTeams(conJsonObject);
					if(infos != null && infos.size() > 0){
						adapter.setInfos(infos);
						adapter.notifyDataSetChanged();
						// At first, visibility follows the number of loaded teams; later onChanged
						// calls set it from the adapter's count.
						setOKTvState(infos.size());
					} else {
						// 没有车队时直接去新建车队界面
						skipToCreateTeam();
						finish();
					}
				}
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody,
					Throwable error) {
				dialog.cancelNewDialog();
				Toast.makeText(getApplicationContext(), R.string.neterr, Toast.LENGTH_SHORT).show();
			}
		});
		request.startRequest();
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.left_iv: 
			finish();
			break;
		case R.id.right_text_iv:
			skipToTeamDetail();
			break;
		case R.id.add_person_tv:
			skipToCreateTeam();
			break;
		}
	}
	
	/**
	 * 新建车队
	 */
	public void skipToCreateTeam(){
		Intent intent = new Intent(CompetitionFrequentTeamsActivity.this, CompetitionCreateTeamActivity.class);
		intent.putExtra("price", price);
		intent.putExtra("groupName", groupName);
		intent.putExtra("groupTypeId", groupTypeId);
		intent.putExtra("gender", gender);//报名性别
		startActivity(intent);
		// Finishing here means that going back from team creation skips this screen.
		finish();
	}
	
	/**
	 * 点击确定之后，跳转至车队详情界面
	 */
	public void skipToTeamDetail(){
		List<CompetitionTeam> teams = adapter.getSelectedList();
		// With nothing selected the click does nothing.
		if(teams.size() > 0){
			CompetitionTeam team = teams.get(0);
			Intent intent = new Intent(CompetitionFrequentTeamsActivity.this, CompetitionTeamApplyInfoActivity.class);
			intent.putExtra("team", team);
			intent.putExtra("price", price);
			intent.putExtra("groupName", groupName);
			intent.putExtra("groupTypeId", groupTypeId);
			intent.putExtra("gender", gender);//报名性别
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void onChanged(int count) {
		setOKTvState(count);
	}
}
