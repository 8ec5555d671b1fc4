/*
 * Shows one trip as a header view above a scrolling list of its moments. A local trip (from == 1)
 * is read from the database. A network trip is loaded by two chained requests: getPushNetData
 * fetches the trip's main info, onFinish routes the reply to parseNetTripData, and that method
 * fills the trip fields and requests the moment list, whose reply goes through parseData to
 * setAdapterData. A broadcast receiver, registered in initData and removed in onDestroy, lets
 * other screens edit, delete or refresh the shown content while this screen is open. The moment
 * list is also stored in the static Configs.mphpMoments, which onDestroy empties.
 */
package com.dorroria.ituji_new.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorroria.ituji_new.adapter.LocalNetMomentListAdapter;
import com.dorroria.ituji_new.domain.Comment;
import com.dorroria.ituji_new.domain.MPHPMoment;
import com.dorroria.ituji_new.domain.MPHPMomentInfo;
import com.dorroria.ituji_new.domain.MTrip;
import com.dorroria.ituji_new.domain.Moment;
import com.dorroria.ituji_new.domain.Trip;
import com.dorroria.ituji_new.network.HttpCallback;
import com.dorroria.ituji_new.network.HttpFactory;
import com.dorroria.ituji_new.network.Type;
import com.dorroria.ituji_new.sql.DBHelper;
import com.dorroria.ituji_new.tool.Configs;
import com.dorroria.ituji_new.tool.ImageCacheUtil;
import com.dorroria.ituji_new.tool.SharedPreferenceUtil;
import com.dorroria.ituji_new.tool.StringUtil;
import com.dorroria.ituji_new.tool.UmengShareUtil;
import com.dorroria.ituji_new.widget.IDialog;
import com.dorroria.ituji_new.widget.NewEditOnlineTripHeadView;
import com.dorroria.ituji_new.widget.XListView;
import com.loopj.android.http.RequestParams;
import com.sysazo.ituji_new.mhttp.BaseRequest;
import com.sysazo.ituji_new.mhttp.CollectRequest;
import com.sysazo.ituji_new.mhttp.RequestParamUtil;
import com.sysazo.qxzs.R;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class MomentListActivity extends BaseActivity implements HttpCallback,View.OnClickListener,XListView.IXListViewListener{
	
	private ImageView left_iv,share_iv,edit_iv,local_edit_iv;
	private TextView title_tv,comment_tv,collect_tv;
	private IDialog mDialog;
	/**
	 * Source of the trip: 1 is a trip stored locally and read through DBHelper, while 0 and 3 are
	 * network trips; getLocalData rewrites 0 and 3 to 0 after setTitleBarState has already used
	 * the original value.
	 */
	private int from = 0;
	private UmengShareUtil shareUtil;//友盟分享工具类
	private XListView moment_xlv;
	private LocalNetMomentListAdapter editOnlineTripAdater;
	private NewEditOnlineTripHeadView editOnlineTrpHeadView;
	/**
	 * Trip header fields are seeded from the intent and overwritten by parseNetTripData; title and
	 * description can also change through EDIT_TRIP_BROADCAST, and the fields are read when
	 * sharing or opening the edit page.
	 */
	private String tripTitle,tripDes,createTime,coverImage,tripId,shareUrl;
	/**
	 * Current user id, reloaded in onResume; an empty value sends comment and collect to the login
	 * screen instead.
	 */
	private String uid;
	/**
	 * Owner of the trip, taken from the moment-list reply in parseData; it stays null for local
	 * trips and until that reply arrives, and is sent with the collect request.
	 */
	private String hostUid;
	private MTrip mTrip;
	/**
	 * Counters shown in the title bar; collectCount is also raised by one locally after a
	 * successful collect.
	 */
	private int collectCount,commentCount;
	
	
	private DBHelper helper;
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The requestCode is looked up for a matching SSO handler; if none matches, only super
		// handles the result.
		if(shareUtil.getController()!=null){
	        /**使用SSO授权必须添加如下代码 */
			UMSsoHandler ssoHandler = shareUtil.getController().getConfig().getSsoHandler(requestCode);
	        if(ssoHandler != null){
	        	ssoHandler.authorizeCallBack(requestCode, resultCode, data);
	        }			
		}
       super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * 日记内容发生变化时接收到通知，调用此方法进行操作。
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Actions are compared as plain strings, so each name here must match the one added in
			// registBroadCast exactly.
			if(intent.getAction().equals("EDIT_MOMENT")){//日记内容编辑
				String momentId = intent.getStringExtra("momentId");
				String content = intent.getStringExtra("content");
				if(!TextUtils.isEmpty(momentId)){
					editOnlineTripAdater.editMomentById(momentId,content);
				}
			}else if(intent.getAction().equals("DETELE_MOMENT")){//删除日记
				String momentId = intent.getStringExtra("momentId");
				if(!TextUtils.isEmpty(momentId)){
					editOnlineTripAdater.deleteMomentById(momentId);
				}
			}else if(intent.getAction().equals("EDIT_TRIP_BROADCAST")){//编辑游记主内容
				String title = intent.getStringExtra("title");
				String des = intent.getStringExtra("des");
				if(!TextUtils.isEmpty(title)){//给主要游记的字段赋值，分享时候用
					tripTitle = title;
				}
				if(!TextUtils.isEmpty(des)){//给主要游记的字段赋值，分享时候用
					tripDes = des;
				}
				// The header view gets the raw extras, empty ones included, while only non-empty
				// values replace the fields used for sharing.
				editOnlineTrpHeadView.setTitleDes(title,des);
			}else if(intent.getAction().equals("DETELE_TRIP_BROADCAST")){//删除游记
				finish();
			}else if(intent.getAction().equals("CHANGE_FOLDER_SUCCESS")){//游记封面编辑
				coverImage = intent.getStringExtra("coverPath");
				editOnlineTrpHeadView.setImage(coverImage);
			}else if(intent.getAction().equals("manual_refresh_trip")){//从网络重新获取日记列表
				// Reloads moments from offset 0; the reply builds a new adapter in setAdapterData,
				// so the list is replaced rather than extended.
				getMomentsFromNet(0);
			}else if(intent.getAction().equals("update_laud_state")){
				if(editOnlineTripAdater!=null){
					// A missing position extra defaults to 0.
					int position = intent.getIntExtra("position", 0);
					editOnlineTripAdater.addOneLaudInfo(position);
				}
			}else if(intent.getAction().equals("finish_current_trip")){//finish当前游记
				finish();
			}
			
		}
	};
	/**
	 * 注册广播
	 */
	public void registBroadCast(){
		IntentFilter filter = new IntentFilter();
		filter.addAction("EDIT_TRIP_BROADCAST");//编辑游记
		filter.addAction("DETELE_TRIP_BROADCAST");//删除游记
		filter.addAction("EDIT_MOMENT");//编辑游记内容
		filter.addAction("DETELE_MOMENT");//删除日记
		filter.addAction("CHANGE_FOLDER_SUCCESS");//封面编辑成功
		filter.addAction("manual_refresh_trip");//手动刷新游记
		filter.addAction("update_laud_state");
		filter.addAction("finish_current_trip");
		// initData registers the receiver once per instance, and stopBroadcast in onDestroy
		// unregisters it.
		registerReceiver(broadcastReceiver, filter);
	}

	/**
	 * 注销广播
	 */
	public void stopBroadcast() {
		if (broadcastReceiver != null) {
			unregisterReceiver(broadcastReceiver);
		}
	}

	public void getPushNetData(String tripId){
		// The reply comes back to onFinish under SEARCHTRIPBYTRIPID and continues in
		// parseNetTripData.
		request = HttpFactory.request(Type.SEARCHTRIPBYTRIPID,HttpFactory.getParamMapForTripDetail(tripId), this);	
	}
	@Override
	public void loadLayout() {
		setContentView(R.layout.moment_list_layout);		
	}
	@Override
	public void findView() {
		initTitleBar();
		initListView();		
	}
	public void initTitleBar(){
		title_tv = (TextView) findViewById(R.id.title_tv);
		left_iv = (ImageView) findViewById(R.id.left_iv);	
		share_iv = (ImageView) findViewById(R.id.share_iv);
		edit_iv = (ImageView) findViewById(R.id.edit_iv);
		local_edit_iv = (ImageView) findViewById(R.id.local_edit_iv);
		comment_tv = (TextView) findViewById(R.id.comment_tv);
		collect_tv = (TextView) findViewById(R.id.collect_tv);	
		comment_tv.setOnClickListener(this);
		left_iv.setOnClickListener(this);
		share_iv.setOnClickListener(this);
		edit_iv.setOnClickListener(this);
		collect_tv.setOnClickListener(this);
		local_edit_iv.setOnClickListener(this);
	}
	
	public void initListView(){
		moment_xlv = (XListView) findViewById(R.id.moment_xlv);
		// Pull refresh and load-more are turned off and no XListView listener is set here, which
		// is why onRefresh and onLoadMore are empty.
		moment_xlv.setPullRefreshEnable(false);
		moment_xlv.setPullLoadEnable(false);
		moment_xlv.setFooterDividersEnabled(true);
		moment_xlv.setHeaderDividersEnabled(true);
		ImageCacheUtil.getInstance().setPauseOrScroll(moment_xlv);		
		// The header view is created here because getDataFromIntent and setAdapterData use it, so
		// findView must have run before initData.
		editOnlineTrpHeadView = new NewEditOnlineTripHeadView(this);
		moment_xlv.addHeaderView(editOnlineTrpHeadView);
	}
	public void getDataFromIntent(){
		// Missing int extras default to 0, so from defaults to a network trip and both counters
		// start at zero.
		from = getIntent().getIntExtra("from", 0);
		tripId = getIntent().getStringExtra("tripId");
		tripTitle = getIntent().getStringExtra("tripTitle");
		tripDes = getIntent().getStringExtra("tripDes");
		createTime = getIntent().getStringExtra("createTime");
		coverImage = getIntent().getStringExtra("coverImage");
		collectCount = getIntent().getIntExtra("collectCount", 0);
		commentCount = getIntent().getIntExtra("commentCount", 0);
		shareUrl = getIntent().getStringExtra("shareUrl");
		editOnlineTrpHeadView.setTripId(tripId);
		editOnlineTrpHeadView.setFrom(from);
	}
	public void setTitleBarState(){
		boolean isOwnCenter = getIntent().getBooleanExtra("isOwnCenter", false);
		title_tv.setText("游记详情");
		// Branches depend on the source and on whether the trip is in the user's own center; from
		// 3 with isOwnCenter true matches no branch and keeps the layout's default visibility.
		if(from==0&&isOwnCenter){//个人中心
			local_edit_iv.setVisibility(View.GONE);
			edit_iv.setVisibility(View.VISIBLE);
			comment_tv.setVisibility(View.VISIBLE);
			share_iv.setVisibility(View.VISIBLE);
			collect_tv.setVisibility(View.GONE);	
		}else if(from==0&&!isOwnCenter){//别人的中心
			local_edit_iv.setVisibility(View.GONE);
			edit_iv.setVisibility(View.GONE);
			comment_tv.setVisibility(View.VISIBLE);
			share_iv.setVisibility(View.VISIBLE);
			collect_tv.setVisibility(View.VISIBLE);
		}else if(from==1){//离线游记
			if(!isOwnCenter){
				local_edit_iv.setVisibility(View.GONE);
				title_tv.setText("游记预览");
			}else{
				local_edit_iv.setVisibility(View.VISIBLE);
			}
		
			edit_iv.setVisibility(View.GONE);
			comment_tv.setVisibility(View.GONE);
			share_iv.setVisibility(View.GONE);
			collect_tv.setVisibility(View.GONE);
		}else if(from==3&&!isOwnCenter){
			local_edit_iv.setVisibility(View.GONE);
			title_tv.setText("游记预览");
			edit_iv.setVisibility(View.GONE);
			comment_tv.setVisibility(View.GONE);
			share_iv.setVisibility(View.GONE);
			collect_tv.setVisibility(View.GONE);
		}
	}
	@Override
	public void initData() {	
		// Order matters: the intent is read before setTitleBarState uses from, and getLocalData,
		// which may rewrite from to 0, comes last.
		registBroadCast();
		mDialog = new IDialog();
		shareUtil = new UmengShareUtil(this);
		getDataFromIntent();
		setTitleBarState();
		getLocalData();
	}
	@Override
	protected void onResume() {
		// Reading the id on every resume picks up a login completed in LoginActivity when the user
		// comes back.
		uid = new SharedPreferenceUtil(this).getUserID();
		super.onResume();		
	}
	/**
	 * 初始化数据,
	 */
	public void getLocalData(){
		if(from==1){
			moment_xlv.setPullLoadEnable(false);
			moment_xlv.setPullRefreshEnable(false);
			helper = new DBHelper(getApplicationContext());
			helper.getInstance();
			Trip[] trips = helper.queryOneTripData(tripId);
			if(trips!=null&&trips.length>0){
				// Only the first matching trip is used; if the query returns nothing, mTrip stays
				// null.
				mTrip = StringUtil.singleTripConvert(trips[0]);
			}
			Moment[] moments = helper.queryAllMomentDataasc(tripId);
			List<MPHPMoment> mPhpMoments = StringUtil.moment2PhpMoment(moments);
			Configs.mphpMoments = mPhpMoments;
			// Local trips have no moment info, so no host uid is set on the adapter.
			setAdapterData(mPhpMoments,null);
		}else if(from==0||from==3){
			// Both branches send the same trip-detail request and set from to 0; only the second
			// shows the loading dialog.
			if(!TextUtils.isEmpty(tripId)&&TextUtils.isEmpty(tripTitle)){//只有tripId,调用接口获取游记主信息
				from = 0;
				getPushNetData(tripId);
			}else{//其他情况下显示加载框并重新获取游记主信息
				from = 0;
				mDialog.showNewDialog(this);
				getPushNetData(tripId);
			}
		}
	}
	
	/**
	 * 向Adapter设置数据
	 * @param moments
	 */
	public void setAdapterData(List<MPHPMoment> moments,MPHPMomentInfo momentInfo){
		// A new adapter replaces the previous one on every call, so each reply replaces the shown
		// moments rather than adding to them.
		editOnlineTripAdater = new LocalNetMomentListAdapter(this);
		editOnlineTripAdater.setFrom(from);
		if(momentInfo != null && momentInfo.userInfo != null)
			editOnlineTripAdater.setHostUid(momentInfo.userInfo.uid);
		editOnlineTripAdater.setData(moments);
		moment_xlv.setAdapter(editOnlineTripAdater);
		editOnlineTripAdater.setTripId(tripId);
		editOnlineTrpHeadView.setHeadData(momentInfo,tripTitle, tripDes,createTime, coverImage, true);
 		editOnlineTrpHeadView.setOtherInfo(mTrip);
 		setCommentCollectCount();
	}
	
	/**
	 * 设置评论数和收藏数
	 */
	public void setCommentCollectCount(){
		// A count of zero leaves the layout's own text in place instead of showing 0.
		if(commentCount!=0){
			comment_tv.setText(String.valueOf(commentCount));
		}
		if(collectCount!=0){
			collect_tv.setText(String.valueOf(collectCount));
		}
	}
	
	/**
	 * 从网络获取所有日记信息
	 */
	private void getMomentsFromNet(int from){
		// The from parameter hides the field of the same name; both callers pass 0.
		request = HttpFactory.request(Type.getPhpMomentList, HttpFactory.
				getParamForPhpMoment(tripId,from,false), this);
	}
	public void parseData(String respond){
		MPHPMomentInfo momentInfo = MPHPMomentInfo.getPhpMomentInfo(respond);
		// A reply that fails to parse, or that has no moment list, leaves the current adapter
		// untouched; the host uid is still read if user info is present.
		if(momentInfo!=null&&momentInfo.momentinfo!=null){
			Configs.mphpMoments = momentInfo.momentinfo;
			setAdapterData(momentInfo.momentinfo,momentInfo);
		}
		if(momentInfo != null && momentInfo.userInfo != null)
			hostUid = momentInfo.userInfo.uid;
	}
	
	@Override
	public void onFinish(boolean success, String threadResult,String threadName) {
		// The dialog is cancelled for every reply; parseNetTripData shows it again before the
		// moment request, so it stays up across the two chained requests.
		mDialog.cancelNewDialog();
		if(success){
			Type type = Type.valueOf(threadName);
			switch (type) {
			case getPhpMomentList:
				parseData(threadResult);
				break;
			case SEARCHTRIPBYTRIPID:
				parseNetTripData(threadResult);
				break;
			default:
				break;
			}
		}else{
			Toast.makeText(this, R.string.neterr, Toast.LENGTH_SHORT).show();
		}
	}	
	/**
	 * 请求网络游记主信息
	 * @param respond
	 */
	public void parseNetTripData(String respond){
		try{
			// If the reply has no tripinfo object, optJSONObject returns null and toString throws.
			// The catch below swallows it, leaving the fields and the list as they were and
			// sending no moment request.
			mTrip = MTrip.getSingleTrip(new JSONObject(respond).optJSONObject("tripinfo").toString());
			if(mTrip!=null){
				tripId = mTrip.tripId;
				tripTitle = mTrip.title;
				tripDes = mTrip.describe;
				createTime = mTrip.createTime;
				coverImage = mTrip.coverImageUrl;
				collectCount = mTrip.collectCount;
				commentCount = mTrip.commentCount;
				shareUrl = mTrip.shareUrl;
				mDialog.showNewDialog(this);
				getMomentsFromNet(0);
			}			
		}catch(Exception e){			
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_iv:
			finish();
			break;
		case R.id.comment_tv:
			comment();//评论
			break;
		case R.id.share_iv:
			// Shares the current title, description, URL and cover, which broadcasts or the
			// trip-detail reply may have changed since launch.
			shareUtil.shareNewTrip(tripDes, tripTitle, shareUrl,coverImage);//分享游记
			break;
		case R.id.edit_iv:
			skipToEditPage();//编辑游记页面
			break;
		case R.id.collect_tv:
			collectAction();//收藏
			break;
		case R.id.local_edit_iv:
			skipToEditPage();//编辑本地游记
			break;
		default:
			break;
		}		
	}
	/**
	 * 跳转到编辑界面
	 */
	public void skipToEditPage(){
		Intent intent = new Intent(this,EditOnlineTripActivity.class);
		intent.putExtra("tripId", tripId);
		intent.putExtra("tripTitle", tripTitle);
		intent.putExtra("tripDes", tripDes);
		intent.putExtra("createTime", createTime);
		intent.putExtra("coverImage", coverImage);
		// Passes from as it stands after getLocalData, so trips opened with 0 or 3 send 0 here.
		intent.putExtra("from", from);
		startActivityForResult(intent, 5001);
	}
	/**
	 * 收藏游记
	 */
	public void collectAction() {
		// Nothing happens without a trip id; without a user id the login screen opens instead.
		if (!TextUtils.isEmpty(tripId)) {
			if(TextUtils.isEmpty(uid)){
				loginAcion();
			}else{
				CollectRequest collectRequest = new CollectRequest();
				RequestParams params = RequestParamUtil
						.getCollectTripRequestParams(uid, tripId, hostUid);
				collectRequest.setRequestParams(params);
				collectRequest.setHttpCmdCallback(new BaseRequest.HttpCmdCallback() {

					@Override
					public void onOkSuccess(Header[] headers,
							JSONObject conJsonObject) {
						// Only ret == 1 counts as success; any other value shows the st10 message
						// and leaves the counter unchanged.
						if (conJsonObject.optInt("ret") == 1) {
							Toast.makeText(getApplicationContext(),
									R.string.collect_success,
									Toast.LENGTH_SHORT).show();
							// The count is raised locally by one rather than read back from the
							// server.
							collectCount+=1;
							collect_tv.setText(String.valueOf(collectCount));
						}else{
							Toast.makeText(getApplicationContext(),
									R.string.st10, Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void onFailure(Header[] headers, byte[] responseBody,
							Throwable error) {
						Toast.makeText(getApplicationContext(),
								R.string.collect_failed, Toast.LENGTH_SHORT)
								.show();
					}
				});
				collectRequest.startRequest();
			}
		}
	}
	
	/**
	 * 发布评论
	 */
	public void comment(){
		// The login check comes first, so a logged-out user is sent to log in even when no trip id
		// is known.
		if(TextUtils.isEmpty(uid)){
			loginAcion();
		}else{
			if(!TextUtils.isEmpty(tripId)){
				Intent intent = new Intent(this,NewCommentActivity.class);
				Comment comment = editOnlineTrpHeadView.constructComment(tripId,null);
				intent.putExtra("comment", comment);
				startActivity(intent);
			}	
		}
	}
	/**
	 * 跳转登录
	 */
	public void loginAcion(){
		Intent intent = new Intent(this,LoginActivity.class);
		startActivity(intent);
	}
	
	

	@Override
	protected void onDestroy() {
		// Cleanup runs before super: the static data is cleared, the receiver is removed and the
		// pending request is cancelled.
		destoryStaticData();
		stopBroadcast();
		cancelRequest();
		super.onDestroy();
	}
	/**
	 * 清空静态数据
	 */
	public void destoryStaticData(){
		Configs.paths = null;
		if(Configs.mphpMoments!=null){
			// The shared list is emptied in place before the static reference is dropped.
			Configs.mphpMoments.clear();
			Configs.mphpMoments = null;
		}
	}

	@Override
	public void onRefresh() {
		
	}
	@Override
	public void onLoadMore() {
		
	}
}
