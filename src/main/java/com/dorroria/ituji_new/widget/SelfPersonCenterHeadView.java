/*
 * Inflates a profile header layout into this RelativeLayout, fills it from a PhpUserInfo and opens
 * other screens when parts of it are tapped. Each constructor calls initView, which adds the
 * inflated view at full width and has findView cache its child widgets and register click
 * handling. setHeaderData stores the user and shows the avatar, background and name, then
 * setGender fills the gender icon, location and both counts. onClick reads the stored user, so
 * taps before a non-null setHeaderData call open nothing.
 */
package com.dorroria.ituji_new.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorroria.ituji_new.domain.PhpUserInfo;
import com.dorroria.ituji_new.tool.ImageCacheUtil;
import com.dorroria.ituji_new.ui.CheckLargePictureActivity;
import com.dorroria.ituji_new.ui.FansActivity;
import com.dorroria.ituji_new.ui.FollowActivity;
import com.sysazo.qxzs.R;

public class SelfPersonCenterHeadView extends RelativeLayout implements View.OnClickListener {
	private   TextView   usename, address_tv;

	/**
	 * Public so the follow count can be refreshed alone, without passing a whole PhpUserInfo
	 * again; the int is shown in decimal, so 12 appears as "12".
	 */
	public void setFocusCount(int focusCount) {
		this.focus_count_tv.setText(String.valueOf(focusCount));
	}

	private   TextView   focus_count_tv,fan_count_tv;
	private  ImageView   head_bg,gender_iv;

	private CircleImageView useimg;

	/**
	 * The last non-null user given to setHeaderData; onClick builds its intents from it, and it
	 * stays null until that first call.
	 */
	private PhpUserInfo   info;
	
	public SelfPersonCenterHeadView(Context context) {
		super(context);
		initView();
	}

	@SuppressLint("NewApi")
	public SelfPersonCenterHeadView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	public SelfPersonCenterHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		// Inflated with no parent, so the root layout params from the XML are not applied; the
		// MATCH_PARENT by WRAP_CONTENT params below set the size instead.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.self_person_center_headview, null);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		this.addView(view, layoutParams);
		findView(view);
		
	}

	public void findView(View view) {
		gender_iv=(ImageView)view.findViewById(R.id.gender_iv);
		useimg = (CircleImageView) view.findViewById(R.id.useimg);
		focus_count_tv= (TextView) view.findViewById(R.id.focus_count_tv);
		fan_count_tv = (TextView) view.findViewById(R.id.fan_count_tv);
		head_bg = (ImageView) view.findViewById(R.id.head_bg);
		usename = (TextView) view.findViewById(R.id.usename);
		address_tv = (TextView) view.findViewById(R.id.address_tv);
		// The avatar and the two counter rows all use this view as their listener, and onClick
		// tells them apart by view id.
		useimg.setOnClickListener(this);
				//关注
				view.findViewById(R.id.focus_rl).setOnClickListener(this);
				//粉丝
				view.findViewById(R.id.fan_rl).setOnClickListener(this);
	}
	public void setHeaderData(PhpUserInfo data) {
		// A null argument is ignored, which leaves the earlier info and every widget as it was.
		if (data != null) {
			info = data;
			ImageCacheUtil.getInstance().displayHeaderImage1(
					data.headIconUrl, useimg);
			ImageCacheUtil.getInstance().displayImage(data.backgroundImage, head_bg);
			usename.setText(data.username);
			setGender(data);

		}
	}


	/**
	 * Besides gender this also fills location and both counts, and it reads data without a null
	 * check, which setHeaderData guarantees before calling it.
	 */
	public void setGender(PhpUserInfo data) {
		if (!TextUtils.isEmpty(data.gender)) {

			// Only these two exact strings choose an icon; any other value, empty or not, leaves
			// gender_iv showing what it had before.
			if (TextUtils.equals( "男",data.gender) ) {
				gender_iv.setImageResource(R.drawable.male_icon);
			}else if (TextUtils.equals( "女", data.gender)) {
				gender_iv.setImageResource(R.drawable.female_icon);
			}

		}

		// An empty location keeps the previous text instead of clearing it.
		if (!TextUtils.isEmpty(data.location)) {
			 
			address_tv.setText(data.location);
		}
		setFocusCount(data.focusNum);
		fan_count_tv.setText(String.valueOf(data.fanNum));
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.useimg:
			// Needs the original-size avatar URL, which the large-picture screen receives under
			// the "picUrl" extra.
			if(info!=null && !TextUtils.isEmpty(info.headIconOriginUrl)){
				Intent intent = new Intent(getContext(), CheckLargePictureActivity.class);
				intent.putExtra("picUrl", info.headIconOriginUrl);
				getContext().startActivity(intent);
			}
			break;

			//关注
			case R.id.focus_rl:
				// Both counter rows send the same uid under "userId"; an empty uid means no screen
				// opens.
				if(info!=null && !TextUtils.isEmpty(info.uid)){
					Intent intent = new Intent(getContext(), FollowActivity.class);
					intent.putExtra("userId", info.uid);
					getContext().startActivity(intent);
				}

				break;
			//粉丝
			case R.id.fan_rl:
				if(info!=null && !TextUtils.isEmpty(info.uid)){
					Intent intent = new Intent(getContext(), FansActivity.class);
					intent.putExtra("userId", info.uid);
					getContext().startActivity(intent);
				}

				break;
		}
	}
}
