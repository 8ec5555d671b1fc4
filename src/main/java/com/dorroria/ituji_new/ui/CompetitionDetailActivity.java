/*
 * Shows one competition's details, fetched by the id passed in the launching Intent. initData
 * registers a payment-success receiver, labels the action button from the "from" extra and starts
 * the request. On a successful reply, setInfoData fills the basic info, the first group's schedule
 * and prize list, and the comments. The popup of groups, the prize-list toggle and the action
 * button then re-render parts of the page from the stored info. The receiver registered in
 * initData is unregistered in onDestroy.
 */
package com.dorroria.ituji_new.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dorroria.ituji_new.adapter.CompetitionDetailCommentListAdapter;
import com.dorroria.ituji_new.adapter.CompetitionGroupListAdapter;
import com.dorroria.ituji_new.adapter.CompetitionRankAwardListAdapter;
import com.dorroria.ituji_new.application.MApplication;
import com.dorroria.ituji_new.domain.CompetitionInfo;
import com.dorroria.ituji_new.tool.Configs;
import com.dorroria.ituji_new.tool.ImageCacheUtil;
import com.dorroria.ituji_new.tool.StringUtil;
import com.dorroria.ituji_new.tool.TimeUtil;
import com.dorroria.ituji_new.tool.UmengShareUtil;
import com.dorroria.ituji_new.widget.NoScrollListView;
import com.dorroria.ituji_new.widget.XScrollView;
import com.sysazo.ituji_new.mhttp.BaseRequest;
import com.sysazo.ituji_new.mhttp.GetCompetitionInfoDetailRequest;
import com.sysazo.ituji_new.mhttp.RequestParamUtil;
import com.sysazo.qxzs.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class CompetitionDetailActivity extends BaseActivity implements View.OnClickListener {
	private ImageView folder_iv;
	private TextView change_tv,comment_amount_tv;
	private TextView competition_name_tv,
	start_time_content_tv, apply_time_content_tv,
	location_content_tv, orgnizer_tv, orgnizer_content_tv,zu_title_tv,
	note_content_tv, zu_content_tv, find_rank_more_tv,
	find_comment_more_tv,check_note_total_tv;
	private ImageView route_iv;
	private NoScrollListView rank_award_lv, comment_lv;
	private PopupWindow popupWindow;
	/**
	 * Whether the prize list is expanded; flipped only by the find_rank_more_tv click, and only
	 * when a prize adapter exists.
	 */
	private boolean isRankSwitchOn;
	private UmengShareUtil shareUtil;
	private CompetitionRankAwardListAdapter rankAdapter;
	private CompetitionDetailCommentListAdapter adapter;
	/**
	 * Last successful server reply; stays null until the request succeeds, so click handlers that
	 * read it check for null first.
	 */
	private CompetitionInfo info;
	private XScrollView scrollView;
	/**
	 * Prize list of the group shown most recently, replaced whenever setGroupInfo runs for another
	 * group.
	 */
	private List<CompetitionInfo.Prize> tempData;
	/**
	 * Entry mode from the Intent, defaulting to 0; it picks both the action button's label and
	 * what that button does in onClick.
	 */
	private int from=0;
	private String competitionId;
	/**
	 * Read by the description layout listener but never set to true here, so the line-count check
	 * runs on every layout pass.
	 */
	boolean hasMesure = false;
	@Override
	public void loadLayout() {
		setContentView(R.layout.competition_detail_layout);
	}

	@Override
	public void findView() {
		setTitleBar();
		setXScrollView();
	}

	public void setTitleBar() {
		ImageView left_iv= (ImageView) findViewById(R.id.left_iv);
		TextView title_tv= (TextView) findViewById(R.id.title_tv);
		title_tv.setText("赛事详情");
		ImageView share_iv= (ImageView) findViewById(R.id.share_iv);
		TextView comment_tv=(TextView) findViewById(R.id.comment_tv);
		change_tv=(TextView) findViewById(R.id.change_tv);

		left_iv.setOnClickListener(this);
		share_iv.setOnClickListener(this);
		comment_tv.setOnClickListener(this);
		change_tv.setOnClickListener(this);
	}

	public void setXScrollView() {
		// The scroll view gets its content from a separately inflated layout, so every content
		// view is looked up on that view, not on the activity.
		scrollView = (XScrollView) findViewById(R.id.xScrollView);
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.competition_detail_scrollview_content_layout, null);
		initScrollContentView(contentView);
		scrollView.setView(contentView);
		// Both pull gestures are turned off because the page loads once in initData.
		scrollView.setPullLoadEnable(false);
		scrollView.setPullRefreshEnable(false);
	}

	public void initScrollContentView(View view) {
		folder_iv = (ImageView) view.findViewById(R.id.folder_iv);
		rank_award_lv = (NoScrollListView) view.findViewById(R.id.lv);
		comment_lv = (NoScrollListView) view.findViewById(R.id.comment_lv);
		competition_name_tv = (TextView) view.findViewById(R.id.competition_name_tv);
		start_time_content_tv = (TextView) view.findViewById(R.id.start_time_content_tv);
		apply_time_content_tv = (TextView) view.findViewById(R.id.apply_time_content_tv);
		location_content_tv = (TextView) view.findViewById(R.id.location_content_tv);
		orgnizer_tv = (TextView) view.findViewById(R.id.orgnizer_tv);
		orgnizer_content_tv = (TextView) view.findViewById(R.id.orgnizer_content_tv);
		zu_title_tv = (TextView) view.findViewById(R.id.zu_title_tv);
		note_content_tv = (TextView) view.findViewById(R.id.note_content_tv);
		zu_content_tv = (TextView) view.findViewById(R.id.zu_content_tv);
		find_rank_more_tv = (TextView) view.findViewById(R.id.find_rank_more_tv);
		find_comment_more_tv = (TextView) view.findViewById(R.id.find_comment_more_tv);
		comment_amount_tv= (TextView) view.findViewById(R.id.comment_amount_tv);
		route_iv=(ImageView) view.findViewById(R.id.route_iv);
		check_note_total_tv=(TextView) view.findViewById(R.id.check_note_total_tv);
		
		zu_content_tv.setOnClickListener(this);
		zu_title_tv.setOnClickListener(this);
		find_rank_more_tv.setOnClickListener(this);
		find_comment_more_tv.setOnClickListener(this);
		check_note_total_tv.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// Registered before the request so a payment completed in a later screen can close this
		// one; onDestroy undoes it.
		startBroadcast();
		from=getIntent().getIntExtra("from", 0);
		// Mode 2 also hides the button, so its label is never seen; values other than 0, 1 and 2
		// keep the layout's own label.
		if(from==0){
			change_tv.setText("立即报名");
		}else if(from==1){
			change_tv.setText("围观赛事");
		}else if(from==2){
			change_tv.setText("查询成绩");
			change_tv.setVisibility(View.GONE);
		}
		competitionId=getIntent().getStringExtra("competitionId");
		getData(competitionId);
	}
	
	public void setInfoData(CompetitionInfo info){
		setBasicInfo(info);
		// Only the first group is rendered at first; the others are reached through showWindow's
		// popup.
		if (info.competitionType!=null&&info.competitionType.size()>0) {
			setGroupInfo(info.competitionType.get(0));
		}
		setCommentData(info);
	}

	public void getData(String competitionId) {
		dialog.showNewDialog(this);
		GetCompetitionInfoDetailRequest request=new GetCompetitionInfoDetailRequest();
		request.setRequestParams(RequestParamUtil.getCompetitionInfoDetailParam(competitionId));
		request.setHttpCmdCallback(new BaseRequest.HttpCmdCallback() {
			@Override
			public void onOkSuccess(Header[] headers, JSONObject conJsonObject) {
				// Skips all view updates if the activity was torn down while the request was in
				// flight, because the views may no longer be usable.
				if(!isBaseDestory){
					dialog.cancelNewDialog();
					// Only a reply whose ret field is 1 is parsed; any other value closes the
					// dialog and leaves the page empty with no message.
					if(conJsonObject.optInt("ret")==1){
						info=CompetitionInfo.getCompetitionInfo(conJsonObject);
						if (info!=null) {
							setInfoData(info);
						}
					}
				}
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody,
					Throwable error) {
				dialog.cancelNewDialog();
				// The duration argument 0 is Toast.LENGTH_SHORT.
				Toast.makeText(getApplicationContext(), R.string.neterr, 0).show();
			}
		});
		request.startRequest();
	}
	
	public void startBroadcast(){
		IntentFilter filter = new IntentFilter();  
	    filter.addAction("competition_pay_success");  
	    registerReceiver(broadcastReceiver, filter);  
	}
	
	public void stopBroadcast(){
		if (broadcastReceiver!=null) {
			unregisterReceiver(broadcastReceiver);
		}
	}

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {  
	     @Override  
	     public void onReceive(Context context, Intent intent) {  
	    	 // Closing this screen on payment success keeps a finished sign-up from returning the
	    	 // user to the detail page.
	    	 if(intent.getAction().equals("competition_pay_success")){  
	    		 finish();
	    	 }  
	     }
	 };
	public void setBasicInfo(CompetitionInfo info) {
		String competitionDescUrl=info.competitionDescUrl;
		if (!TextUtils.isEmpty(info.competitionName)) {
			competition_name_tv.setText(info.competitionName);
		}

		// The competition times are checked after conversion, and the range is shown only if both
		// convert to non-empty text.
		String startTime = TimeUtil.getCompetitionTime(info.competitionStartTime,
				"yyyy-MM-dd HH:mm");
		String endTime = TimeUtil.getCompetitionTime(info.competitionEndTime,
				"yyyy-MM-dd HH:mm");
		if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
			start_time_content_tv.setText(startTime + "-" + endTime);
		}

		// The enrolment times are checked before conversion instead, so an empty converted value
		// can still appear in the range.
		if (!TextUtils.isEmpty(info.enrollStartTime)
				&& !TextUtils.isEmpty(info.enrollEndTime)) {
			String convertStartTime = TimeUtil.getCompetitionTime(
					info.enrollStartTime, "yyyy-MM-dd HH:mm");
			String convertEndTime = TimeUtil.getCompetitionTime(
					info.enrollEndTime, "yyyy-MM-dd HH:mm");
			apply_time_content_tv.setText(convertStartTime + "-"
					+ convertEndTime);
		}

		if (!TextUtils.isEmpty(info.cityName)) {
			location_content_tv.setText(info.cityName);
		}

		if (!TextUtils.isEmpty(info.sponsorInfo)) {
			orgnizer_content_tv.setText(info.sponsorInfo);
		}

		if (!TextUtils.isEmpty(info.competitionDesc)) {
			note_content_tv.setText(info.competitionDesc);
			// Line count is only known after layout, so it is read in a global layout listener,
			// not right after setText.
			ViewTreeObserver vto=note_content_tv.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					if(!hasMesure){
						int maxLines=4;
						int lines=note_content_tv.getLineCount();
						// With a six-line description, 6 > 4 makes the "read all" link visible;
						// nothing here hides it again for a shorter text.
						if(lines>maxLines){
							check_note_total_tv.setVisibility(View.VISIBLE);
						}
					}
				}
			});
		}

		setZuTitle(info);
		
		if (info.coverImage!=null&&!TextUtils.isEmpty(info.coverImage.imageUrl)) {
			String folderPath=info.coverImage.imageUrl;
			// Requests a resized image URL at one third of the screen width, so a 1080 px wide
			// screen asks for 360.
			String path=StringUtil.getNewPicUrl(folderPath, MApplication.screenWidth/3, 75);
			ImageCacheUtil.getInstance().displayImage(path, folder_iv);
		}
	}
	public void setZuTitle(CompetitionInfo info){
		if (info.competitionType!=null&&info.competitionType.size()>0 ) {
			CompetitionInfo.CompetitionType type=info.competitionType.get(0);
			if (!TextUtils.isEmpty(type.typeName)) {
				zu_title_tv.setText(type.typeName);
			}
		}
	}

	
	/**
	 * Builds a four-line summary from the group's fields by string concatenation; a distance of 21
	 * gives the line "距离：21km". It also loads the route image and rebuilds the prize list.
	 */
	public void setGroupInfo(CompetitionInfo.CompetitionType type) {
		if (type!=null) {	
			String goTime="出发时间："+type.groupStartTime+"\n";
			String endTime="关门时间："+type.groupEndTime+"\n";
			String distance="距离："+type.distance+"km\n";
			String pCount="人数："+type.maxNum;
			zu_content_tv.setText(goTime+endTime+distance+pCount);
			ImageCacheUtil.getInstance().displayImage(type.routeImgUrl, route_iv);
			setRankAwardData(type);
		}
	}
	
	public void setRankAwardData(CompetitionInfo.CompetitionType type){
		// Clearing the adapter and hiding the link first means a group with no prizes leaves an
		// empty list, not the previous group's prizes.
		tempData = type.prize;
		rank_award_lv.setAdapter(null);
		find_rank_more_tv.setVisibility(View.GONE);
		if (tempData != null) {
			int typeSize = tempData.size();
			if (typeSize > 0) {
				// The "more" link appears at 5 or more prizes, e.g. 5 shows it and 4 hides it,
				// while comments need more than 5.
				if (typeSize >= 5) {
					find_rank_more_tv.setVisibility(View.VISIBLE);
				} else {
					find_rank_more_tv.setVisibility(View.GONE);
				}

				// A new adapter is made for each group, but isRankSwitchOn is not reset, so the
				// link icon can disagree with the new list.
				rankAdapter = new CompetitionRankAwardListAdapter(this);
				rankAdapter.setData(tempData);
				rank_award_lv.setAdapter(rankAdapter);
			}
		}
	}

	public void setRankTvState(boolean isOn) {
		if (isOn) {
			 // setCompoundDrawables uses the drawable's bounds, so they must be set to its
			 // intrinsic size or the icon will not show.
			 Drawable drawable = getResources().getDrawable(R.drawable.competition_drop_up_icon); 
			 drawable.setBounds(0, 0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
			 find_rank_more_tv.setCompoundDrawables(drawable, null, null,null);
		} else {
			 Drawable drawable = getResources().getDrawable(R.drawable.competition_drop_down_icon); 
			 drawable.setBounds(0, 0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
			 find_rank_more_tv.setCompoundDrawables(drawable, null, null,null);
		}
	}

	public void setCommentData(CompetitionInfo info) {
		if (info.comments!=null) {
			// With 6 comments the link is shown, with exactly 5 it is hidden; the count label
			// always shows the full list size.
			if (info.comments.size() > 5) {
				find_comment_more_tv.setVisibility(View.VISIBLE);
			} else {
				find_comment_more_tv.setVisibility(View.GONE);
			}
			comment_amount_tv.setText(String.valueOf(info.comments.size()));
			adapter = new CompetitionDetailCommentListAdapter(this);
			// The adapter is told its container mode and competition id so its own actions can
			// refer to this competition.
			adapter.setFrom(1);
			adapter.setCompetitionId(competitionId);
			adapter.setData(info.comments);
			comment_lv.setAdapter(adapter);
		}else{
			find_comment_more_tv.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Copies the current uid into the comment adapter on every resume, e.g. after the user
		// logs in from a screen started here.
		if (adapter!=null) {
			adapter.setUid(uid);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes the result to the share library's single sign-on handler for this request code so
		// a share login started in shareCompetition can finish; shareUtil exists only after a
		// share tap.
		if (shareUtil.getController() != null) {
			UMSsoHandler ssoHandler = shareUtil.getController().getConfig()
					.getSsoHandler(requestCode);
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
		case R.id.comment_tv:
			skipToComment();
			break;
		case R.id.share_iv:
			shareCompetition();
			break;
		case R.id.change_tv:
			// Every mode of the action button needs a logged-in user; otherwise the login screen
			// opens and nothing else happens.
			if(!TextUtils.isEmpty(uid)){
				if (from==0) {
					// The selected competition is passed to the next screen through a static
					// field, not an Intent extra.
					Configs.info=info;
					Intent intent = new Intent(this,CompetitionChooseGroupActivity.class);
					startActivity(intent);
				}else if(from==1){
					skipToComment();
				}else if(from==2){
					Intent tempIntent=new Intent(this,CompetitionChooseGroupResultActivity.class);
					startActivity(tempIntent);
				}
			}else{
				startActivity(new Intent(this,LoginActivity.class));
			}
			break;
		case  R.id.check_note_total_tv:
			if (info!=null) {
				String title="赛事须知";
				skipToWeb(info.competitionDescUrl, title);
			}
			break;
		case R.id.zu_title_tv:
			if (info!=null) {
				showWindow(zu_title_tv, info);
			}
			
			break;
		case R.id.find_rank_more_tv:
			 /*
			 	  本地事件开关
			 	  展开奖励预算表
			 	  更改标记位
			 	  更改按钮的图标
			 */ 
			if(isRankSwitchOn){
				if(rankAdapter!=null){		
					rankAdapter.setSwitchState(false);
					rankAdapter.notifyDataSetChanged();
					isRankSwitchOn=false;
					setRankTvState(isRankSwitchOn);	
				}
			}else{
				if(rankAdapter!=null){		
					rankAdapter.setSwitchState(true);
					rankAdapter.notifyDataSetChanged();
					isRankSwitchOn=true;
					setRankTvState(isRankSwitchOn);
				}
			}
			break;
		case R.id.find_comment_more_tv:
			MobclickAgent.onEvent(this, "competitionCommentClick");
			skipToComment();
			break;
		default:
			break;
		}
	}
	
	public void shareCompetition(){
		// The share helper is created on first use and reused afterwards; onActivityResult relies
		// on the same instance.
		if (shareUtil==null) {
			shareUtil=new UmengShareUtil(this);
		}
		if (info!=null) {
			String coverImage=null;
			CompetitionInfo.CoverImage coverImageInfo=info.coverImage;
			if (coverImageInfo!=null) {
				coverImage=coverImageInfo.imageUrl;
			}
			// A missing cover image is passed on as null, not skipped.
			shareUtil.shareNewTrip(info.competitionDesc, info.competitionName, info.shareUrl, coverImage);
		}
	}
	
	public void skipToWeb(String competitionNoteUrl,String title){
		Intent intent=new Intent(this,WebNativeActivity.class);
		intent.putExtra("webUrl", competitionNoteUrl);
		intent.putExtra("title", title);
		startActivity(intent);
	}
	
	public void skipToComment(){
		// Commenting requires a uid; without one the user goes to the login screen.
		if (TextUtils.isEmpty(uid)) {
			startActivity(new Intent(this, LoginActivity.class));
			return;
		}
		Intent commentIntent = new Intent(this,CompetitionCommentActivity.class);
		commentIntent.putExtra("competitionId", competitionId);
		startActivity(commentIntent);
	}
	
	public void showWindow(final TextView parent_tv,final CompetitionInfo info){
		if (info.competitionType!=null&&info.competitionType.size()>0) {
			// The popup and its list are built once, from the info passed on the first call, and
			// reused for later opens.
			if (popupWindow==null) {
				View view=((LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.competition_group_list_layout, null);
				ListView lv_group=(ListView) view.findViewById(R.id.group_lv);
				CompetitionGroupListAdapter adapter=new CompetitionGroupListAdapter(this);
				adapter.setData(info.competitionType);
				lv_group.setAdapter(adapter);
				// The popup is as wide as the group title it drops from, with height fitted to the
				// list.
				popupWindow = new PopupWindow(view,parent_tv.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
				lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> adapterView, View view,
							int position, long id) {
						if (popupWindow != null && popupWindow.isShowing()) {
							popupWindow.dismiss();
						}
						// Picking a group renames the title and re-renders that group's schedule,
						// route and prizes, then closes the popup.
						parent_tv.setText(info.competitionType.get(position).typeName);
						setGroupInfo(info.competitionType.get(position));
						
					}
				});
			}
			// On older Android versions a background drawable is needed, along with focus and
			// outside-touch, for a tap outside to dismiss the popup.
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			final int[] location = new int[2];
			parent_tv.getLocationOnScreen(location);
			final int x = location[0];
			final int y = location[1];
			// The horizontal offset passed is the anchor's own x position on screen.
			popupWindow.showAsDropDown(parent_tv, x, 0);
			// The arrow points up while the popup is open, and the dismiss listener turns it back
			// down however the popup closes.
			setTextViewDrawable(zu_title_tv, true);
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				
				@Override
				public void onDismiss() {
					setTextViewDrawable(zu_title_tv,false);
				}
			});
		}
	}
	
	/**
	 * Shared icon toggle: true selects the up arrow, false the down arrow, and the bounds are set
	 * so setCompoundDrawables can draw it.
	 */
	public void setTextViewDrawable(TextView tv,boolean isSwitchOn){	
		Drawable drawable;
		if(isSwitchOn){
			 drawable= getResources().getDrawable(R.drawable.competition_drop_up_icon); 
		}else{
			 drawable= getResources().getDrawable(R.drawable.competition_drop_down_icon); 
		}
		 drawable.setBounds(0, 0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
		 tv.setCompoundDrawables(drawable, null, null,null);
	} 

	@Override
	protected void onDestroy() {
		// Unregistering pairs with startBroadcast, and closing the loading dialog keeps it from
		// outliving the window.
		stopBroadcast();
		dialog.cancelNewDialog();
		super.onDestroy();
	}
}
