/*
 * Fills the header of a trip detail screen: cover or map image, rider avatar and name, title,
 * description, time, and the distance, duration and average-speed figures. setHeadData sets the
 * text and then calls setUserInfo, which takes one of two paths. With a moment object it uses that
 * moment's user and map data; without one it uses the logged-in user and the stored trip id. The
 * from field, set before setHeadData, decides whether the cover loads from the network or from a
 * local file. Taps on the avatar or map image open other screens with the current uid or trip
 * data.
 */
package com.dorroria.ituji_new.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorroria.ituji_new.application.MApplication;
import com.dorroria.ituji_new.domain.Comment;
import com.dorroria.ituji_new.domain.MPHPMomentInfo;
import com.dorroria.ituji_new.domain.MTrip;
import com.dorroria.ituji_new.domain.PhpUserInfo;
import com.dorroria.ituji_new.tool.Configs;
import com.dorroria.ituji_new.tool.ImageCacheUtil;
import com.dorroria.ituji_new.tool.SharedPreferenceUtil;
import com.dorroria.ituji_new.tool.TimeUtil;
import com.dorroria.ituji_new.tool.UserMangerTools;
import com.dorroria.ituji_new.ui.LocalNetTripMapActivity;
import com.dorroria.ituji_new.ui.NewRiderOtherPersonCenterActivity;
import com.sysazo.qxzs.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.DecimalFormat;

public class NewEditOnlineTripHeadView extends RelativeLayout implements View.OnClickListener {

	/**用户头像*/
	private CircleImageView userimg;
	/**图片*/
	private ImageView pic_iv;
	/**里程*/
	private TextView distance_tv;
	/**时长*/
	private TextView during_tv;
	/**平均时速*/
	private TextView average_speed_tv;
	/**用户名*/
	private TextView name_tv;
	/**骑行时间*/
	private TextView time_tv;
	/**骑行描述*/
	private TextView des_tv;
	/**骑行地点*/
	private TextView location_tv;
	/**骑行标题*/
	private TextView title_tv;
	/**用户id*/
	private String uid;
	/**
	 * Read only when the map image of a trip without moment data is tapped, so it must be set
	 * before that tap.
	 */
	private String tripId;
	/**行程的来源，决定头图按本地还是网络方式加载*/
	private int from = 0;
	
	/**
	 * Card around the description; it is hidden when there is no description.
	 */
	private CardView des_card;
	
	public NewEditOnlineTripHeadView(Context context) {
		super(context);
		initView();
	}
	@SuppressLint("NewApi")
	public NewEditOnlineTripHeadView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	public NewEditOnlineTripHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	private void initView() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.new_edit_online_trip_headview_layout, null);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The inflated layout fills the width and wraps its height inside this RelativeLayout.
		addView(view,lp);
		findView(view);
	}
	
	public void setTripId(String tid){
		this.tripId = tid;
	}
	
	public void setFrom(int from){
		this.from = from;
	}
	public void findView(View view){
		userimg = (CircleImageView) view.findViewById(R.id.userimg);
		pic_iv = (ImageView) view.findViewById(R.id.pic_iv);
		name_tv = (TextView) view.findViewById(R.id.name_tv);
		title_tv = (TextView) view.findViewById(R.id.title_tv);
		time_tv = (TextView) view.findViewById(R.id.time_tv);
		des_tv = (TextView) view.findViewById(R.id.des_tv);
		location_tv = (TextView) view.findViewById(R.id.location_tv);
		distance_tv = (TextView) view.findViewById(R.id.distance_tv);
		during_tv = (TextView) view.findViewById(R.id.during_tv);
		average_speed_tv = (TextView) view.findViewById(R.id.average_speed_tv);
		des_card = (CardView) view.findViewById(R.id.des_card);
	    // Only the avatar uses this class as its click listener; the map image gets its own
	    // listener in setUserInfo.
	    userimg.setOnClickListener(this);
	    
	}
	public void setHeadData(final MPHPMomentInfo momentInfo,final String title,final String des,
			final String time,String coverImage,boolean isMap) {
		time_tv.setText(time);
		setTitleDes(title, des);
		setUserInfo(momentInfo,coverImage,isMap);
	}
	//设置距离时间等相关信息
	public void setOtherInfo(MTrip trip){
		int during = 0;
		try{
			String duringStr = "0";
			String seconds = trip.tripTime;
			// tripTime is a count of seconds, possibly fractional: "3725.8" becomes 3725. Empty or
			// unparsable text, or a null trip, leaves during at 0.
			if(!TextUtils.isEmpty(seconds)){
				if (seconds.contains(".")) {
					seconds = seconds.substring(0,seconds.indexOf("."));
				}
				duringStr = seconds;
			}
			during = Integer.parseInt(duringStr);
		}catch(Exception e){
			
		}
		 //设置骑行时间 
		try{
			String during_text = TimeUtil.gettriptime(during);
			during_tv.setText(during_text);
		}catch(Exception e){
			
		}
		 
		//设置里程
		 try{
			// tripLength is in meters: 12345 shows as "12.3" km.
			double distancef = trip.tripLength / 1000.0;
			DecimalFormat decimalFormat=new DecimalFormat("#0.0");
			String distances = decimalFormat.format(distancef);
			distance_tv.setText(distances);
		 }catch(Exception e){
			 
		 }
		//平均时速
		 if (during != 0) {
			try {
				// Meters per second times 3.6 gives km/h: 12345 * 3.6 / 3725 ≈ 11.93, shown as
				// "11.9".
				double averagef = trip.tripLength * 3.6 / during;
				DecimalFormat decimalFormat = new DecimalFormat("#0.0");
				String average = decimalFormat.format(averagef);
				average_speed_tv.setText(average);
			} catch (Exception e) {
				
			}		
		 }
		 if (trip!=null) {
			 if(!TextUtils.isEmpty(trip.location)){
				 //设置地点
				 location_tv.setText(trip.location);
			 }
		}
	}
	//创建一个评论对象
	public Comment constructComment(String id,String momentId){
		// Only builds the object from the two ids; it reads and changes no state of this view.
		Comment comment = new Comment();
		comment.tripId = id;
		comment.momentId = momentId;
		return comment;
	}
	
	public void setUserInfo(final MPHPMomentInfo momentInfo,String coverImage,boolean isMap) {
		if (momentInfo!=null) {
			//设置头图的照片
			setImage(coverImage);
			// Online moment: user details and map come from momentInfo. The map click stores the
			// moment list in the static Configs.mphpMoments for the map screen and passes the GPX
			// URL with from = 0.
			if (momentInfo.userInfo!=null) {
				String name = momentInfo.userInfo.userName;
				if (!TextUtils.isEmpty(name)) {
					name_tv.setText(name);
				}
				uid = momentInfo.userInfo.uid;
				ImageCacheUtil.getInstance().displayHeaderImage1(momentInfo.userInfo.headIcon, userimg);
			}
			if(isMap){
				if (!TextUtils.isEmpty(momentInfo.staticMapImg)) {
					ImageCacheUtil.getInstance().displayImage(momentInfo.staticMapImg, pic_iv);
					pic_iv.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Configs.mphpMoments = momentInfo.momentinfo;
							Intent intent = new Intent(getContext(),LocalNetTripMapActivity.class);
							intent.putExtra("gpxUrl", momentInfo.gpxZipArchiveUrl);
							intent.putExtra("from", 0);
							getContext().startActivity(intent);
						}
					});
				}
				
			}
		} else {
			//设置头图的照片
			setImage(coverImage);
			// No moment object: the logged-in user's id from preferences supplies the avatar and
			// name. The map placeholder opens the map screen with the stored tripId and from = 1.
			// Lookup errors are swallowed and leave the old avatar and name.
			uid = new SharedPreferenceUtil(getContext()).getUserID();
			if (!TextUtils.isEmpty(uid)) {
				try{
					PhpUserInfo userInfo = (PhpUserInfo) UserMangerTools.getInstance().readDataByUserId(uid,
							UserMangerTools.DataType.DataUserInfo);
					if (userInfo!=null) {
						String headUrl = userInfo.headIconUrl;
						ImageCacheUtil.getInstance().displayHeaderImage1(headUrl, userimg);
						name_tv.setText(userInfo.username);
					}				
				}catch(Exception e){
					
				}
			}
			if (isMap) {
				pic_iv.setImageResource(R.drawable.map_default);
				pic_iv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getContext(),LocalNetTripMapActivity.class);
						intent.putExtra("tripId", tripId);
						intent.putExtra("from", 1);
						getContext().startActivity(intent);
						
					}
				});
			}
		}
		
	}
	
	public void setImage(String coverImage) {
		// from 1 always loads coverImage as a local path. from 0 uses the network loader for paths
		// starting with "http" and the local loader otherwise. Any other value loads nothing. With
		// from 0, coverImage must not be null, since startsWith is not guarded.
		if (from==1) {
			setLocalImage(coverImage);
		} else if(from == 0){
			if (coverImage.startsWith("http")) {
				ImageCacheUtil.getInstance().displayImage(coverImage, pic_iv);
			} else {
				setLocalImage(coverImage);
			}
		}
	}
	
	
	public void setLocalImage(String coverImage) {
		try{
			File file = new File(coverImage);
			// The path becomes a file URI and is then percent-decoded before loading at half the
			// screen size. Any failure, such as a null path, is swallowed and leaves pic_iv
			// unchanged.
			Uri uri = Uri.fromFile(file);
			if (uri != null) {
				String finalPath = uri.toString();
				finalPath = Uri.decode(finalPath);
				ImageCacheUtil
						.getInstance()
						.loadImageByImageSize1(MApplication.screenWidth/2, MApplication.screenHeight/2,
								finalPath, pic_iv);
			}
		}catch(Exception e){
			
		}
		
	}
	public void setTitleDes(String title, String des) {
		// An empty title keeps whatever text the title view already had.
		if (!TextUtils.isEmpty(title)) {
			title_tv.setText(title);
		}
		if (!TextUtils.isEmpty(des)) {
			des_tv.setText(des);
			des_card.setVisibility(View.VISIBLE);
		}else {
			des_card.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.userimg:
			MobclickAgent.onEvent(getContext(), "hotTripDetailClickPortrait");
			// uid is whatever setUserInfo last stored; it is null if setUserInfo has not run or
			// found no user.
			Intent intent = new Intent(getContext(),NewRiderOtherPersonCenterActivity.class);
			intent.putExtra("uid", uid);
			getContext().startActivity(intent);
			break;

		default:
			break;
		}
	}
}
