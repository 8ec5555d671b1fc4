/*
 * Header view for a team detail screen. It inflates its layout into itself, fills it from a
 * MyCompetitionTeamDetail, and routes taps to other screens or to follow and unfollow requests.
 * setHeaderData stores the team id, owner id, avatar URL, follow state and team object in fields
 * that onClick reads later, so it should run before the user taps. The signed-in user id is read
 * once in findView and compared with the owner id to show either the edit button or the follow
 * button. focusAction sends a request and, when ret is 1, flips isFollowed and redraws the follow
 * button.
 */
package com.dorroria.ituji_new.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorroria.ituji_new.application.MApplication;
import com.dorroria.ituji_new.domain.CompetitionTeam;
import com.dorroria.ituji_new.domain.MyCompetitionTeamDetail;
import com.dorroria.ituji_new.tool.ImageCacheUtil;
import com.dorroria.ituji_new.tool.SharedPreferenceUtil;
import com.dorroria.ituji_new.tool.StringUtil;
import com.dorroria.ituji_new.ui.CheckLargePictureActivity;
import com.dorroria.ituji_new.ui.EditMyCompetitionTeamActivity;
import com.dorroria.ituji_new.ui.FansActivity;
import com.dorroria.ituji_new.ui.MyCompetitionTeamMemberActivity;
import com.sysazo.ituji_new.mhttp.BaseRequest;
import com.sysazo.ituji_new.mhttp.FocusMyCompetitionTeamRequest;
import com.sysazo.ituji_new.mhttp.RequestParamUtil;
import com.sysazo.ituji_new.mhttp.UnFocusMyCompetitionTeamRequest;
import com.sysazo.qxzs.R;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 赛事团队详情
 * 
 *
 */
public class MyCompetitionTeamDetailHeadView extends RelativeLayout implements
		View.OnClickListener {
	private ImageView head_bg;
	private CircleImageView useimg;
	private TextView team_name_tv, fan_count_tv,edit_tv,focus_tv;
	private String headUrl ,teamId, teamOwnId;
	private TextView competition_report_tv,id_tv,city_tv,club_count_tv,award_count_tv,competition_count_tv;
	/**
	 * Holds the follow state from the detail data and changes only after a successful request; it
	 * decides whether a tap follows or unfollows.
	 */
	private boolean isFollowed;
	/**
	 * User id read when the view is built; while it is empty, tapping the follow button does
	 * nothing.
	 */
	private String uid;
	private CompetitionTeam teamInfo;
	
	
	public MyCompetitionTeamDetailHeadView(Context context) {
		super(context);
		initView();
	}

	@SuppressLint("NewApi")
	public MyCompetitionTeamDetailHeadView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public MyCompetitionTeamDetailHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	/**
	 * Inflates with a null parent and adds the result with explicit params, so the layout root
	 * becomes a child of this RelativeLayout that matches its width.
	 */
	private void initView() {
		// 第一步：装载自定义的布局文件
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.my_competition_detail_headview, null);

		// 第二步：将已加载的布局文件添加到继已有继承类中
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		addView(view, params);

		// 第三步初始化子组件
		findView(view);

	}

	/**
	 * 初始化子组件
	 * 
	 * @param view
	 */
	public void findView(View view) {
		// Read only here, so a user change after construction is not picked up by this view.
		uid = new SharedPreferenceUtil(getContext()).getUserID();
		head_bg 			= (ImageView) 		view.findViewById(R.id.head_bg);
		edit_tv				= (TextView) 		view.findViewById(R.id.edit_tv);
		useimg 				= (CircleImageView) view.findViewById(R.id.useimg);
		team_name_tv 		= (TextView) 		view.findViewById(R.id.team_name_tv);
		fan_count_tv 		= (TextView) 		view.findViewById(R.id.fan_count_tv);
		focus_tv			= (TextView)		view.findViewById(R.id.focus_tv);
		id_tv 				= (TextView) 		view.findViewById(R.id.id_tv);
		city_tv 			= (TextView) 		view.findViewById(R.id.city_tv);
		competition_report_tv = (TextView) 		view.findViewById(R.id.competition_report_tv);
		club_count_tv 		= (TextView) 		view.findViewById(R.id.club_count_tv);
		award_count_tv 		= (TextView) 		view.findViewById(R.id.award_count_tv);
		competition_count_tv = (TextView) 		view.findViewById(R.id.competition_count_tv);

		useimg.setOnClickListener(this);
		focus_tv.setOnClickListener(this);
		fan_count_tv.setOnClickListener(this);

		// club_rl and rl2 are not kept as fields; they serve only to route clicks to onClick.
		view.findViewById(R.id.club_rl).setOnClickListener(this);
		view.findViewById(R.id.rl2).setOnClickListener(this);
		edit_tv.setOnClickListener(this);
	}

	public void setHeaderData(MyCompetitionTeamDetail detail) {
		// Without teamInfo, no team field, follow state or button visibility is set, but the
		// achievement part below still runs.
		if (detail.teamInfo != null) {
			teamInfo = detail.teamInfo;
			headUrl = teamInfo.avatar;
			ImageCacheUtil.getInstance().displayHeaderImage1(teamInfo.avatar,
					useimg);
			// The background loads only when a URL is present, using the URL that
			// StringUtil.getNewPicUrl builds from the screen width and 90; otherwise head_bg keeps
			// what the layout gives it.
			if (!TextUtils.isEmpty(teamInfo.backgroundImage)) {
				ImageCacheUtil.getInstance().displayImage(
						StringUtil.getNewPicUrl(teamInfo.backgroundImage,
								MApplication.screenWidth, 90), head_bg);
			}
			// 粉丝数
			fan_count_tv.setText(String.valueOf(teamInfo.fansCount));

			// 团队名称
			team_name_tv.setText(teamInfo.teamName);
			//团队ID
			teamId = teamInfo.teamId;
			id_tv.setText("ID："+teamInfo.teamId);
			//所在城市
			if(!TextUtils.isEmpty(teamInfo.cityName)){
				city_tv.setText(teamInfo.cityName);
			}
			//参赛报告
			if(!TextUtils.isEmpty(teamInfo.notice)){
				competition_report_tv.setText(teamInfo.notice);
			}
			//参赛俱乐部
			club_count_tv.setText(String.valueOf(teamInfo.membersCount)+"人");
			
			//是否关注
			isFollowed = detail.isFollowed;
			setFocusInfo(isFollowed);
			//编辑按钮显示
			teamOwnId = teamInfo.ownerUid;
			// The edit and follow buttons are set as opposites: when uid equals the owner id only
			// edit shows, otherwise only follow shows.
			setEditTvState(uid, teamOwnId, edit_tv);
			setFocusTvState(uid, teamOwnId, focus_tv);
		}
		
		//赛事成绩部分
		if (detail.archievementInfo != null) {
			//参赛次数
			competition_count_tv.setText(String.valueOf(detail.archievementInfo.archievementCount));
			//获得奖金
			award_count_tv.setText(detail.archievementInfo.totalBonus+"元");
		}
	}
	
	/**
	 * 设置编辑按钮状态-车队主人
	 */
	public void setEditTvState(String currentUid , String creatTeamUserId , TextView tv){
		//当前用户ID != 车队创建者的ID需要隐藏编辑按钮
		if(TextUtils.equals(currentUid, creatTeamUserId)){
			tv.setVisibility(View.VISIBLE);
		}else{
			tv.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 设置关注按钮状态
	 */
	public void setFocusTvState(String currentUid , String creatTeamUserId , TextView tv){
		//当前用户是车队创建者时需要隐藏关注按钮
		if(TextUtils.equals(currentUid, creatTeamUserId)){
			tv.setVisibility(View.GONE);
		}else{
			tv.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 初始化 关注按钮信息
	 */
	public void setFocusInfo(boolean isFollowed){
		// When not followed, the button shows the icon and the follow label; when followed, it
		// shows the followed label with no icon, and the -1 tells setLeftDrawable to clear the
		// icon.
		if(!isFollowed){
			setLeftDrawable(R.drawable.p_center_focus_icon,  focus_tv);
			focus_tv.setText("关注");
		}else{
			setLeftDrawable(-1,  focus_tv);
			focus_tv.setText("已关注");
		}
	}
	
	/**
	 * 动态设置左边drawable，resId为-1时清除
	 * @param resId
	 * @param tv
	 */
	public void setLeftDrawable(int resId , TextView tv){
		// -1 serves as the clear signal. setCompoundDrawables uses the bounds the caller sets,
		// hence setBounds with the drawable's minimum size.
		if(resId == -1){
			tv.setCompoundDrawables(null, null, null, null);
		}else{
            // Resources come from the application instance, not from this view's context.
            Resources res = MApplication.getInstance().getResources();
            Drawable img_off = res.getDrawable(resId);
            img_off.setBounds(0, 0, img_off.getMinimumWidth(),img_off.getMinimumHeight());
            tv.setCompoundDrawables(img_off, null, null, null);
		}
	}
	
	

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.rl2:
			Intent teamIntent = new Intent(getContext(),
					FansActivity.class);
			teamIntent.putExtra("teamId", teamId);
			getContext().startActivity(teamIntent);
			break;
		case R.id.useimg:
			// The avatar opens the large picture only when setHeaderData has stored a non-empty
			// avatar URL.
			if(!TextUtils.isEmpty(headUrl)){
				Intent intent = new Intent(getContext(),
						CheckLargePictureActivity.class);
				intent.putExtra("picUrl", headUrl);
				getContext().startActivity(intent);
			}
			
			break;
		// The member screen gets both the team id and the owner id.
		case R.id.club_rl:
			Intent intent = new Intent(getContext(),
					MyCompetitionTeamMemberActivity.class);
			intent.putExtra("teamId", teamId);
			intent.putExtra("teamOwnId", teamOwnId);
			getContext().startActivity(intent);
			break;
		case R.id.focus_tv:
			// Nothing happens for an empty uid. The request type follows the cached isFollowed: 1
			// follows and 2 unfollows.
			if(!TextUtils.isEmpty(uid)){
				if(!isFollowed){
					focusAction(1 , uid , teamId);
				}else{
					focusAction(2 , uid , teamId);
				}
			}
			
			break;
		case R.id.edit_tv:
			Intent intent1 = new Intent(getContext(),
					EditMyCompetitionTeamActivity.class);
			// The whole CompetitionTeam goes in as an extra, so it must be Serializable or
			// Parcelable; it is null if setHeaderData had no teamInfo.
			intent1.putExtra("team", teamInfo);
			getContext().startActivity(intent1);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 动作：1关注，2取消关注
	 */
	public void focusAction(final int type,String uid , String teamId){
		// Any type other than 1 builds the unfollow request, and both requests take the same
		// parameters from RequestParamUtil.
		BaseRequest request ;
		if (type == 1) {
			request = new FocusMyCompetitionTeamRequest();
		} else {
			request = new UnFocusMyCompetitionTeamRequest();
		}
		request.setRequestParams(RequestParamUtil.getFocusCompetitionTeamParam(uid, teamId));
		request.setHttpCmdCallback(new BaseRequest.HttpCmdCallback() {
			@Override
			public void onOkSuccess(Header[] headers, JSONObject conJsonObject) {
				// Only a ret of 1 changes isFollowed and the button. Any other ret keeps the
				// current state and shows the server msg when there is one.
				if (conJsonObject.optInt("ret") == 1) {
					if (type == 1) {
						Toast.makeText(getContext(), "关注成功",
								Toast.LENGTH_SHORT).show();
						isFollowed = true;
					} else if (type == 2) {
						Toast.makeText(getContext(), "取消关注成功",
								Toast.LENGTH_SHORT).show();
						isFollowed = false;
					}
					setFocusInfo(isFollowed);
				} else {
					String msg = conJsonObject.optString("msg");
					if (!TextUtils.isEmpty(msg)) {
						Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
					}
				}
			}

			// On failure nothing is shown, and isFollowed and the button stay unchanged.
			@Override
			public void onFailure(Header[] headers, byte[] responseBody,
					Throwable error) {
			}
		});
		request.startRequest();
	}

}
