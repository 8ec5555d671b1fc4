/*
 * Binds trip records into list rows showing a cover image, a title, a creation time, a distance in
 * kilometres and the like/comment/collect counts, on top of MBaseAdapter, which supplies the
 * inflater and the items. getChildView reuses a tagged ViewHolder, casts the item at the position
 * to MTrip and passes each field to one setter. It then attaches a per-trip click listener to the
 * cover, and tapping the cover opens MomentListActivity for that trip's id.
 */
package com.dorroria.ituji_new.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorroria.ituji_new.application.MApplication;
import com.dorroria.ituji_new.domain.MTrip;
import com.dorroria.ituji_new.tool.ImageCacheUtil;
import com.dorroria.ituji_new.tool.StringUtil;
import com.dorroria.ituji_new.ui.MomentListActivity;
import com.dorroria.ituji_new.ui.NewRiderOtherPersonCenterActivity;
import com.dorroria.ituji_new.widget.roundimage.RoundedImageView;
import com.sysazo.qxzs.R;

import java.text.DecimalFormat;

public class PersonCenterPhpTripAdater extends MBaseAdapter {

	public PersonCenterPhpTripAdater(Context context) {
		super(context);
	}

	@Override
	public View getChildView(int position, View contentView, ViewGroup parent) {
		
		// Views are inflated once and cached in the holder through setTag; recycled rows reuse
		// them, so each setter below has to overwrite what the previous trip displayed.
		ViewHolder holder;
		if (contentView == null) {
			contentView = inflater.inflate(
					R.layout.other_person_center_trip_lv_item_layout, null);
			holder = new ViewHolder();
			holder.pic_iv = (RoundedImageView) contentView
					.findViewById(R.id.pic_iv);
			holder.title_tv = (TextView) contentView
					.findViewById(R.id.title_tv);
			holder.create_time_tv = (TextView) contentView
					.findViewById(R.id.create_time_tv);
			holder.distance_tv = (TextView) contentView
					.findViewById(R.id.distance_tv);
			holder.des_tv = (TextView) contentView
					.findViewById(R.id.des_tv);
			contentView.setTag(holder);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}
		MTrip trip = (MTrip) getItem(position);
		setTitle(trip, holder.title_tv);
		setCreateTime(trip, holder.create_time_tv);
		setDistance(trip, holder.distance_tv);
		setOtherInfo(trip,holder.des_tv);
		setImageView(trip,holder.pic_iv);
		// A new listener is created on each bind so a click always refers to the trip now shown,
		// not the trip the recycled view held before.
		holder.pic_iv.setOnClickListener(new MOnclickListener(trip));
		return contentView;
	}
	
	public void setImageView(MTrip trip,RoundedImageView iv){
		String path = trip.coverImageUrl;
		// The cover URL is rewritten by StringUtil.getNewPicUrl with the screen width and 75
		// before it is loaded.
		path = StringUtil.getNewPicUrl(path, MApplication.screenWidth, 75);
		ImageCacheUtil.getInstance().displayHeaderImage2(path, iv);
	}
	
	public void setTitle(MTrip trip,TextView tv ){
		if(!TextUtils.isEmpty(trip.title)){
			tv.setText(trip.title);
		}else{
			// Falls back to "未知" (unknown) when the title is null or empty.
			tv.setText("未知");
		}
	}
	
	public void setCreateTime(MTrip trip,TextView tv){
		if(!TextUtils.isEmpty(trip.createTime)){
			tv.setText(trip.createTime);
		}
	}
	
	public void setDistance(MTrip trip,TextView tv){
		// tripLength is divided by 1000.0, so it is read as metres; "#0.00" always keeps two
		// decimals and a leading zero, e.g. 1500 gives "1.50km" and 800 gives "0.80km".
		double kilo = trip.tripLength/1000.0;
		DecimalFormat df = new DecimalFormat("#0.00");//格式化小数  
        String s= df.format(kilo);//返回的是String类型
		tv.setText(s+"km");
	}
	
	public void setOtherInfo(MTrip trip ,TextView tv){
		int likeCount = trip.likeCount;
		int commentCount = trip.commentCount;
		int collectCount = trip.collectCount;
		// E.g. 3 likes, 1 comment and 0 collects give "喜欢3/评论1/收藏0".
		String text = "喜欢"+likeCount+"/评论"+commentCount+"/收藏"+collectCount;
		tv.setText(text);
	}

	public class MOnclickListener implements View.OnClickListener {
		private MTrip newTrip;
		public MOnclickListener( MTrip newTrip) {
			this.newTrip = newTrip;
		}

		@Override
		public void onClick(View view) {
			// Dispatches on the id of the clicked view; this adapter attaches the listener only to
			// pic_iv, and ids that are not listed do nothing.
			switch (view.getId()) {
				case R.id.userimg:
					String uid = newTrip.uid + "";
					Intent intent = new Intent(MApplication.getInstance(), NewRiderOtherPersonCenterActivity.class);
					intent.putExtra("uid", uid);
					MApplication.getInstance().startActivity(intent);
					break;
				case R.id.pic_iv:
					String tripId = newTrip.tripId;
					//跳转到动态列表
					Intent tent = new Intent(MApplication.getInstance(), MomentListActivity.class);
					// The activity is started from the application context rather than from an
					// activity, which requires FLAG_ACTIVITY_NEW_TASK.
					tent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					tent.putExtra("tripId",tripId);
					tent.putExtra("from",0);
					MApplication.getInstance().startActivity(tent);
					break;
			}
		}
	}
	
	public class ViewHolder {
		RoundedImageView pic_iv;
		TextView title_tv,create_time_tv,distance_tv,des_tv;
	}

}
