/*
 * Runs the sign-up screen for one competition group: the user collects competitors, sees the
 * per-person fee and the running total, then pays. The competition name and id come from the
 * shared Configs.info, and the group, price and gender come from the launching intent. findView
 * must build the list, its header and its footer before initData fills them. Pressing pay first
 * checks for unpaid orders, then enrolls the competitors, then asks for an order number and hands
 * it to PingPlusPayUtil. A later result with code 101 opens the order detail, broadcasts
 * "competition_pay_success" and closes this screen.
 */
package com.dorroria.ituji_new.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorroria.ituji_new.adapter.CompetitionApplyInfoAdapter;
import com.dorroria.ituji_new.domain.CompetitorInfo;
import com.dorroria.ituji_new.domain.EnrollInfo;
import com.dorroria.ituji_new.tool.Configs;
import com.dorroria.ituji_new.tool.pay.PingPlusPayUtil;
import com.dorroria.ituji_new.widget.XListView;
import com.sysazo.ituji_new.mhttp.BaseRequest;
import com.sysazo.ituji_new.mhttp.CompetitionEnrollRequest;
import com.sysazo.ituji_new.mhttp.GetCompetitionOrderNumberRequest;
import com.sysazo.ituji_new.mhttp.GetEnrolledAllInfoRequest;
import com.sysazo.ituji_new.mhttp.RequestParamUtil;
import com.sysazo.qxzs.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动报名信息页
 *
 */
public class CompetitionApplyInfoActivity extends BaseActivity implements View.OnClickListener, 
		CompetitionApplyInfoAdapter.DataChangeCallBack{
	/**
	 * One list holds three parts: a header showing competition, group and fee; the adapter's
	 * competitor rows; and a footer with the add-person link and the total.
	 */
	private XListView p_xlv;
	private TextView add_person_tv,name_content_tv,group_name_content_tv,money_tv,total_content_tv,pay_tv;
	/****
	 * 比赛ID
	 */
	private String competitionId;
	/***
	 * 组别ID
	 */
	private String groupTypeId;
	/**
	 * Set only when startEnroll gets a successful response, and read again in onActivityResult to
	 * open the order detail, so it stays null until an enrolment succeeds.
	 */
	private String enrollInfoId;
	private String competitionName;
	private String groupName;
	/**
	 * Amount in hundredths of a yuan, shown divided by 100: "2500" is displayed as 25.0元/人.
	 */
	private String price;
	/**
	 * Passed on unchanged to the contacts screen.
	 */
	private String gender;
	private CompetitionApplyInfoAdapter adapter;
	@Override
	public void loadLayout() {
		setContentView(R.layout.competition_apply_info_layout);
	}

	@Override
	public void findView() {
		setTitleBar();
		initListView();
		pay_tv = (TextView)findViewById(R.id.pay_tv);
		pay_tv.setOnClickListener(this);
	}

	public void setTitleBar()
	{
		ImageView left_iv = (ImageView) findViewById(R.id.left_iv);
		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText("报名信息");
		left_iv.setOnClickListener(this);
	}

	/**
	 * The header and footer are added here, before initData calls setAdapter; ListView required
	 * that order on older Android versions.
	 */
	public void initListView() 
	{
		p_xlv = (XListView) this.findViewById(R.id.p_xlv);
		p_xlv.setPullRefreshEnable(false); //禁用下拉刷新
		p_xlv.setPullLoadEnable(false); //禁用加载更多
		p_xlv.setFooterDividersEnabled(false);
		p_xlv.setHeaderDividersEnabled(false);
		initHeadView();
		initFootView();
	}
	
	public void initHeadView() 
	{
		View headView = LayoutInflater.from(this).inflate(R.layout.competition_apply_info_head_view_layout, null);
		name_content_tv = (TextView)headView.findViewById(R.id.name_content_tv);
		group_name_content_tv = (TextView)headView.findViewById(R.id.group_name_content_tv);
		money_tv = (TextView)headView.findViewById(R.id.money_tv);
		headView.findViewById(R.id.add_person_rl).setOnClickListener(this);
		p_xlv.addHeaderView(headView);
	}

	public void initFootView() 
	{
		View footView = LayoutInflater.from(this).inflate(R.layout.competition_apply_info_footer_view_layout, null);
		add_person_tv = (TextView)footView.findViewById(R.id.add_person_tv);
		total_content_tv = (TextView)footView.findViewById(R.id.total_content_tv);
		add_person_tv.setOnClickListener(this);
		p_xlv.addFooterView(footView);
	}
	
	@Override
	public void initData() 
	{
		// The order matters: setPayTvState writes to total_content_tv from the footer and disables
		// pay while the list is empty, and setHeadData then loads price for later totals.
		setAdapterData(true, null);
		setPayTvState(0);
		setHeadData();
	}
	
	/**
	 * When isInit is true, a new adapter with no data is created and attached. When it is false,
	 * the existing adapter's data is replaced, so a prior init call is required.
	 */
	public void setAdapterData(boolean isInit,List<CompetitorInfo> infos)
	{
		if (isInit) {
			adapter = new CompetitionApplyInfoAdapter(this);
			adapter.setCallBack(this);
			adapter.setData(null);
			p_xlv.setAdapter(adapter);
		}else {
			adapter.setData(infos);
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Disables pay and shows 0元 when the count is zero or less. Otherwise it enables pay and shows
	 * count × price / 100.
	 */
	public void setPayTvState(int pCount)
	{
		if (pCount <= 0) {
			pay_tv.setBackgroundResource(R.drawable.view_background_four_corner_all_gray_color);
			pay_tv.setEnabled(false);
			total_content_tv.setText("0元");
		}else {
			pay_tv.setBackgroundResource(org.kymjs.chat.R.drawable.textview_background_four_green_corners);
			pay_tv.setEnabled(true);
			try {
				// Example: 3 people at price "2500" gives 3 × 2500 / 100 = 75.0元. A null or
				// non-numeric price throws, the exception is swallowed, and the label keeps its
				// previous text while pay stays enabled.
				float total = ((float)pCount) * Float.parseFloat(price) / 100;
				total_content_tv.setText(String.valueOf(total) + "元");
			} catch (Exception e) {
				
			}
		}
	}

	/**
	 * The intent extras are read only when Configs.info is set. Otherwise every field stays null
	 * and the header labels keep their layout text.
	 */
	public void setHeadData()
	{
		if (Configs.info != null) {
			competitionName = Configs.info.competitionName;
			competitionId = Configs.info.competitionId;
			groupName = getIntent().getStringExtra("groupName");
			// A missing int extra falls back to 0, so groupTypeId becomes "0" rather than null.
			groupTypeId = String.valueOf(getIntent().getIntExtra("groupTypeId", 0));
			price = getIntent().getStringExtra("price");
			gender = getIntent().getStringExtra("gender");
		}
		
		if (!TextUtils.isEmpty(competitionName)) {
			name_content_tv.setText(competitionName);
		}
		
		if (!TextUtils.isEmpty(groupName)) {
			group_name_content_tv.setText(groupName);
		}

		if (!TextUtils.isEmpty(price)) {
			try {
				money_tv.setText(Float.parseFloat(price) / 100 + "元/人");
			} catch (Exception e) {
			}
		}
	}
	
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) {
		case R.id.left_iv:
			finish();
			break;
		case R.id.add_person_tv:
		case R.id.add_person_rl:
			skipToContact();
			break;
		case R.id.pay_tv:

			// Only the first 10 unpaid orders are requested; the list just has to show whether any
			// exist.
			getNoPayOrder(0,10);

			break;
		default:
			break;
		}
	}
	
	/**
	 * 跳转去联系人页面
	 */
	public void skipToContact()
	{
		Intent i = new Intent(CompetitionApplyInfoActivity.this, CompetitionFrequentContactsActivity.class);
		i.putExtra("gender", gender);
		// The cast assumes getData returns an ArrayList of Parcelable items; any other List type
		// would throw ClassCastException here.
		i.putParcelableArrayListExtra("infos", (ArrayList<? extends Parcelable>) adapter.getData());
		// onActivityResult dispatches on the result code, so the contacts screen must return 5002;
		// the request code 5001 is never checked.
		startActivityForResult(i, 5001);
	}

	/**
	 * Queries orders with status "0" (unpaid). When ret is 1, it shows the reminder if any exist
	 * and otherwise starts enrolment. Any other ret, or a failure, only cancels the shared
	 * progress dialog.
	 */
	public void getNoPayOrder(int from, int limit){
		GetEnrolledAllInfoRequest request = new GetEnrolledAllInfoRequest();
		request.setRequestParams(RequestParamUtil.getEnrolledAllInfoRequest(uid, from,limit, String.valueOf("0")));//未支付
		request.setHttpCmdCallback(new BaseRequest.HttpCmdCallback() {
			@Override
			public void onOkSuccess(Header[] arg0, JSONObject conJsonObject) {
				dialog.cancelNewDialog();
				int ret = conJsonObject.optInt("ret");
				if(ret==1){
					List<EnrollInfo> infoList = EnrollInfo.getEnrollInfos(conJsonObject);
					if(infoList!=null&&infoList.size()>0){
						showDialog();
					}else{
						startEnroll();
					}
				}
			}

			@Override
			public void onFailure(Header[] arg0, byte[] arg1, Throwable arg2) {
				dialog.cancelNewDialog();
			}
		});
		request.startRequest();
	}

	/***
	 * 有订单未支付
	 */
	public void showDialog(){
		AlertDialog.Builder closeApplication = new AlertDialog.Builder(CompetitionApplyInfoActivity.this);
		closeApplication.setTitle("温馨提示!");
		closeApplication.setMessage("您的订单列表中有未支付的订单，去支付？");
		closeApplication.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				/***
				 * 去支付
				 */
				startActivity(new Intent(CompetitionApplyInfoActivity.this,RiderMyCompetititonApplyListActivity.class));
			}
		});
		closeApplication.show();
	}
	
	/**
	 * Sends the body {"competitorIds":[uuid, ...]}; two competitors "a" and "b" give
	 * {"competitorIds":["a","b"]}, and an empty list sends an empty array. On ret 1 it stores
	 * enrollInfoId and chains into getOrder; if that key is missing, getString throws, the
	 * exception is caught and no order is requested.
	 */
	public void startEnroll()
	{
		JSONArray array = new JSONArray();
		if (adapter != null && adapter.getCount() > 0) {
			List<CompetitorInfo> infos = adapter.getData();
			for(int i=0; i < infos.size(); i++)
			{
			  String competitorId = infos.get(i).uuid;
			  array.put(competitorId);
			}
		}
		JSONObject object = new JSONObject();
		try {
			object.put("competitorIds", array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Both callbacks cancel this dialog, and getOrder's callbacks also cancel it on the
		// chained request.
		dialog.showNewDialog(CompetitionApplyInfoActivity.this);
		CompetitionEnrollRequest request = new CompetitionEnrollRequest();
		request.setRequestParams(RequestParamUtil.getCompetitionEnrollRequest(competitionId, uid, groupTypeId,object.toString()));
		request.setHttpCmdCallback(new BaseRequest.HttpCmdCallback() {
			
			@Override
			public void onOkSuccess(Header[] arg0, JSONObject conJsonObject) 
			{
				dialog.cancelNewDialog();
				int ret = conJsonObject.optInt("ret");
				if (ret == 1) {
					try {
						enrollInfoId = conJsonObject.getString("enrollInfoId");
						getOrder(enrollInfoId);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else {
					String msg = conJsonObject.optString("msg");
					if (!TextUtils.isEmpty(msg)) {
						Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
					}
				}
			}
			
			@Override
			public void onFailure(Header[] arg0, byte[] arg1, Throwable arg2) {
				dialog.cancelNewDialog();
				Toast.makeText(getApplicationContext(), R.string.neterr, Toast.LENGTH_SHORT).show();
			}
		});
		request.startRequest();
	}
	
	/**
	 * On ret 1, the order number, amount, subject and body go to PingPlusPayUtil.payMoney;
	 * optString turns missing keys into empty strings. Otherwise the server message is shown as a
	 * toast.
	 */
	public void getOrder(String enrollInfoId)
	{
		GetCompetitionOrderNumberRequest request = new GetCompetitionOrderNumberRequest();
		request.setRequestParams(RequestParamUtil.getCompetitionOrderRequest(uid, enrollInfoId));
		request.setHttpCmdCallback(new BaseRequest.HttpCmdCallback() {
			
			@Override
			public void onOkSuccess(Header[] arg0, JSONObject conJsonObject) 
			{
				dialog.cancelNewDialog();
				int ret = conJsonObject.optInt("ret");
				if (ret == 1) {
					String orderNo = conJsonObject.optString("orderNo");
					String amount = conJsonObject.optString("amount");
					String subject = conJsonObject.optString("subject");
					String body = conJsonObject.optString("body");
					PingPlusPayUtil.payMoney(CompetitionApplyInfoActivity.this, orderNo, amount, subject, body);
				}else {
					String msg = conJsonObject.optString("msg");
					Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onFailure(Header[] arg0, byte[] arg1, Throwable arg2) {
				dialog.cancelNewDialog();
				Toast.makeText(getApplicationContext(), R.string.neterr, Toast.LENGTH_SHORT).show();
			}
		});
		request.startRequest();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Results are told apart by resultCode alone: 5002 carries newly chosen competitors, and
		// 101 with extra "code" equal to 1 counts as a completed payment.
		if (data != null) {
			switch (resultCode) {
			case 5002:
				List<CompetitorInfo> mInfos = data.getParcelableArrayListExtra("infos");
				// addData appends the chosen competitors, and the pay button and total are then
				// recomputed from the adapter's new count.
				adapter.addData(mInfos);
				adapter.notifyDataSetChanged();
				setPayTvState(adapter.getCount());
				break;
			case 101:
				if (data.getExtras().getInt("code") == 1) {
					Intent intent = new Intent(CompetitionApplyInfoActivity.this, CompetitionOrderDetailActivity.class);
					intent.putExtra("enrollInfoId", enrollInfoId);
					startActivity(intent);
					// CompetitionChooseGroupActivity listens for this action and finishes, so both
					// sign-up screens close once payment succeeds.
					sendBroadcast(new Intent("competition_pay_success"));
					finish();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Called by the adapter with the current competitor count, for example after a row is removed,
	 * so the pay button and total stay in step with the list.
	 */
	@Override
	public void onChanged(int count) {
		setPayTvState(count);
	}
}
