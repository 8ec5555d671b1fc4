/*
 * Collects a team's competitors for a competition group and pays the entry fee. setHeadData reads
 * the competition from Configs.info and the group, price, team and gender from intent extras;
 * getAllTeamCompetitors then loads the team's members into the list. Members added on the contacts
 * screen come back through onActivityResult, and the adapter reports list changes through
 * onChanged, so the total and the pay button stay in step. Paying runs a chain: a gender check,
 * startEnroll, which stores enrollInfoId, then getOrder, then payMoney. A payment result with code
 * 1 opens the order detail for the stored enrollInfoId.
 */
package com.dorroria.ituji_new.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorroria.ituji_new.adapter.CompetitionApplyInfoAdapter;
import com.dorroria.ituji_new.domain.CompetitionTeam;
import com.dorroria.ituji_new.domain.CompetitorInfo;
import com.dorroria.ituji_new.network.HttpFactory;
import com.dorroria.ituji_new.tool.Configs;
import com.dorroria.ituji_new.widget.XListView;
import com.pingplusplus.libone.PayActivity;
import com.sysazo.ituji_new.mhttp.BaseRequest;
import com.sysazo.ituji_new.mhttp.CompetitionTeamEnrollRequest;
import com.sysazo.ituji_new.mhttp.GetCompetitionOrderNumberRequest;
import com.sysazo.ituji_new.mhttp.GetCompetitionTeamCompetitorsRequest;
import com.sysazo.ituji_new.mhttp.RequestParamUtil;
import com.sysazo.qxzs.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 团队赛事报名信息页面
 */
public class CompetitionTeamApplyInfoActivity extends BaseActivity implements
		View.OnClickListener, CompetitionApplyInfoAdapter.DataChangeCallBack {
	/**
	 * add_person_tv is assigned twice, once from the header and then from the footer, so the field
	 * ends up holding the footer's view.
	 */
	private TextView name_content_tv, group_name_content_tv, money_tv,
			team_name_content_tv, pay_tv, add_person_tv, total_content_tv;
	/**
	 * These fields stay null if Configs.info is null when setHeadData runs; price is a numeric
	 * string that is divided by 100 wherever it is shown.
	 */
	private String competitionName, competitionId, groupName, groupTypeId,
			price, enrollInfoId, competitionTeam, competitionTeamId, gender;
	private XListView p_xlv;
	private CompetitionApplyInfoAdapter adapter;

	@Override
	public void loadLayout() {
		setContentView(R.layout.competition_apply_info_layout);
	}

	@Override
	public void findView() {
		setTitleBar();
		initListView();
		pay_tv = (TextView) findViewById(R.id.pay_tv);
		pay_tv.setOnClickListener(this);
	}

	public void setTitleBar() {
		ImageView left_iv = (ImageView) findViewById(R.id.left_iv);
		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText("报名信息");
		left_iv.setOnClickListener(this);
	}

	public void initListView() {
		p_xlv = (XListView) findViewById(R.id.p_xlv);
		p_xlv.setPullRefreshEnable(false);
		p_xlv.setPullLoadEnable(false);
		p_xlv.setFooterDividersEnabled(false);
		p_xlv.setHeaderDividersEnabled(false);
		initHeadView();
		initFootView();
	}

	public void initHeadView() {
		View headView = LayoutInflater.from(this).inflate(
				R.layout.competition_apply_info_head_view_layout, null);
		name_content_tv = (TextView) headView
				.findViewById(R.id.name_content_tv);
		group_name_content_tv = (TextView) headView
				.findViewById(R.id.group_name_content_tv);
		team_name_content_tv = (TextView) headView
				.findViewById(R.id.team_name_content_tv);
		money_tv = (TextView) headView.findViewById(R.id.money_tv);
		add_person_tv = (TextView) headView.findViewById(R.id.add_person_tv);
		add_person_tv.setText("添加车队队员");
		headView.findViewById(R.id.team_name_rl).setVisibility(View.VISIBLE);
		headView.findViewById(R.id.add_person_rl).setOnClickListener(this);
		p_xlv.addHeaderView(headView);
	}

	public void initFootView() {
		View footView = LayoutInflater.from(this).inflate(
				R.layout.competition_apply_info_footer_view_layout, null);
		// This replaces the header reference stored by initHeadView. The header's add_person_rl
		// row is what onClick handles to open the contacts screen.
		add_person_tv = (TextView) footView.findViewById(R.id.add_person_tv);
		total_content_tv = (TextView) footView
				.findViewById(R.id.total_content_tv);
		footView.findViewById(R.id.team_notice_tv).setVisibility(View.GONE);
		add_person_tv.setOnClickListener(this);
		p_xlv.addFooterView(footView);
	}

	@Override
	public void initData() {
		// An empty adapter is attached first, and setPayTvState(0) disables paying and shows 0元
		// until members load. setHeadData must come before getAllTeamCompetitors, because it fills
		// competitionTeamId for the request.
		setAdapterData(true, null);

		setPayTvState(0);

		setHeadData();

		getAllTeamCompetitors();
	}

	/**
	 * The isInit path creates the adapter and registers this activity for change callbacks. The
	 * other path needs that adapter to exist already, replaces its data and refreshes the list.
	 */
	public void setAdapterData(boolean isInit, List<CompetitorInfo> infos) {
		if (isInit) {
			adapter = new CompetitionApplyInfoAdapter(this);
			adapter.setCallBack(this);
			adapter.setData(infos);
			p_xlv.setAdapter(adapter);
		} else {
			adapter.setData(infos);
			adapter.notifyDataSetChanged();
		}
	}

	public void setPayTvState(int pCount) {
		// Zero or fewer members greys out and disables the pay button and resets the total.
		if (pCount <= 0) {
			pay_tv.setBackgroundResource(R.drawable.view_background_four_corner_all_gray_color);
			pay_tv.setEnabled(false);

			total_content_tv.setText("0元");
		} else {
			pay_tv.setBackgroundResource(org.kymjs.chat.R.drawable.textview_background_four_green_corners);
			pay_tv.setEnabled(true);

			try {
				float fpCount = pCount;
				// For example, 3 members at price "5000" gives 3 × 5000 / 100 = 150.0, shown as
				// "150.0元". A null or non-numeric price is caught, and the previous total text
				// stays.
				float total = fpCount * Float.parseFloat(price) / 100;
				String totalS = total + "";
				total_content_tv.setText(totalS + "元");
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 设置页面数据
	 */
	public void setHeadData() {
		// When Configs.info is set, the "team" extra must be present, or reading team.teamName
		// throws.
		if (Configs.info != null) {
			competitionName = Configs.info.competitionName;
			competitionId = Configs.info.competitionId;
			groupName = getIntent().getStringExtra("groupName");
			groupTypeId = getIntent().getStringExtra("groupTypeId");
			price = getIntent().getStringExtra("price");
			CompetitionTeam team = (CompetitionTeam) getIntent()
					.getSerializableExtra("team");
			competitionTeam = team.teamName;
			competitionTeamId = team.teamId;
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
				// The division runs before the string concatenation, so price "12000" shows as
				// "报名费用120.0元/人". A parse failure leaves the text unchanged.
				money_tv.setText("报名费用"
						+ Float.parseFloat(price)
						/ 100 + "元/人");
			} catch (Exception e) {
			}
		}
		if (!TextUtils.isEmpty(competitionTeam)) {
			team_name_content_tv.setText(competitionTeam);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_iv:
			finish();
			break;
		case R.id.add_person_rl:
			skipToContact();
			break;
		case R.id.pay_tv:
			// Paying needs at least one member. If the adapter rejects the group's gender and
			// gender is neither "m" nor "f", nothing is shown.
			if (adapter != null && adapter.getCount() > 0) {
				if (adapter.isGenderProperty(gender)) {
					// 所有队员性别都属于该组别的有效范围内
					startEnroll();
				} else {
					if (TextUtils.equals("m", gender)) {
						// 该组别为男子组
						Toast.makeText(getApplicationContext(),
								"该组别为男子组，只允许男性队员参加，请删除列表中的女性队员！",
								Toast.LENGTH_SHORT).show();
					} else if (TextUtils.equals("f", gender)) {
						// 该组别为女子组
						Toast.makeText(getApplicationContext(),
								"该组别为女子组，只允许女性队员参加，请删除列表中的男性队员！",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 跳转添加队员页面
	 */
	public void skipToContact() {
		// The current list is sent so the contacts screen receives the existing members; the cast
		// requires getData to return an ArrayList of Parcelable items. The picked members come
		// back under result code 5002.
		Intent intent = new Intent(this, CompetitionTeamContactsActivity.class);
		intent.putExtra("competitionTeamId", competitionTeamId);
		intent.putParcelableArrayListExtra("infos",
				(ArrayList<? extends Parcelable>) adapter.getData());
		startActivityForResult(intent, 5001);
	}

	/**
	 * 获取车队中的所有选手
	 */
	public void getAllTeamCompetitors() {
		// Both callbacks dismiss this loading dialog.
		dialog.showNewDialog(this);

		GetCompetitionTeamCompetitorsRequest request = new GetCompetitionTeamCompetitorsRequest();
		request.setRequestParams(RequestParamUtil
				.getCompetitionTeamCompetitorsRequest(uid, competitionTeamId));
		request.setHttpCmdCallback(new BaseRequest.HttpCmdCallback() {

			@Override
			public void onOkSuccess(Header[] headers, JSONObject conJsonObject) {
				dialog.cancelNewDialog();

				// ret 1 means success. A null list from the parser leaves the adapter and the pay
				// state as they were.
				if (conJsonObject.optInt("ret") == 1) {
					List<CompetitorInfo> startDatas = null;
					startDatas = CompetitorInfo.getTeamCompetitors(conJsonObject);
					if (startDatas != null) {
						setAdapterData(false, startDatas);
						setPayTvState(adapter.getCount());
					}
				} else {
					String msg = conJsonObject.optString("msg");
					if (!TextUtils.isEmpty(msg)) {
						Toast.makeText(getApplicationContext(), msg,
								Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody,
					Throwable error) {
				dialog.cancelNewDialog();
				Toast.makeText(getApplicationContext(), R.string.neterr,
						Toast.LENGTH_SHORT).show();
			}
		});
		request.startRequest();
	}

	/**
	 * 开始团体报名
	 */
	public void startEnroll() {
		// Builds {"competitorIds":[uuid, ...]} from every member in list order; it is sent as a
		// string parameter.
		JSONArray array = new JSONArray();
		List<CompetitorInfo> infos = adapter.getData();
		for (int i = 0; i < infos.size(); i++) {
			CompetitorInfo info = infos.get(i);
			String competitorId = info.uuid;
			array.put(competitorId);
		}
		JSONObject object = new JSONObject();
		try {
			object.put("competitorIds", array);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		dialog.showNewDialog(this);
		CompetitionTeamEnrollRequest request = new CompetitionTeamEnrollRequest();
		request.setRequestParams(RequestParamUtil
				.getCompetitionTeamEnrollRequest(competitionId, uid, groupTypeId,
						object.toString(), competitionTeamId));
		request.setHttpCmdCallback(new BaseRequest.HttpCmdCallback() {

			@Override
			public void onOkSuccess(Header[] headers, JSONObject conJsonObject) {
				dialog.cancelNewDialog();
				if (conJsonObject.optInt("ret") == 1) {
					try {
						// getString throws if enrollInfoId is missing; that is caught, so no order
						// is requested. The id is kept in the field for the order-detail screen
						// after payment.
						enrollInfoId = conJsonObject.getString("enrollInfoId");
						getOrder(enrollInfoId);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					String msg = conJsonObject.optString("msg");
					if (!TextUtils.isEmpty(msg))
						Toast.makeText(getApplicationContext(), msg,
								Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody,
					Throwable error) {
				dialog.cancelNewDialog();
				Toast.makeText(getApplicationContext(), R.string.neterr,
						Toast.LENGTH_SHORT).show();
			}
		});
		request.startRequest();
	}

	/**
	 * 获取ping++所需的订单相关信息
	 */
	public void getOrder(String enrollInfoId) {
		GetCompetitionOrderNumberRequest request = new GetCompetitionOrderNumberRequest();
		request.setRequestParams(RequestParamUtil.getCompetitionOrderRequest(
				uid, enrollInfoId));
		request.setHttpCmdCallback(new BaseRequest.HttpCmdCallback() {

			@Override
			public void onOkSuccess(Header[] headers, JSONObject conJsonObject) {
				dialog.cancelNewDialog();
				if (conJsonObject.optInt("ret") == 1) {
					// optString returns an empty string for missing keys, so payment still starts
					// with blank fields.
					String orderNo = conJsonObject.optString("orderNo");
					String amount = conJsonObject.optString("amount");
					String subject = conJsonObject.optString("subject");
					String body = conJsonObject.optString("body");
					payMoney(orderNo, amount, subject, body);
				} else {
					String msg = conJsonObject.optString("msg");
					Toast.makeText(getApplicationContext(), msg,
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody,
					Throwable error) {
				dialog.cancelNewDialog();
				Toast.makeText(getApplicationContext(), R.string.neterr,
						Toast.LENGTH_SHORT).show();
			}
		});
		request.startRequest();
	}

	/**
	 * 支付
	 */
	public void payMoney(String orderNo, String amount, String subject,
			String body) {
		JSONObject extras = new JSONObject();
		try {
			extras.put("subject", subject);
			extras.put("body", body);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The bill has the form {"order_no", "amount", "extras":{"subject","body"}}; amount is
		// passed on as the string the server returned.
		JSONObject bill = new JSONObject();
		try {
			bill.put("order_no", orderNo);
			bill.put("amount", amount);
			bill.put("extras", extras);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// These are static flags, so they stay set for any later use of PayActivity in the
		// process.
		PayActivity.SHOW_CHANNEL_WECHAT = true;
		PayActivity.SHOW_CHANNEL_ALIPAY = true;

		PayActivity.CallPayActivity(CompetitionTeamApplyInfoActivity.this,
				bill.toString(), HttpFactory.ServerHost
						+ "/api/public/index.php/chargeInfo");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The switch is on resultCode, not requestCode. 101 carries a "code" extra, and 5002
		// carries the picked members.
		if (data != null) {
			switch (resultCode) {
			case 101:
				Bundle bundle = data.getExtras();
				// getInt returns 0 when "code" is absent, which counts as not paid.
				int code = bundle.getInt("code");
				if (code == 1) {
					Intent intent = new Intent(this,
							CompetitionOrderDetailActivity.class);
					intent.putExtra("enrollInfoId", enrollInfoId);
					startActivity(intent);
					// The success broadcast goes out before finish, so listeners registered
					// elsewhere can react.
					sendBroadcast(new Intent("competition_pay_success"));
					finish();
				}
				break;
			case 5002:
				List<CompetitorInfo> mInfos = data
						.getParcelableArrayListExtra("infos");
				if (mInfos != null && mInfos.size() > 0) {
					// New members are appended to the list, and the total and pay button are
					// recalculated from the new count.
					adapter.addData(mInfos);
					setPayTvState(adapter.getCount());
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onChanged(int count) {
		setPayTvState(count);
	}
}
