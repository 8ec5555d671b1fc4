/*
 * Fills message-list rows, one InformModel each, and routes taps by informType. Types 1 to 4 go to
 * the comment screen, 5 to 8 to an activity detail screen keyed by groupId, and 11 to 15 to a team
 * detail screen; other types get no navigation. getView runs small binders for avatar, name,
 * description, time, comment and picture, then attaches listeners. The avatar opens another user's
 * profile, and the row and reply button open the target screen. The picture puts a one-element
 * moment list into the static Configs.mphpMoments before starting MomentDetailActivity.
 */
package com.dorroria.ituji_new.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorroria.ituji_new.application.MApplication;
import com.dorroria.ituji_new.domain.Comment;
import com.dorroria.ituji_new.domain.InformModel;
import com.dorroria.ituji_new.domain.MPHPMoment;
import com.dorroria.ituji_new.tool.Configs;
import com.dorroria.ituji_new.tool.ImageCacheUtil;
import com.dorroria.ituji_new.tool.SharedPreferenceUtil;
import com.dorroria.ituji_new.tool.StringUtil;
import com.dorroria.ituji_new.ui.MomentDetailActivity;
import com.dorroria.ituji_new.ui.NewCommentActivity;
import com.dorroria.ituji_new.ui.NewRiderActivityDetailActivity;
import com.dorroria.ituji_new.ui.NewRiderOtherPersonCenterActivity;
import com.dorroria.ituji_new.ui.RiderClubDetailActivity;
import com.dorroria.ituji_new.widget.CircleImageView;
import com.sysazo.qxzs.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class TripMessageAdapter extends BaseAdapter {
	public LayoutInflater inflater;
	private List<InformModel> mInfromModels;
	private Context mContext;
	private SharedPreferenceUtil preferenceUtil;

	public TripMessageAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(context);
		preferenceUtil = new SharedPreferenceUtil(context);
	}

	/**
	 * A null list becomes an empty one so getCount never sees null; otherwise the caller's list is
	 * used directly.
	 */
	public void setData(List<InformModel> infromModels) {
		if (infromModels == null) {
			mInfromModels = new ArrayList<InformModel>();
		} else {
			this.mInfromModels = infromModels;
		}
	}
	
	/**
	 * Empties the list and refreshes the view straight away.
	 */
	public void clearData(){
		if (mInfromModels != null) {
			mInfromModels.clear();
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mInfromModels.size();
	}

	/**
	 * Narrows the return type to InformModel so getView can use the item without a cast.
	 */
	@Override
	public InformModel getItem(int position) {
		return mInfromModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHolder holder;
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.trip_message_lv_item_layout, null);
			holder = new ViewHolder();
			holder.pic_iv = (ImageView) contentView.findViewById(R.id.pic_iv);
			holder.userimg = (CircleImageView) contentView.findViewById(R.id.userimg);
			holder.title_tv = (TextView) contentView.findViewById(R.id.title_tv);
			holder.trend_type_des_tv = (TextView) contentView.findViewById(R.id.trend_type_des_tv);
			holder.user_name_tv = (TextView) contentView.findViewById(R.id.user_name_tv);
			holder.time_tv = (TextView) contentView.findViewById(R.id.time_tv);
			holder.comment_tv = (TextView) contentView.findViewById(R.id.comment_tv);
			holder.reply_tv = (TextView) contentView.findViewById(R.id.reply_tv);
			contentView.setTag(holder);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}
		
		final InformModel informModel = getItem(position);
		
		setHeadImageView(informModel, holder.userimg);
		setName(informModel, holder.user_name_tv);
		setTextState(holder.trend_type_des_tv, informModel);
		setActivityTime(informModel, holder.time_tv);
		setCommentInfo(informModel, holder.comment_tv); //赋值  comment_tv
		showViewByType(informModel, holder.pic_iv);
		holder.userimg.setOnClickListener(new MOnclickListener(informModel));
		// The whole row and the reply button share one listener class, which tells them apart by
		// view id to decide whether the new comment replies to someone.
		contentView.setOnClickListener(new MConvertViewOnclickListener(informModel));	
		holder.reply_tv.setOnClickListener(new MConvertViewOnclickListener(informModel));	
		
		holder.pic_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The static list must be set before the activity starts, since the intent carries
				// no extras.
				Configs.mphpMoments = constructMoment(informModel);
				mContext.startActivity(new Intent(mContext, MomentDetailActivity.class));
			}
		});
		
		return contentView;
	}

	/**
	 * Wraps the message's cover image URL in one MPHPMoment for the detail screen.
	 */
	public List<MPHPMoment> constructMoment(InformModel informModel){
		List<MPHPMoment> moments = new ArrayList<MPHPMoment>();
		MPHPMoment moment = new MPHPMoment();
		moment.imageUrl = informModel.coverImageUrl;
		moments.add(moment);
		return moments;
	}
	
	public class ViewHolder {
		private ImageView pic_iv;
		private CircleImageView userimg; 
		private TextView title_tv, trend_type_des_tv, user_name_tv, time_tv, comment_tv, reply_tv;
	}
	
	/**
	 * Types 2 to 4 show and load the cover. Type 1 hides the view but still starts loading into
	 * it. Types 5 to 8 and 11 to 15 hide it. Any other type leaves the visibility a recycled row
	 * already had.
	 */
	public void showViewByType(InformModel infromModel, ImageView iv) {
		if (infromModel.informType == 1 || infromModel.informType == 2
				|| infromModel.informType == 3 || infromModel.informType == 4) {
			if(infromModel.informType == 1){
				iv.setVisibility(View.GONE);
			}else{
				iv.setVisibility(View.VISIBLE);
			}
			setImageView(infromModel, iv);
		} else if (infromModel.informType == 5 || infromModel.informType == 6
				|| infromModel.informType == 7 || infromModel.informType == 8) {
			iv.setVisibility(View.GONE);
		} else if (infromModel.informType == 11 || infromModel.informType == 12 || infromModel.informType == 13
				|| infromModel.informType == 14 || infromModel.informType == 15) {
			iv.setVisibility(View.GONE);
		}
	}
	
	/**
	 * A null or empty comment hides the view, so a recycled row never shows stale comment text.
	 */
	public void setCommentInfo(InformModel infromModel, TextView tv) {
		if (!TextUtils.isEmpty(infromModel.comment)) {
			tv.setVisibility(View.VISIBLE);
			tv.setText(infromModel.comment);
		} else {
			tv.setVisibility(View.GONE);
		}
			
	}
	
	public void setImageView(InformModel informModel, ImageView iv){
		String path = informModel.coverImageUrl; 
		// With screenWidth 1080 the cover URL is rebuilt with 216 and 75 before it is loaded.
		path = StringUtil.getNewPicUrl(path, MApplication.screenWidth / 5, 75);
		ImageCacheUtil.getInstance().displayImage(path, iv);
	}
	
	public void setHeadImageView(InformModel informModel, CircleImageView iv){
		String path = informModel.headIconUrl;
		ImageCacheUtil.getInstance().displayHeaderImage1(path, iv);
	}
	
	/**
	 * An empty name leaves whatever text the recycled row view already had.
	 */
	public void setName(InformModel informModel, TextView tv){
		if (! TextUtils.isEmpty(informModel.userName)) {
			tv.setText(informModel.userName);
		}
	}

	/**
	 * For childType 1, types 2 and 3 show only informTitle, and other types show informTitle
	 * followed by the title in a second colour. For childType 2, type 1 puts the title between a
	 * fixed prefix and a fixed five-character suffix, and type 2 shows a fixed line. Any other
	 * combination leaves the text unchanged.
	 */
	public void setTextState(TextView tv, InformModel informModel) {
		String firstPart = informModel.informTitle;
		String secondPart = informModel.title;
		if (informModel.childType == 1) {
			String totalString = firstPart + secondPart;
			if (informModel.informType == 2 || informModel.informType == 3) {
				tv.setText(firstPart);
			} else {
				setDiffTextColor(totalString ,firstPart, secondPart, tv, informModel);				
			}
		} else  if(informModel.childType == 2){
			if (informModel.informType == 1) {
				firstPart = "在游记";
				String totalString = firstPart + secondPart + "中回复了你";
				setDiffTextColor(totalString, firstPart, secondPart, tv, informModel);
			} else if(informModel.informType == 2){
				String totalString = "在游记照片中回复了你";
				tv.setText(totalString); 
			}
		}
	}

	/**
	 * Grey covers firstPart, blue covers secondPart right after it, and for childType 2 the last
	 * five characters go grey again. Example: a three-character prefix, the title Alps and the
	 * suffix give a 12-character string, coloured grey over 0 to 3, blue over 3 to 7 and grey over
	 * 7 to 12. The suffix span relies on the childType 2 caller in setTextState appending exactly
	 * five characters after secondPart.
	 */
	public void setDiffTextColor(String totalString, String firstPart, String secondPart, TextView tv, InformModel informModel) {
		SpannableString spanableInfo = new SpannableString(totalString);
		spanableInfo.setSpan(
				new ForegroundColorSpan(Color.parseColor("#6e6e6e")), 0, firstPart.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanableInfo.setSpan(
				new ForegroundColorSpan(Color.parseColor("#2196F3")), firstPart.length(), (firstPart+ secondPart).length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		if (informModel.childType == 2) {
			// the trailing five-character suffix gets the grey colour
			spanableInfo.setSpan(
					new ForegroundColorSpan(Color.parseColor("#6e6e6e")), totalString.length() - 5, totalString.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		tv.setText(spanableInfo);
		tv.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * An empty time leaves the previous text in place.
	 */
	public void setActivityTime(InformModel infromModel, TextView tv) {
		if (! TextUtils.isEmpty(infromModel.time)) {
			tv.setText(infromModel.time);
		}
	}
	
	public class MConvertViewOnclickListener implements View.OnClickListener {

		private InformModel infromModel;
		public MConvertViewOnclickListener(InformModel infromModel){
			this.infromModel = infromModel;
		}
		@Override
		public void onClick(View view) {
			//消息中心里面的游记消息 跳转到评论页面
			if (infromModel.informType == 1 || infromModel.informType == 2
					|| infromModel.informType == 3 || infromModel.informType == 4) {
				// Each tap on a message of type 1 to 4 logs a Umeng analytics event before the
				// comment screen opens.
				MobclickAgent.onEvent(
						mContext, "messageNotificationItemClick");
				Intent intent = new Intent(mContext, NewCommentActivity.class);
				Comment comment = null;
				// The reply button fills in the replied-to user name and comment id. A tap
				// elsewhere on the row passes nulls, so the new comment targets the trip or moment
				// itself.
				if(view.getId() == R.id.reply_tv){
					comment = constructComment(infromModel.tripId, infromModel.momentId,
							infromModel.userName, infromModel.commentId);
				}else{
					comment = constructComment(infromModel.tripId, infromModel.momentId,
							null, null);
				}
				intent.putExtra("comment", comment);
				// Only type 2 messages add from=1 to the extras.
				if(infromModel.informType == 2){
					intent.putExtra("from", 1);
				}
				mContext.startActivity(intent);
			}  else if (infromModel.informType == 5
					|| infromModel.informType == 6
					|| infromModel.informType == 7
					|| infromModel.informType == 8) {//活动
				// 消息中心里面的活动  跳转到活动详情页
				Intent intent = new Intent(
						mContext,
						NewRiderActivityDetailActivity.class);
				intent.putExtra("groupId",
						infromModel.groupId);
				mContext.startActivity(intent);
			} else if (infromModel.informType == 11
					|| infromModel.informType == 12
					|| infromModel.informType == 13
					|| infromModel.informType == 14
					|| infromModel.informType == 15) {
				// 车队消息 跳转到车队详情页
				Intent intent = new Intent(mContext,RiderClubDetailActivity.class);
				// groupId is sent as the team id, and title is sent as the team name.
				intent.putExtra("teamId", infromModel.groupId);
				intent.putExtra("teamName", infromModel.title);
				mContext.startActivity(intent);
			}  
		}

	}
	
	public class MOnclickListener implements View.OnClickListener {

		private InformModel infromModel;
		public MOnclickListener(InformModel infromModel){
			this.infromModel = infromModel;
		}
		
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			
			case R.id.userimg:
				// The stored user ID is compared with the sender's uid as text. A match, or a
				// missing stored ID, shows a toast instead of opening the user's own profile.
				String tempUid = preferenceUtil.getUserID();
				String uid = infromModel.uid+"";
				if (tempUid == null || uid == null || uid.equals(tempUid)) {
					Toast.makeText(mContext, "主人这是您自己的头像呢", Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(mContext, NewRiderOtherPersonCenterActivity.class);
					intent.putExtra("uid", uid);
					mContext.startActivity(intent);
				}
				break;
			default:
				break;
				
			}
		}
		
	}
	
	/**
	 * Packs the trip id, moment id and optional reply target into a Comment, which the comment
	 * screen receives as the comment extra.
	 */
	public Comment constructComment(String tripId, String momentId, String userName, String commentId){
		Comment comment = new Comment();
		comment.tripId = tripId;
		comment.momentId = momentId;
		comment.userName = userName;
		comment.commentcontentid = commentId;
		return comment;
	}
	
}
