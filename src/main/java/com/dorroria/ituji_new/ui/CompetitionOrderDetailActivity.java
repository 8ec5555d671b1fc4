/*
 * Shows one competition enrollment order and lets the user pay for or cancel it. initData reads
 * enrollInfoId from the launching intent, and each onResume fetches the order detail. The response
 * fills a list header (cover, title, start time and countdown, payment state, group, order number,
 * order time, total) and an expandable list of competitors. The payment state decides whether the
 * pay and cancel buttons are visible. Cancel posts a cancel request and, on success, finishes with
 * result code 5002. Pay first asks the server for an order number and amount, then hands them to
 * the payment library's PayActivity. Tapping the header opens the competition detail page, using
 * the competitionId taken from the last loaded detail.
 */
package com.dorroria.ituji_new.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorroria.ituji_new.adapter.CompetitionOrderDetailExpandLvAdapter;
import com.dorroria.ituji_new.application.MApplication;
import com.dorroria.ituji_new.domain.CompetitorInfo;
import com.dorroria.ituji_new.domain.EnrollInfo;
import com.dorroria.ituji_new.network.HttpFactory;
import com.dorroria.ituji_new.tool.ImageCacheUtil;
import com.dorroria.ituji_new.tool.StringUtil;
import com.dorroria.ituji_new.tool.TimeUtil;
import com.pingplusplus.libone.PayActivity;
import com.sysazo.ituji_new.mhttp.BaseRequest;
import com.sysazo.ituji_new.mhttp.CancelCompetitionOrderRequest;
import com.sysazo.ituji_new.mhttp.GetCompetitionOrderDetailRequest;
import com.sysazo.ituji_new.mhttp.GetCompetitionOrderNumberRequest;
import com.sysazo.ituji_new.mhttp.RequestParamUtil;
import com.sysazo.qxzs.R;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情
 */
public class CompetitionOrderDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Holds the competitor rows and, as its list header, the order summary view built in
	 * initHeadView.
	 */
	private ExpandableListView competitor_explv;
	
	private ImageView pic_iv;
	private TextView title_tv;
	private TextView start_time_tv;
	private TextView distance_time_tv;
	private TextView pay_state_tv;
	private TextView order_number_tv;
	private TextView order_time_tv;
	private TextView group_tv;
	private TextView price_tv;
	private TextView total_amount_tv;
	/**
	 * Clicks on this header row are routed to this activity's onClick.
	 */
	private RelativeLayout temp_rl;
	/**
	 * The title bar's right-hand text view, relabelled as the cancel-order button; setPayState
	 * shows or hides it.
	 */
	private TextView cancel_tv;
	private TextView pay_tv;
	
	private CompetitionOrderDetailExpandLvAdapter adapter;
	
	/**
	 * Order id from the launching intent; it is passed to the detail, cancel and order-number
	 * requests.
	 */
	private String enrollInfoId;
	/**
	 * Empty until the first detail response arrives, because setHeadViewData fills it.
	 */
	private String competitionId;
	@Override
	public void loadLayout() {
		setContentView(R.layout.competition_order_detail_layout);
	}
	@Override
	public void findView() {
		// The list must be found before initHeadView runs, since initHeadView adds its header to
		// this list.
		competitor_explv = (ExpandableListView) findViewById(R.id.competitor_explv);
		// Removes the default expand arrow from group rows.
		competitor_explv.setGroupIndicator(null);
		pay_tv = (TextView) findViewById(R.id.pay_tv);  
		pay_tv.setOnClickListener(this);
		// Hidden until setPayState sees an unpaid order.
		pay_tv.setVisibility(View.GONE);
		setTitleBar();
		initHeadView();
	}
	public void setTitleBar(){
		ImageView left_iv=(ImageView) findViewById(R.id.left_iv);
		// This local view is the title bar's title, unlike the title_tv field, which initHeadView
		// points at the header's title.
		TextView title_tv=(TextView) findViewById(R.id.title_tv);
		// Assigned here, before any detail loads, so setPayState can toggle it.
		cancel_tv=(TextView) findViewById(R.id.right_text_iv);
		cancel_tv.setVisibility(View.VISIBLE);
		cancel_tv.setText("取消订单");
		title_tv.setText("订单详情");
		
		left_iv.setOnClickListener(this);
		cancel_tv.setOnClickListener(this);
	}
	
	public void initHeadView(){
		View headView=LayoutInflater.from(this).inflate(R.layout.competition_order_detail_head_layout, null);
		pic_iv=(ImageView) headView.findViewById(R.id.pic_iv);
		title_tv=(TextView) headView.findViewById(R.id.title_tv);
		start_time_tv=(TextView) headView.findViewById(R.id.start_time_tv);
		distance_time_tv=(TextView) headView.findViewById(R.id.distance_time_tv);
		pay_state_tv=(TextView)headView.findViewById(R.id.pay_state_tv);
		order_number_tv=(TextView) headView.findViewById(R.id.order_number_tv);
		order_time_tv=(TextView) headView.findViewById(R.id.order_time_tv);
		group_tv=(TextView) headView.findViewById(R.id.group_tv);
		price_tv=(TextView) headView.findViewById(R.id.price_tv);
		total_amount_tv=(TextView) headView.findViewById(R.id.total_amount_tv);
		temp_rl=(RelativeLayout) headView.findViewById(R.id.temp_rl);
		temp_rl.setOnClickListener(this);
		// The whole header opens the competition detail; if no detail has loaded yet,
		// competitionId is still null.
		headView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转到活动详情页
				Intent intent=new Intent(CompetitionOrderDetailActivity.this, CompetitionDetailActivity.class);
				intent.putExtra("competitionId", competitionId);
				startActivity(intent);
			}
		});
		// Adding the header at this point puts it above every competitor group.
		competitor_explv.addHeaderView(headView);
	}
	@Override
	public void initData() {
		enrollInfoId=getIntent().getStringExtra("enrollInfoId");
	}
	

	
	
	@Override
	protected void onResume() {

		super.onResume();
		// Reloads on every resume, so the payment state and buttons reflect changes made while
		// away, such as after returning from payment.
		getOrderDetail(enrollInfoId);
	}
	/**
	 * 获取订单详情
	 */
	public void getOrderDetail(String enrollInfoId){
		// The progress dialog is closed in both the success and failure callbacks.
		dialog.showNewDialog(this);
		GetCompetitionOrderDetailRequest request=new GetCompetitionOrderDetailRequest();
		request.setRequestParams(RequestParamUtil.getOrderDetail(uid,enrollInfoId));
		request.setHttpCmdCallback(new BaseRequest.HttpCmdCallback() {
			@Override
			public void onOkSuccess(Header[] headers, JSONObject conJsonObject) {
				dialog.cancelNewDialog();
				// optInt yields 0 when "ret" is missing, so such a reply counts as failure. Any
				// ret other than 1 leaves the screen unchanged and shows no message.
				int ret=conJsonObject.optInt("ret");
				if(ret==1){
					JSONObject jsonObject=conJsonObject.optJSONObject("enrollInfo");
					EnrollInfo info=EnrollInfo.getEnrollInfoDetail(jsonObject);
					if(info!=null){
						setHeadViewData(info);
						// Builds a new adapter on each load, so a reload replaces the previous
						// competitor list.
						setAdapterData(info.competitorInfos);
					}
				}
			}
			@Override
			public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {
				Toast.makeText(getApplicationContext(), R.string.neterr, Toast.LENGTH_SHORT).show();
				dialog.cancelNewDialog();
			}
		});
		request.startRequest();
	}
	/**
	 *  设置adapter
	 * @param infos
	 */
	public void setAdapterData(List<CompetitorInfo> infos){
		adapter = new CompetitionOrderDetailExpandLvAdapter(this);
		adapter.setData(infos);
		competitor_explv.setAdapter(adapter);
	}
	
	/**
	 * Only ever called with a non-null info; the helper setters below read its fields directly.
	 */
	public void setHeadViewData(EnrollInfo info){
		if(info!=null&&info.competitionInfo!=null){
			competitionId=info.competitionInfo.competitionId;
		}
		setIamgeView(info,pic_iv);
		setTitle(title_tv, info);
		setStartTimeAndDistanceTime(start_time_tv, distance_time_tv, info);
		setPayState(pay_state_tv, info);
		
		setGroupName(group_tv, info);
		// Order number and time are written only when present, so otherwise the layout's default
		// text stays.
		if(!TextUtils.isEmpty(info.orderNo))
			order_number_tv.setText("订单编号："+info.orderNo);
		if(!TextUtils.isEmpty(info.createTime))
				order_time_tv.setText("订单时间："+info.createTime);
		if(!TextUtils.isEmpty(info.amount)){
			try {
				// The amount is in hundredths of a yuan: "2500" parses to 2500f, divided by 100
				// gives 25.0, shown as "25.0元". A non-numeric amount is swallowed and the previous
				// text stays.
				float price=Float.parseFloat(info.amount)/100;
				total_amount_tv.setText(price+"元");
			} catch (Exception e) {
			}
			
		}
	}
	
	/**
	 * 设置图片
	 * @param enrollInfo
	 */
	public void setIamgeView(EnrollInfo enrollInfo,ImageView iv){
		if(null!=enrollInfo.competitionInfo&&null!=enrollInfo.competitionInfo.coverImage){
			String folderPath=enrollInfo.competitionInfo.coverImage.imageUrl;
			// Requests an image one third of the screen width wide; the extra argument 75 is
			// passed through unchanged.
			String path= StringUtil.getNewPicUrl(folderPath,MApplication.screenWidth/3,75);
			ImageCacheUtil.getInstance().displayImage(path, iv);
		}
	}
	/**
	 * 设置活动标题
	 * @param enrollInfo
	 */
	public void setTitle(TextView tv,EnrollInfo enrollInfo){
		if(null!=enrollInfo.competitionInfo){
			String competitionName=enrollInfo.competitionInfo.competitionName;
			if(!TextUtils.isEmpty(competitionName)){
				tv.setText(competitionName);
			}
		}
	}
	
	/**
	 * 设置活动时间和比赛开始时间间隔
	 * @param enrollInfo
	 */
	public void setStartTimeAndDistanceTime(TextView start_time_tv,TextView distance_time_tv,EnrollInfo enrollInfo){
		if(null!=enrollInfo.competitionInfo){
			String startTime=enrollInfo.competitionInfo.competitionStartTime;
			// Without a start time, neither the start time nor the countdown text is set.
			if(!TextUtils.isEmpty(startTime)){
				start_time_tv.setText("出发时间："+startTime);
				// The remaining time until the start is computed by TimeUtil from the start time
				// string.
				String distanceTime=TimeUtil.getTimeDistance(this, startTime);
				distance_time_tv.setText("距离比赛开始还有"+distanceTime);
			}
		}
	}
	
	/**
	 * 设置支付信息
	 */
	public void setPayState(TextView tv,EnrollInfo enrollInfo){
		// Status 0 is the only case that shows the pay and cancel buttons; 1, 2 and 3 hide both.
		// Any other value changes neither the text nor the buttons.
		if(enrollInfo.paymentStatus==0){
			tv.setText("未支付");
			pay_tv.setVisibility(View.VISIBLE);
			cancel_tv.setVisibility(View.VISIBLE);
		}else if(enrollInfo.paymentStatus==1){
			tv.setText("已支付");
			pay_tv.setVisibility(View.GONE);
			cancel_tv.setVisibility(View.GONE);
		}else if(enrollInfo.paymentStatus==2){
			tv.setText("已过期");
			pay_tv.setVisibility(View.GONE);
			cancel_tv.setVisibility(View.GONE);
		}else if(enrollInfo.paymentStatus==3){
			tv.setText("已退款");
			pay_tv.setVisibility(View.GONE);
			cancel_tv.setVisibility(View.GONE);
		}
	}
	/**
	 * 设置接力组名称
	 * @param tv
	 * @param enrollInfo
	 */
	public void setGroupName(TextView tv,EnrollInfo enrollInfo){
		if(null!=enrollInfo.competitionGroup){
			String name=enrollInfo.competitionGroup.typeName;
			if(!TextUtils.isEmpty(name)){
				tv.setText(name);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// right_text_iv is the cancel button set up in setTitleBar, and pay_tv is the bottom pay
		// button.
		switch (v.getId()) {
		case R.id.left_iv:
			finish();
			break;
		case R.id.right_text_iv:
			cancelOrder(enrollInfoId);
			break;
		case R.id.pay_tv:// 去支付
			getOrder(enrollInfoId);
			break;
		}
	}
	
	/**
	 * 取消订单
	 */
	public void cancelOrder(String enrollInfoId){
		dialog.showNewDialog(this);
		CancelCompetitionOrderRequest request=new CancelCompetitionOrderRequest();
		request.setRequestParams(RequestParamUtil.getCompetitionOrderRequest(uid, enrollInfoId));
		request.setHttpCmdCallback(new BaseRequest.HttpCmdCallback() {
			@Override
			public void onOkSuccess(Header[] headers, JSONObject conJsonObject) {
				dialog.cancelNewDialog();
				int ret=conJsonObject.optInt("ret");
				if(ret==1){
					Toast.makeText(getApplicationContext(), "订单取消成功", Toast.LENGTH_SHORT).show();
					// Result code 5002 lets the launching screen know this order was cancelled.
					setResult(5002);
					finish();
				}else{
					// When the server rejects the cancel, its "msg" is shown, but only if
					// non-empty.
					String msg=conJsonObject.optString("msg");
					if(!TextUtils.isEmpty(msg)){
						Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
					}
				}
			}
			@Override
			public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {
				dialog.cancelNewDialog();
				Toast.makeText(getApplicationContext(), R.string.neterr, Toast.LENGTH_SHORT).show();
			}
		});
		request.startRequest();
	}
	
	/**
	 * 去支付，获取订单号码
	 */
	public void getOrder(String enrollInfoId) {
		GetCompetitionOrderNumberRequest request=new GetCompetitionOrderNumberRequest();
		request.setRequestParams(RequestParamUtil.getCompetitionOrderRequest(uid, enrollInfoId));
		request.setHttpCmdCallback(new BaseRequest.HttpCmdCallback() {
			@Override
			public void onOkSuccess(Header[] headers, JSONObject conJsonObject) {
				dialog.cancelNewDialog();
				int ret=conJsonObject.optInt("ret");
				if(ret==1){
					// The order fields are forwarded to payMoney as strings, exactly as the server
					// returned them.
					String orderNo=conJsonObject.optString("orderNo");
					String amount=conJsonObject.optString("amount");
					String subject=conJsonObject.optString("subject");
					String body=conJsonObject.optString("body");
					payMoney(orderNo, amount, subject, body);
				}
			}
			@Override
			public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {
				dialog.cancelNewDialog();
				Toast.makeText(getApplicationContext(), R.string.neterr, Toast.LENGTH_SHORT).show();
			}
		});
		request.startRequest();
	}

	/**
	 * Builds the charge JSON {order_no, amount, extras:{subject, body}} and launches PayActivity
	 * with it and the chargeInfo endpoint on HttpFactory.ServerHost. A JSONException is only
	 * printed, and the call still proceeds with whatever fields were set.
	 */
	public void payMoney(String orderNo,String amount,String subject,String body){
		JSONObject obj = new JSONObject();
		JSONObject extras = new JSONObject();
		try {
			extras.put("subject", subject);
			extras.put("body", body);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			obj.put("order_no", orderNo);
			obj.put("amount", amount);
			obj.put("extras", extras);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// These are static flags on PayActivity, so they apply to the library process-wide, not
		// just to this call.
		PayActivity.SHOW_CHANNEL_WECHAT = true;  //显示微信
		PayActivity.SHOW_CHANNEL_ALIPAY = true;  //显示支付宝
		PayActivity.CallPayActivity(this, obj.toString(),
				HttpFactory.ServerHost + "/api/public/index.php/chargeInfo");
	}
	
}
