/*
 * Binds a list of feed entries to list rows and routes taps on them to other screens. A caller
 * supplies the list through setData and may append more through addData. getView then fills each
 * row from a cached ViewHolder: avatar, name and two title fields, plus either a cover image or a
 * time label depending on trendType. Each bind attaches fresh click listeners holding that row's
 * DynamicModel. Tapping the row opens a trip moment list or an activity detail page, and tapping
 * the avatar opens another user's profile.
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
import com.dorroria.ituji_new.domain.DynamicModel;
import com.dorroria.ituji_new.tool.ImageCacheUtil;
import com.dorroria.ituji_new.tool.SharedPreferenceUtil;
import com.dorroria.ituji_new.tool.StringUtil;
import com.dorroria.ituji_new.ui.MomentListActivity;
import com.dorroria.ituji_new.ui.NewRiderActivityDetailActivity;
import com.dorroria.ituji_new.ui.NewRiderOtherPersonCenterActivity;
import com.dorroria.ituji_new.widget.CircleImageView;
import com.sysazo.qxzs.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MessageDynamicAdater extends BaseAdapter {
	/**
	 * Holds the caller's list itself rather than a copy, so items added through addData also land
	 * in the caller's list. getCount reads it directly, so setData must run before the list view
	 * asks for rows.
	 */
	private List<DynamicModel> mDynamicModels;
	private Context mContext;
	public LayoutInflater inflater;
	/**
	 * Read only by the avatar listener, to fetch the signed-in user's ID for comparison.
	 */
	private SharedPreferenceUtil preferenceUtil;
	
	public MessageDynamicAdater(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(context);
		preferenceUtil = new SharedPreferenceUtil(context);
	}
	
	/**
	 * A null argument becomes an empty list, so the adapter then reports 0 rows instead of
	 * failing.
	 */
	public void setData(List<DynamicModel> dynamicModels) {
		if (dynamicModels == null) {
			this.mDynamicModels = new ArrayList<DynamicModel>();
		} else {
			mDynamicModels = dynamicModels;
		}
	}
	
	/**
	 * Appends only when setData has already stored a list; before that, the new items are dropped.
	 */
	public void addData(List<DynamicModel> trends) {
		if (this.mDynamicModels != null) {
			mDynamicModels.addAll(trends);
		}
	}
	
	@Override
	public int getCount() {
		return mDynamicModels.size();
	}

	@Override
	public DynamicModel getItem(int position) {
		return mDynamicModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("null")
	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null contentView means there is no row to recycle. The layout is inflated once and its
		// child views are looked up and kept in the tag, so later binds of a recycled row skip
		// findViewById.
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.message_dynamic_lv_item_layout, null);
			holder = new ViewHolder();
			holder.pic_iv = (ImageView) contentView.findViewById(R.id.pic_iv);
			holder.userimg = (CircleImageView) contentView.findViewById(R.id.userimg);
			holder.title_tv = (TextView) contentView.findViewById(R.id.title_tv);
			holder.trend_type_des_tv = (TextView) contentView.findViewById(R.id.trend_type_des_tv);
			holder.user_name_tv = (TextView) contentView.findViewById(R.id.user_name_tv);
			holder.time_tv = (TextView) contentView.findViewById(R.id.time_tv);
			contentView.setTag(holder);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}
		// Every bind writes the row's fields again, because a recycled row still shows the
		// previous entry's content.
		DynamicModel dynamicModel = getItem(position);
		setHeadImageView(dynamicModel, holder.userimg);
		setName(dynamicModel,holder.user_name_tv);
		setPrefixTitle(dynamicModel,holder.trend_type_des_tv);
		setSuffixTitle(dynamicModel, holder.title_tv);
		showViewByType(dynamicModel, holder.pic_iv, holder.time_tv);
		// New listeners are made on each bind so that a recycled row points at its current model,
		// not the one it showed before.
		holder.userimg.setOnClickListener(new MOnclickListener(dynamicModel));
		contentView.setOnClickListener(new MConvertViewOnclickListener(dynamicModel));
		
		return contentView;
	}
	
	/**
	 * Types 1–4 show the cover image and hide the time, and types 5 and 6 do the reverse. Any
	 * other trendType changes neither view, so both keep the visibility they had.
	 */
	public void showViewByType(DynamicModel dynamicModel,ImageView iv,TextView time_tv){
		if(dynamicModel.trendType == 1 || dynamicModel.trendType == 2 || dynamicModel.trendType == 3 || dynamicModel.trendType == 4 ){
			iv.setVisibility(View.VISIBLE);
			time_tv.setVisibility(View.GONE);
			setImageView(dynamicModel,iv);
		}else if(dynamicModel.trendType == 5 || dynamicModel.trendType == 6){
			iv.setVisibility(View.GONE);
			time_tv.setVisibility(View.VISIBLE);
			setActivityTime(dynamicModel,time_tv);
		}
	}
	/**
	 * 显示图片
	 */
	
	public void setImageView(DynamicModel dynamicModel,ImageView iv){
		String path = dynamicModel.coverImageUrl;
		// Requests a version at three quarters of the screen width. Multiplying before dividing
		// matters with integer math: a width of 1080 gives 1080*3/4 = 810, whereas 3/4 alone would
		// be 0.
		path = StringUtil.getNewPicUrl(path, MApplication.screenWidth*3/4, 75);
		ImageCacheUtil.getInstance().displayImage(path, iv);
	}
	
	public void setHeadImageView(DynamicModel dynamicModel,CircleImageView iv){
		String path = dynamicModel.headIconUrl;
		ImageCacheUtil.getInstance().displayHeaderImage1(path, iv);
	}
	
	public void setName(DynamicModel dynamicModel,TextView tv){
		if(!TextUtils.isEmpty(dynamicModel.userName)){
			tv.setText(dynamicModel.userName);
		}
	}
	
	/**
	 * Empty titles clear the view so a recycled row does not keep the earlier entry's text;
	 * setSuffixTitle does the same.
	 */
	public void setPrefixTitle(DynamicModel dynamicModel,TextView tv){
		if(!TextUtils.isEmpty(dynamicModel.trendTitle)){
			tv.setText(dynamicModel.trendTitle);
		}else{
			tv.setText("");
		}
	}
	
	public void setSuffixTitle(DynamicModel dynamicModel,TextView tv){
		if(!TextUtils.isEmpty(dynamicModel.title)){
			tv.setText(dynamicModel.title);
		}else{
			tv.setText("");
		}
	}
	
	public void setActivityTime(DynamicModel dynamicModel,TextView tv){
		if(!TextUtils.isEmpty(dynamicModel.time)){
			tv.setText(dynamicModel.time);
		}
	}

	public class ViewHolder {
		CircleImageView userimg;
		ImageView pic_iv;
		TextView title_tv,user_name_tv,trend_type_des_tv,time_tv;
	}
	
	/**
	 * Row tap handler. It logs an analytics event for every tap, then routes by trendType using
	 * the same groups as showViewByType. Types outside 1–6 log the event but open nothing.
	 */
	public class MConvertViewOnclickListener implements View.OnClickListener {
		private DynamicModel dynamicModel;
		public MConvertViewOnclickListener(DynamicModel dynamicModel) {
			this.dynamicModel = dynamicModel;
		}

		@Override
		public void onClick(View view) {
			MobclickAgent.onEvent(mContext, "dynamicItemClick");
			if (dynamicModel.trendType == 1 || dynamicModel.trendType == 2 || dynamicModel.trendType == 3||dynamicModel.trendType == 4) {
				String tripId = dynamicModel.tripId;
				Intent intent = new Intent(mContext,MomentListActivity.class);
				intent.putExtra("tripId", tripId);
				intent.putExtra("from", 0);
				mContext.startActivity(intent);
			}else if(dynamicModel.trendType == 5 || dynamicModel.trendType == 6){
				Intent intent = new Intent(mContext,NewRiderActivityDetailActivity.class);
				intent.putExtra("groupId", dynamicModel.groupId);
				mContext.startActivity(intent);
			}
		}
	}
	
	/**
	 * Avatar tap handler. getView attaches it only to userimg, so the single switch case is the
	 * one that runs.
	 */
	public class MOnclickListener implements View.OnClickListener {
		private DynamicModel dynamicModel;
		public MOnclickListener(DynamicModel dynamicModel) {
			this.dynamicModel = dynamicModel;
		}
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.userimg:
					String ownUid = preferenceUtil.getUserID();
					// The uid is turned into text by concatenation so it can be compared with the
					// stored user ID string. A profile screen opens only when a stored ID exists
					// and differs from this uid. Otherwise, including when no ID is stored, a
					// short toast appears.
					String uid = ""+dynamicModel.uid;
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
