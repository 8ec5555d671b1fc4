/*
 * Binds notification entries to list rows and routes taps on them by notification type. setData
 * stores the caller's list. getView caches child views in a ViewHolder and fills avatar, name, two
 * titles, time and an optional comment. showViewByType then picks which extra views show for the
 * row's informType. Type 11 rows show an agree button whose tap, together with the row position,
 * is handed to the AgreeTeamClickCallback registered through setTeamClickCallback. Row taps open a
 * trip moment list, an activity detail page or a club detail page depending on type, and avatar
 * taps open another user's profile.
 */
package com.dorroria.ituji_new.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorroria.ituji_new.application.MApplication;
import com.dorroria.ituji_new.domain.InformModel;
import com.dorroria.ituji_new.tool.ImageCacheUtil;
import com.dorroria.ituji_new.tool.SharedPreferenceUtil;
import com.dorroria.ituji_new.tool.StringUtil;
import com.dorroria.ituji_new.ui.MomentListActivity;
import com.dorroria.ituji_new.ui.NewRiderActivityDetailActivity;
import com.dorroria.ituji_new.ui.NewRiderOtherPersonCenterActivity;
import com.dorroria.ituji_new.ui.RiderClubDetailActivity;
import com.dorroria.ituji_new.widget.CircleImageView;
import com.sysazo.qxzs.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MessageInformAdater extends BaseAdapter {
	/**
	 * Stores the caller's list itself. getCount reads it directly, so setData must come before the
	 * list view asks for rows.
	 */
	private List<InformModel> mInfromModels;
	private Context mContext;
	public LayoutInflater inflater;
	private SharedPreferenceUtil preferenceUtil;
	/**
	 * Read only when a type 11 row's agree button is tapped, so it has to be set by then.
	 */
	private AgreeTeamClickCallback teamClickCallback;
	
	
	public void setTeamClickCallback(AgreeTeamClickCallback teamClickCallback) {
		this.teamClickCallback = teamClickCallback;
	}

	public MessageInformAdater(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(context);
		preferenceUtil = new SharedPreferenceUtil(context);
	}
	
	/**
	 * A null argument becomes an empty list, so the adapter then reports 0 rows.
	 */
	public void setData(List<InformModel> infromModels) {
		if (infromModels == null) {
			this.mInfromModels = new ArrayList<InformModel>();
		} else {
			mInfromModels = infromModels;
		}
	}
	
	@Override
	public int getCount() {
		return mInfromModels.size();
	}

	@Override
	public InformModel getItem(int position) {
		return mInfromModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("null")
	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		// Recycled rows are rebound here. The time setter skips empty values, so it can keep the
		// previous row's text.
		ViewHolder holder = null;
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.message_inform_lv_item_layout, null);
			holder = new ViewHolder();
			holder.pic_iv = (ImageView) contentView.findViewById(R.id.pic_iv);
			holder.userimg = (CircleImageView) contentView.findViewById(R.id.userimg);
			holder.title_tv = (TextView) contentView.findViewById(R.id.title_tv);
			holder.trend_type_des_tv = (TextView) contentView.findViewById(R.id.trend_type_des_tv);
			holder.user_name_tv = (TextView) contentView.findViewById(R.id.user_name_tv);
			holder.time_tv = (TextView) contentView.findViewById(R.id.time_tv);
			holder.agree_rider_team_tv = (TextView) contentView.findViewById(R.id.agree_rider_team_tv);
			holder.comment_tv = (TextView) contentView.findViewById(R.id.comment_tv);
			contentView.setTag(holder);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}
		// Each bind sets the row's fields again and builds new listeners, so a recycled row always
		// acts on its current model.
		final InformModel infromModel = getItem(position);
		setHeadImageView(infromModel, holder.userimg);
		setName(infromModel,holder.user_name_tv);
		setPrefixTitle(infromModel,holder.trend_type_des_tv);
		setSuffixTitle(infromModel, holder.title_tv);
		setActivityTime(infromModel, holder.time_tv);
		setCommentInfo(infromModel, holder.comment_tv);
		showViewByType(infromModel, holder.pic_iv,holder.agree_rider_team_tv,position);
		holder.userimg.setOnClickListener(new MOnclickListener(infromModel));
		contentView.setOnClickListener(new MConvertViewOnclickListener(infromModel));
		
		return contentView;
	}
	
	/*
	 * 1 照片赞  3 回复照片 2 音频赞  4 回复音频  5 修改活动  6 取消活动  7 关注活动 8 参与活动
	 *  11 审核加入骑行队
		
		12 申请通过骑行队
		13 申请不通过骑行队
		14 移除骑行队
		15 设置官员骑行队
	 */
	public void showViewByType(final InformModel infromModel,ImageView iv,TextView team_agree,final int position){
		// Types 1–4 show the cover image and hide the agree button. Types 5–8 and 12–15 hide both
		// views, and only type 11 shows the button. Any other type leaves both views as they were.
		if(infromModel.informType == 1 || infromModel.informType == 2 || infromModel.informType == 3 || infromModel.informType == 4 ){
			iv.setVisibility(View.VISIBLE);
			team_agree.setVisibility(View.GONE);
			setImageView(infromModel,iv);
		}else if(infromModel.informType == 5 || infromModel.informType == 6 || infromModel.informType == 7 || infromModel.informType == 8){
			iv.setVisibility(View.GONE);
			team_agree.setVisibility(View.GONE);
		}else if(infromModel.informType == 11){///同意加入队伍活动
			iv.setVisibility(View.GONE);
			team_agree.setVisibility(View.VISIBLE);
			// A new listener is attached on each bind so that it captures this row's model and
			// position and passes both to the callback.
			team_agree.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					teamClickCallback.onAgreeEvent(infromModel,position);
				}
			});
			
		}else if(infromModel.informType == 12 || infromModel.informType == 13 || infromModel.informType == 14 || infromModel.informType == 15){
			iv.setVisibility(View.GONE);
			team_agree.setVisibility(View.GONE);
		}
	}
	
	public interface AgreeTeamClickCallback{
		void onAgreeEvent(InformModel infromModel,int position);
	}
	
	/**
	 * Unlike the other text setters, this one hides the view when the comment is empty instead of
	 * clearing its text, so rows without a comment take no space for it.
	 */
	public void setCommentInfo(InformModel infromModel,TextView tv){
		if(!TextUtils.isEmpty(infromModel.comment)){
			tv.setVisibility(View.VISIBLE);
			tv.setText(infromModel.comment);
		}else{
			tv.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 显示图片
	 */
	
	public void setImageView(InformModel infromModel,ImageView iv){
		String path = infromModel.coverImageUrl;
		// Requests a thumbnail one fifth of the screen width; with integer division, a width of
		// 1080 gives 1080/5 = 216.
		path = StringUtil.getNewPicUrl(path, MApplication.screenWidth/5, 75);
		ImageCacheUtil.getInstance().displayImage(path, iv);
	}
	
	public void setHeadImageView(InformModel infromModel,CircleImageView iv){
		String path = infromModel.headIconUrl;
		ImageCacheUtil.getInstance().displayHeaderImage1(path, iv);
	}
	
	/**
	 * Empty values clear the view so a recycled row drops the previous entry's name; the two title
	 * setters below work the same way.
	 */
	public void setName(InformModel infromModel,TextView tv){
		if(!TextUtils.isEmpty(infromModel.userName)){
			tv.setText(infromModel.userName);
		}else{
			tv.setText("");
		}
	}
	
	public void setPrefixTitle(InformModel infromModel,TextView tv){
		if(!TextUtils.isEmpty(infromModel.informTitle)){
			tv.setText(infromModel.informTitle);
		}else{
			tv.setText("");
		}
	}
	
	public void setSuffixTitle(InformModel infromModel,TextView tv){
		if(!TextUtils.isEmpty(infromModel.title)){
			tv.setText(infromModel.title);
		}else{
			tv.setText("");
		}
	}
	
	/**
	 * Skips empty values and leaves the view's current text in place.
	 */
	public void setActivityTime(InformModel infromModel,TextView tv){
		if(!TextUtils.isEmpty(infromModel.time)){
			tv.setText(infromModel.time);
		}
	}

	public class ViewHolder {
		CircleImageView userimg;
		ImageView pic_iv;
		TextView title_tv,user_name_tv,trend_type_des_tv,time_tv,agree_rider_team_tv,comment_tv;
	}
	
	public class MConvertViewOnclickListener implements View.OnClickListener {
		private InformModel infromModel;
		public MConvertViewOnclickListener(InformModel infromModel) {
			this.infromModel = infromModel;
		}

		/**
		 * Only types 1–4 log an analytics event here. Types 11–15 open the club page, passing
		 * groupId as the team ID and the entry's title as the team name. Types outside these
		 * groups do nothing.
		 */
		@Override
		public void onClick(View view) {
			if (infromModel.informType == 1 || infromModel.informType == 2 || infromModel.informType == 3||infromModel.informType == 4) {
				MobclickAgent.onEvent(mContext, "messageNotificationItemClick");
				String tripId = infromModel.tripId;
				Intent intent = new Intent(mContext,MomentListActivity.class);
				intent.putExtra("tripId", tripId);
				intent.putExtra("from", 0);
				mContext.startActivity(intent);
			}else if(infromModel.informType == 5 || infromModel.informType == 6 || infromModel.informType == 7 || infromModel.informType == 8){
				Intent intent = new Intent(mContext,NewRiderActivityDetailActivity.class);
				intent.putExtra("groupId", infromModel.groupId);
				mContext.startActivity(intent);
			}else if(infromModel.informType == 11 || infromModel.informType == 12 || infromModel.informType == 13 || infromModel.informType == 14 || infromModel.informType == 15){
				Intent intent = new Intent(mContext,RiderClubDetailActivity.class);
				intent.putExtra("teamId", infromModel.groupId);
				intent.putExtra("teamName", infromModel.title);
				mContext.startActivity(intent);
			}
		}
	}
	
	/**
	 * getView attaches this only to userimg, so the single switch case is the path that runs.
	 */
	public class MOnclickListener implements View.OnClickListener {
		private InformModel infromModel;
		public MOnclickListener(InformModel infromModel) {
			this.infromModel = infromModel;
		}
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.userimg:
					String ownUid = preferenceUtil.getUserID();
					// Concatenation turns uid into text for comparison with the stored user ID.
					// The profile opens only when a stored ID exists and differs from this uid;
					// otherwise a toast appears.
					String uid = ""+infromModel.uid;
					if(ownUid!=null && uid!=null && !uid.equals(ownUid)){
						Intent intent = new Intent(mContext,NewRiderOtherPersonCenterActivity.class);
						intent.putExtra("uid", uid);
						mContext.startActivity(intent);
					}else{
						Toast.makeText(mContext, "主人这是您自己的头像呢", Toast.LENGTH_SHORT).show();
					}
					break;
			}
		}
	}
}
