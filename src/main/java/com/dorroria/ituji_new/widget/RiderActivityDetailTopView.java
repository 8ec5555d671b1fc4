/*
 * Shows the top part of an activity's detail page: the initiator's portrait and nickname, plus an
 * insurance status line with one action button. Which status and button appear depends on the
 * group status, whether the user has joined, the insurance type and the insurance order's check
 * and payment states. setDataWithRiderDetailInfo stores the GroupInfo and groupId in fields that
 * the click handlers read later, so taps only act after it has run. Each time a visible state is
 * chosen, a new InsuranceClickListener replaces the button's listener. That listener either opens
 * the fill-in screen, opens the policy detail, or starts payment through PingPlusPayUtil.
 */
package com.dorroria.ituji_new.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorroria.ituji_new.application.MApplication;
import com.dorroria.ituji_new.domain.GroupInfo;
import com.dorroria.ituji_new.domain.GroupMember;
import com.dorroria.ituji_new.domain.RiderPictures;
import com.dorroria.ituji_new.tool.AndroidDeviceUtil;
import com.dorroria.ituji_new.tool.ImageCacheUtil;
import com.dorroria.ituji_new.tool.StringUtil;
import com.dorroria.ituji_new.tool.pay.PingPlusPayUtil;
import com.dorroria.ituji_new.ui.InsuranceDetailActivity;
import com.dorroria.ituji_new.ui.NewInsuranceBaseInfoActivity;
import com.dorroria.ituji_new.ui.NewRiderOtherPersonCenterActivity;
import com.sysazo.qxzs.R;

import java.util.List;

/**
 * 我的圈子 二级页面 活动详情 上半部分
 */
public class RiderActivityDetailTopView extends RelativeLayout implements View.OnClickListener{

	private CircleImageView portrait_iv;//圈子头像
	private TextView insurance_state_tv;//参加活动用户的保险状态
	private TextView nick_name_tv;//发起用户的昵称
	private TextView temp_tv;//活动状态的显示
	
	private int checkStatus;//审核状态
	private int payStatus;//付款状态
	
	private List<RiderPictures> pictures;
	
	private String groupId;
	private GroupInfo info;
	public RiderActivityDetailTopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public RiderActivityDetailTopView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	
	public RiderActivityDetailTopView(Context context) {
		super(context);
		initView();
	}

	public void initView(){
		LayoutInflater inflater = LayoutInflater.from(getContext());
		
		View view = inflater.inflate(R.layout.rider_activity_detail_topview_layout, null);
		// The header has a fixed height of 200dp, converted to pixels for this device.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT , AndroidDeviceUtil.dip2px(getContext(), 200));
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		this.addView(view, params);
		
		
		findView(view);
	}
	
	public void findView(View view){
		portrait_iv = (CircleImageView) view.findViewById(R.id.portrait_iv);
		insurance_state_tv = (TextView) view.findViewById(R.id.insurance_state_tv);
		nick_name_tv = (TextView) view.findViewById(R.id.nick_name_tv);
		temp_tv = (TextView) view.findViewById(R.id.temp_tv);
		
		portrait_iv.setOnClickListener(this);
		// This class's onClick has no case for temp_tv, so the button does nothing until
		// setInsuranceState installs an InsuranceClickListener.
		temp_tv.setOnClickListener(this);
	}
	
	/**
	 * 设置顶部数据 以及活动状态状态
	 * @param object
	 */
	public void setDataWithRiderDetailInfo(Object object){
		if (object != null) {
			info = (GroupInfo) object;
			
			//防止为null的情况
			if (info != null) {
				groupId = info.groupId;
				setSelfInfo(info);
				
				// -2 stands for "no insurance order". In both the single and the reservation
				// branches it is treated like -1, meaning not bought or not filled in.
				int check_status = -2;
				int pay_status = -2;
				if (info.insuranceOrder != null) {
					check_status = info.insuranceOrder.checkStatus;
					pay_status = info.insuranceOrder.paymentStatus;
				}
				setInsuranceState(info.insuranceType , check_status , pay_status, info.groupStatus ,info.isJoined);
			}
		}
	}
	
	/**
	 * 设置发起人的信息
	 */
	public void setSelfInfo(GroupInfo info){
		if (info.members != null && info.members.size() > 0) {
			// The first member in the list is shown as the initiator. An empty or null list leaves
			// the portrait and nickname untouched.
			GroupMember groupMember = info.members.get(0);
			String portrait_url = groupMember.headicon;
			portrait_url = StringUtil.getNewPicUrl(portrait_url, MApplication.screenWidth, 75);
			ImageCacheUtil.getInstance().displayHeaderImage1(portrait_url, portrait_iv);
			nick_name_tv.setText("发起人："+groupMember.nickname);
		}
	}
	
	/**
	 * 设置用户的保险状态以及监听
	 * @param checkStatus
	 * @param payStatus
	 * @param isJoined 
	 */
	public void setInsuranceState(int insurance_type , int checkStatus , int payStatus , int groupStatus, boolean isJoined){
		
		// Worked example: groupStatus 1, joined, insurance_type 2, payStatus 0, checkStatus 1
		// shows "您有保险订单未支付" with a pay listener (type 2). Combinations that no branch matches keep
		// the previous visibility, texts and listener. Examples are type 2 with checkStatus 0 or 2
		// and unpaid, type 1 with checkStatus 0, or a type outside 0 to 3.
		if (groupStatus == 2 || groupStatus == 3) {//活动状态为2或3时不显示保险信息
			setVisibleState(false);
		}else{
			if (isJoined) {
				
				if (insurance_type == 3) {
					setVisibleState(false);
				}
				else if (insurance_type == 2) {//单次保险
					// For single insurance, payStatus 1 wins over any checkStatus.
					if (payStatus == 1) {
						//已购买
						if (payStatus == 1) {
							setVisibleState(true);
							insurance_state_tv.setText("已购买保险");
							
							temp_tv.setText("查看保单");
							temp_tv.setOnClickListener(new InsuranceClickListener(1));
						}
					}else if(checkStatus == -2 || checkStatus == -1){
						//未购买
						setVisibleState(true);
						insurance_state_tv.setText("未购买保险");
						
						temp_tv.setText("去购买");
						temp_tv.setOnClickListener(new InsuranceClickListener(0));
					}else if(checkStatus == 1){
						setVisibleState(true);
						insurance_state_tv.setText("您有保险订单未支付");
						
						temp_tv.setText("去支付");
						temp_tv.setOnClickListener(new InsuranceClickListener(2));
					}
				}
				else if(insurance_type == 1){//预约保险
					// For reservation insurance, payStatus is ignored, and any checkStatus of 1 or
					// more counts as bought.
					if(checkStatus == -2 || checkStatus == -1){
					
						//还未填写保险信息
						setVisibleState(true);
						insurance_state_tv.setText("保险信息未填写");
						
						temp_tv.setText("去填写");
						temp_tv.setOnClickListener(new InsuranceClickListener(0));
						
					}else if(checkStatus >= 1){
						//已购买保险
						
						setVisibleState(true);
						insurance_state_tv.setText("已购买保险");
						
						temp_tv.setText("查看保单");
						temp_tv.setOnClickListener(new InsuranceClickListener(1));
					}
				}else if (insurance_type == 0) {
					setVisibleState(false);
				}
			}else{
				setVisibleState(false);
			}
		}
		
	}
	
	/**
	 * Both views always switch together. GONE also removes the space they take up.
	 */
	public void setVisibleState(boolean isVisible){
		if (isVisible) {
			insurance_state_tv.setVisibility(View.VISIBLE);
			temp_tv.setVisibility(View.VISIBLE);
		}else{
			insurance_state_tv.setVisibility(View.GONE);
			temp_tv.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Only the portrait is handled here. Taps on temp_tv fall through to default.
		switch (v.getId()) {
		case R.id.portrait_iv://跳转到用户个人信息界面
			if (info != null) {
				String uid = info.ownerId;
				// An empty ownerId opens nothing.
				if (!TextUtils.isEmpty(uid)) {
					Intent userIntent = new Intent(getContext() , NewRiderOtherPersonCenterActivity.class);
					userIntent.putExtra("uid", uid);
					getContext().startActivity(userIntent);
				}
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * 保险按钮点击监听
	 */
	public class InsuranceClickListener implements OnClickListener{
		private int clickType;//按钮的类型  0：去填写/去购买 ，1：查看保单  ，2:去支付
		
		public InsuranceClickListener(int tempType){
			this.clickType = tempType;
		}
		
		@Override
		public void onClick(View v) {
			// The fill-in screen receives the groupId captured when data was set, plus the current
			// info's insurance type and start time.
			if (clickType == 0) {//跳转到填写保险信息界面
				Intent insuranceIntent = new Intent(getContext() , NewInsuranceBaseInfoActivity.class);
	    		insuranceIntent.putExtra("groupId", groupId);
	    		insuranceIntent.putExtra("insurance_type", info.insuranceType);
	    		insuranceIntent.putExtra("startTime", info.startTime);
	    		getContext().startActivity(insuranceIntent);
			}else if(clickType == 1){//跳转到保单详情界面
				Intent insuranceDetailIntent = new Intent(getContext() , InsuranceDetailActivity.class);
				// Listeners of types 1 and 2 are only created when payStatus or checkStatus came
				// from a non-null insuranceOrder, because the -2 default cannot match. The order
				// is therefore present when the listener is created. info is read at tap time, so
				// a later data update changes which order is used.
				insuranceDetailIntent.putExtra("channelOrderNo", info.insuranceOrder.channelOrderNo);
	    		getContext().startActivity(insuranceDetailIntent);
			}else if(clickType == 2){
				// The context is cast to Activity, so this view must live in an Activity. The
				// amount is passed as its String.valueOf text.
				PingPlusPayUtil.payMoney((Activity) getContext(), info.insuranceOrder.channelOrderNo, String.valueOf(info.insuranceOrder.amount), "骑行无忧险", "");
			}
		}
		
	}
}
