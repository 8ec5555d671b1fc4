/*
 * Shows one classic route, fetched by the "travelGuideId" intent extra, inside a scroll view whose
 * pull gestures are turned off. The request's success callback fills title, endpoints, distance,
 * time, difficulty, descriptions and a picture banner. It also keeps the parsed route for the
 * share button and the map image. Tapping the map image passes the route through the static
 * Configs.classicRoute before starting the map screen, and onDestroy clears that static.
 * onActivityResult forwards results to the share controller's SSO handler for the request code.
 */
package com.dorroria.ituji_new.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorroria.ituji_new.domain.ClassicRoute;
import com.dorroria.ituji_new.domain.GroupInfoDestination;
import com.dorroria.ituji_new.tool.Configs;
import com.dorroria.ituji_new.tool.UmengShareUtil;
import com.dorroria.ituji_new.widget.ClassicDetailBannerView;
import com.dorroria.ituji_new.widget.XScrollView;
import com.sysazo.ituji_new.mhttp.BaseRequest;
import com.sysazo.ituji_new.mhttp.GetClassicRouteDetailRequest;
import com.sysazo.ituji_new.mhttp.RequestParamUtil;
import com.sysazo.qxzs.R;
import com.umeng.socialize.sso.UMSsoHandler;

import java.text.DecimalFormat;

import org.apache.http.Header;
import org.json.JSONObject;

public class ClassicRouteDetailActivity extends BaseActivity implements View.OnClickListener {

	private XScrollView scrollView;
	private UmengShareUtil shareUtil;
	private ClassicDetailBannerView bannerView;
	private TextView start_tv;
	private TextView end_tv;
	private TextView distance_tv;
	private TextView strong_tv;
	private TextView time_tv;
	private TextView total_des;
	private TextView food_des_tv;
	private TextView scenery_des_tv;
	private TextView recommend_des_tv;
	private ImageView route_iv;
	private RelativeLayout food_rl;
	private RelativeLayout way_rl;
	private RelativeLayout recommend_rl;
	private TextView title_tv;
	/**
	 * Stays null until a ret 1 response parses; share ignores taps until then, while a map tap
	 * before then stores null in Configs.
	 */
	private ClassicRoute classicRoute;
	
	@Override
	public void loadLayout() {
		setContentView(R.layout.classic_route_detail_layout);
	}

	@Override
	public void findView() {
		setTitleBar();
		setXScrollView();
	}

	public void setTitleBar() {
		ImageView left_iv = (ImageView) findViewById(R.id.left_iv);
		ImageView right_iv = (ImageView) findViewById(R.id.right_iv);
		right_iv.setImageResource(R.drawable.rider_detail_share);
		right_iv.setVisibility(View.VISIBLE);
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText("经典路线");
		left_iv.setOnClickListener(this);
		right_iv.setOnClickListener(this);
	}

	public void setXScrollView(){
		scrollView = (XScrollView) findViewById(R.id.xScrollView);
		// Inflated with no parent and handed to XScrollView to host; every detail view is looked
		// up inside this content view, not in the activity layout.
		View contentView = LayoutInflater.from(this).inflate(R.layout.classic_route_detail_scrollview_content_layout, null);
		initScrollContentView(contentView);
		scrollView.setView(contentView);
		// Both pull gestures are disabled; the page loads once and offers no refresh or paging.
		scrollView.setPullLoadEnable(false);
		scrollView.setPullRefreshEnable(false);
	}
	
	public void initScrollContentView(View view){
		bannerView = (ClassicDetailBannerView) view.findViewById(R.id.banner_view);
		start_tv = (TextView) view.findViewById(R.id.start_tv);
		end_tv = (TextView) view.findViewById(R.id.end_tv);
		route_iv = (ImageView) view.findViewById(R.id.route_iv);
		distance_tv = (TextView) view.findViewById(R.id.distance_tv);
		strong_tv = (TextView) view.findViewById(R.id.strong_tv);
		time_tv = (TextView) view.findViewById(R.id.time_tv);
		total_des = (TextView) view.findViewById(R.id.discription_tv);
		food_des_tv = (TextView) view.findViewById(R.id.food_des_tv);
		scenery_des_tv = (TextView) view.findViewById(R.id.scenery_des_tv);
		recommend_des_tv = (TextView) view.findViewById(R.id.recommend_des_tv);
		
		food_rl = (RelativeLayout) view.findViewById(R.id.food_rl);
		way_rl = (RelativeLayout) view.findViewById(R.id.way_rl);
		recommend_rl = (RelativeLayout) view.findViewById(R.id.recommend_rl);
		
		route_iv.setOnClickListener(this);
	}
	
	@Override
	public void initData() {
		// Created before the request so share taps and onActivityResult find it.
		shareUtil = new UmengShareUtil(this);
		String travelGuideId = getIntent().getStringExtra("travelGuideId");
		getClassicDetail(travelGuideId);
	}
	
	public void getClassicDetail(String travelGuideId){
		// The dialog is cancelled in both callbacks, so it closes whether or not the response has
		// ret 1.
		dialog.showNewDialog(this);
		GetClassicRouteDetailRequest request = new GetClassicRouteDetailRequest();
		request.setRequestParams(RequestParamUtil.getClassicDetailParam(travelGuideId));
		request.setHttpCmdCallback(new BaseRequest.HttpCmdCallback() {
			@Override
			public void onOkSuccess(Header[] headers, JSONObject conJsonObject) {
				dialog.cancelNewDialog();
				// Only ret 1 with a parsable route fills the views; otherwise the layout's own
				// text stays.
				if(conJsonObject.optInt("ret")==1){
					classicRoute = ClassicRoute.getSingleRoute(conJsonObject);
					if(classicRoute!=null){
						setTitle(classicRoute);
						setOrigin_destination(start_tv,end_tv,classicRoute);
						setFisrtData(classicRoute);
						setOtherInfo(classicRoute);
						bannerView.setData(classicRoute.pictures);
					}
				}
			}
			
			@Override
			public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {
				dialog.cancelNewDialog();
			}
		});
		request.startRequest();
	}
	
	public void setTitle(ClassicRoute classicRoute){
		if(classicRoute==null||TextUtils.isEmpty(classicRoute.title)){
			title_tv.setText("未知");
		}else{
			// Titles of 10 or more characters are cut to the first 10 plus "..."; a 12-character
			// title shows 10 characters and "...", and one of exactly 10 also gets the ellipsis.
			if(classicRoute.title.length()<10){
				title_tv.setText(classicRoute.title);
			}else{
				title_tv.setText(classicRoute.title.substring(0, 10)+"...");
			}
		}
	}
	
	public void setOrigin_destination(TextView start_tv,TextView end_tv,ClassicRoute classicRoute){
		// Origin and destination are parsed separately, so a null result or empty civicAddress
		// shows "未知" for that end only.
		GroupInfoDestination destination = GroupInfoDestination.getGroupInfoDestinationFromJson(classicRoute.destination);
		GroupInfoDestination origin = GroupInfoDestination.getGroupInfoDestinationFromJson(classicRoute.origin);
		if(origin==null||TextUtils.isEmpty(origin.civicAddress)){
			start_tv.setText("未知");
		}else{
			start_tv.setText(origin.civicAddress);
		}
		if(destination==null||TextUtils.isEmpty(destination.civicAddress)){
			end_tv.setText("未知");
		}else{
			end_tv.setText(destination.civicAddress);
		}
	}
	
	public void setFisrtData(ClassicRoute classicRoute){
		setDistance(classicRoute.distance, distance_tv);
		// exceptedElapses is shown as stored, with only the hour suffix appended.
		time_tv.setText(classicRoute.exceptedElapses+"小时");
		// An empty description or level text leaves whatever the layout already shows.
		if(!TextUtils.isEmpty(classicRoute.description)){
			total_des.setText(classicRoute.description);
		}
		if(classicRoute.levelInfo!=null&&!TextUtils.isEmpty(classicRoute.levelInfo.text)){
			strong_tv.setText(classicRoute.levelInfo.text);
		}
	}
	
	public void setDistance(String originDis,TextView tv){
		// Null or unparsable input is caught by the empty catch and leaves 0, which displays as
		// "0.0km".
		double distance = 0;
		try {
			distance = Double.parseDouble(originDis);
		} catch (Exception e) {
		}
		// "#0.0" keeps one decimal and at least one integer digit, so "12.345" shows "12.3km" and
		// ".5" shows "0.5km".
		DecimalFormat decimalFormat = new DecimalFormat("#0.0");
		String str = decimalFormat.format(distance);
		tv.setText(str + "km");
	}
	
	public void setOtherInfo(ClassicRoute classicRoute){
		// Each section is hidden, taking no space, when its text is empty, and shown with the text
		// otherwise.
		if(TextUtils.isEmpty(classicRoute.food)){
			food_rl.setVisibility(View.GONE);
		}else{
			food_rl.setVisibility(View.VISIBLE);
			food_des_tv.setText(classicRoute.food);
		}
		if(TextUtils.isEmpty(classicRoute.scenery)){
			way_rl.setVisibility(View.GONE);
		}else{
			way_rl.setVisibility(View.VISIBLE);
			scenery_des_tv.setText(classicRoute.scenery);
		}
		if(TextUtils.isEmpty(classicRoute.recommendReason)){
			recommend_rl.setVisibility(View.GONE);
		}else{
			recommend_rl.setVisibility(View.VISIBLE);
			recommend_des_tv.setText(classicRoute.recommendReason);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Share logins return here; the handler registered for requestCode, if any, completes
		// authorization before the normal result handling.
		if (shareUtil.getController() != null) {
			UMSsoHandler ssoHandler = shareUtil.getController().getConfig().getSsoHandler(requestCode);
			if (ssoHandler != null) {
				ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_iv:
			finish();
			break;
		case R.id.right_iv:
			if(classicRoute!=null){
				shareUtil.SSOShareClassicRoute(classicRoute);
			}
			break;
		case R.id.route_iv:
			// The route goes through a static field, not the intent extras; onDestroy clears it,
			// so it is only set while this page lives.
			Configs.classicRoute = classicRoute;
			startActivity(new Intent(this,ClassicRouteDetailMapActivity.class));
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Clearing drops the static reference to the route once this page is destroyed.
		if(Configs.classicRoute!=null){
			Configs.classicRoute = null;
		}
		super.onDestroy();
	}
}
