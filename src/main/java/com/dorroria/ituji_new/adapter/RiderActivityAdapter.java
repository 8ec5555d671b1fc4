/*
 * Binds a list of GroupInfo ride groups to list rows, reusing one row layout whose child views are
 * cached in a ViewHolder. getView fills each row through the set* helpers, which turn status,
 * insurance and type codes into labels and parse origin and destination JSON into addresses.
 * Tapping a row opens the detail screen with the group id and saves that row's status label in a
 * shared field, so updateContentStatus can later mark it cancelled. setData must run before the
 * list first asks for getCount and before addData, since the list field starts null.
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

import com.dorroria.ituji_new.application.MApplication;
import com.dorroria.ituji_new.domain.GroupInfo;
import com.dorroria.ituji_new.domain.GroupInfoDestination;
import com.dorroria.ituji_new.tool.ImageCacheUtil;
import com.dorroria.ituji_new.tool.StringUtil;
import com.dorroria.ituji_new.ui.NewRiderActivityDetailActivity;
import com.sysazo.qxzs.R;

import java.util.ArrayList;
import java.util.List;

public class RiderActivityAdapter extends BaseAdapter {
	private Context mContext;
    private LayoutInflater inflater;
    private List<GroupInfo> groupInfos;
    /**
     * Status label of the row most recently tapped; MClickListener.onClick writes it,
     * updateContentStatus reads it, and it stays null until some row is tapped.
     */
    private TextView tempActivityStateTv;
    
    public RiderActivityAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        mContext = context;
    }

	/**
	 * Keeps the caller's list by reference, so later addData or clearData calls change that same
	 * list; null becomes an empty list, giving zero rows. No refresh happens here, so calling
	 * notifyDataSetChanged is up to the caller.
	 */
	public void setData(List<GroupInfo> tempData) {
		if(tempData==null)
			groupInfos = new ArrayList<GroupInfo>();
		else
			groupInfos = tempData;	
	}

	
	/**
	 * Appends a further page to the current list; a null page is ignored.
	 */
	public void addData(List<GroupInfo> tempData) {
		if(tempData!=null)
			groupInfos.addAll(tempData);
	}
	
	/**
	 * Empties the current list in place, and does nothing while the list is still null before
	 * setData.
	 */
	public void clearData(){
		if(groupInfos!=null)
			groupInfos.clear();
	}
	
	public List<GroupInfo> getAllData(){
		return groupInfos;
	}
	
	public int getCount() {
		return groupInfos.size();
	}

	public GroupInfo getItem(int position) {
		return groupInfos.get(position);
	}

	public long getItemId(int position) {
		// Row ids are just positions, so an id follows the slot rather than the group when the
		// data changes.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Only a newly inflated row looks up its child views; a recycled row reuses the ViewHolder
		// stored in its tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.rider_activity_lv_content_item, null);
			viewHolder.pic_iv = (ImageView) convertView.findViewById(R.id.pic_iv);
			viewHolder.group_status_tv = (TextView) convertView.findViewById(R.id.group_status_tv);
			viewHolder.title_tv = (TextView) convertView.findViewById(R.id.title_tv);
			viewHolder.start_tv = (TextView) convertView.findViewById(R.id.start_tv);
			viewHolder.end_tv = (TextView) convertView.findViewById(R.id.end_tv);
			viewHolder.distance_tv = (TextView) convertView.findViewById(R.id.distance_tv);
			viewHolder.gather_time_tv = (TextView) convertView.findViewById(R.id.gather_time_tv);
			viewHolder.insurance_status_tv = (TextView) convertView.findViewById(R.id.insurance_status_tv);
			viewHolder.rider_type = (TextView) convertView.findViewById(R.id.rider_type);
			viewHolder.take_part_tv = (TextView) convertView.findViewById(R.id.take_part_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		GroupInfo groupInfo = getItem(position);
		
		/*设置活动标题*/
		viewHolder.title_tv.setText(groupInfo.title);
		/*设置活动的状态*/
		setContentStatusIv(groupInfo.groupStatus,viewHolder.group_status_tv);
		/*设置活动的时间*/
		setTime(groupInfo,viewHolder.gather_time_tv);
		/*设置活动起点*/
		setStartPoint(groupInfo,viewHolder.start_tv);
		/*设置活动终点*/
		setDestination(groupInfo,viewHolder.end_tv);
		/*设置活动类型*/
		setRiderType(groupInfo, viewHolder.rider_type);
		/*设置活动参加人数*/
		setTakePartNumber(groupInfo, viewHolder.take_part_tv);
		/*设置里程*/
		viewHolder.distance_tv.setText(StringUtil.getKilometers(groupInfo.distance));
		/*设置预览图*/
		setImage(viewHolder.pic_iv,groupInfo.travelGuideUrl);
		/*设置保险状态*/
		setInsuranceState(viewHolder.insurance_status_tv,groupInfo.insuranceType);
		// A new listener on every bind, so a recycled row opens the group it now shows and carries
		// its current status label.
		convertView.setOnClickListener(new MClickListener(viewHolder.group_status_tv,groupInfo.groupId));
		return convertView;
	}
	
	public class MClickListener implements View.OnClickListener{
		private String groupId;
		private TextView tempTextView;
		public MClickListener(TextView tempTextView,String groupId){
			this.tempTextView = tempTextView;
			this.groupId = groupId;
		}
		@Override
		public void onClick(View v) {
			// Saved before leaving so that a later updateContentStatus call can change this row's
			// label.
			tempActivityStateTv = tempTextView;
			Intent intent = new Intent(mContext,NewRiderActivityDetailActivity.class);
    		intent.putExtra("groupId", groupId);
    		mContext.startActivity(intent);
		}
		
	}
	
	/**
	 * Codes 1 and 2 show the free-insurance or buy-insurance label; any other value hides the
	 * label with GONE, so it takes no space.
	 */
	public void setInsuranceState(TextView insurance_status_tv,int status){
		if(status == 1){
			insurance_status_tv.setText("免费送保险");
			insurance_status_tv.setVisibility(View.VISIBLE);
		}else if(status == 2){
			insurance_status_tv.setText("需要买保险");
			insurance_status_tv.setVisibility(View.VISIBLE);
		}else{
			insurance_status_tv.setVisibility(View.GONE);
		}
	}
	
	public void setImage(ImageView iv,String path) {
		// Asks StringUtil for a resized image URL a fifth of the screen width wide (216 on a
		// 1080-pixel screen), then loads it through the shared image cache.
		String newPicUrl = StringUtil.getNewPicUrl(path, MApplication.screenWidth/5, 75);
		ImageCacheUtil.getInstance().displayImage(newPicUrl, iv);
	}
	
	public void setRiderType(GroupInfo groupInfo,TextView tv){
		// Both a null groupType and an empty typeValue clear the text, so a recycled row never
		// keeps the previous group's type.
		if(groupInfo.groupType!=null){
			if(!TextUtils.isEmpty(groupInfo.groupType.typeValue)){
				tv.setText(groupInfo.groupType.typeValue);
			}else{
				tv.setText("");
			}
		}else{
			tv.setText("");
		}
	}
	
	public void setTakePartNumber(GroupInfo groupInfo,TextView tv){
		// Appending an empty string turns the member count into its text form.
		tv.setText(groupInfo.membersNum+"");
	}
	
	public void setDestination(GroupInfo info,TextView end_tv) {
		// The destination field holds JSON that GroupInfoDestination parses; a null result or an
		// empty civicAddress shows the unknown-endpoint text instead.
		GroupInfoDestination destination = GroupInfoDestination.getGroupInfoDestinationFromJson(info.destination);
		if(destination!=null&&!TextUtils.isEmpty(destination.civicAddress)){
			end_tv.setText("终点:"+destination.civicAddress);
		}else{
			end_tv.setText("终点:未知");
		}
		
	}

	public void setStartPoint(GroupInfo info,TextView start_tv) {
		// Same parsing as setDestination, applied to the origin field with the start prefix.
		GroupInfoDestination origin = GroupInfoDestination.getGroupInfoDestinationFromJson(info.origin);
		if(origin!=null&&!TextUtils.isEmpty(origin.civicAddress)){
			start_tv.setText("起点:"+origin.civicAddress);
		}else{
			start_tv.setText("起点:未知");
		}
	}

	public void setTime(GroupInfo info,TextView time_tv){
		// Only a non-empty start time is written; an empty one leaves the view's current text in
		// place.
		if(!TextUtils.isEmpty(info.startTime)){
			time_tv.setText(info.startTime);
		}
	}
	
	/*0:报名中 1:进行中 2:已结束 3:已取消*/
	public void setContentStatusIv(int groupStatus,TextView tv){
		// Ended and cancelled share the gray color from the org.kymjs.chat resources; any code
		// outside 0 to 3 leaves text and background as they were.
		if(groupStatus == 0){
			tv.setText("报名中");
			tv.setBackgroundResource(R.color.light_orange);
		}else if(groupStatus == 1){
			tv.setText("进行中");
			tv.setBackgroundResource(R.color.title_bar_blue);
		}else if(groupStatus == 2){
			tv.setText("已结束");
			tv.setBackgroundResource(org.kymjs.chat.R.color.gray);
		}else if(groupStatus == 3){
			tv.setText("已取消");
			tv.setBackgroundResource(org.kymjs.chat.R.color.gray);
		}
	}
	
	/*如果删除了群，需要更新所对应的activitystate的状态*/
	public void updateContentStatus() {
		// Sets the saved row label to code 3; does nothing if no row has been tapped yet.
		if(tempActivityStateTv!=null){
			setContentStatusIv(3, tempActivityStateTv);
		}
	}

	/**
	 * Per-row cache of child views, stored as the row's tag when the row is inflated.
	 */
	public class ViewHolder {
		ImageView pic_iv;
		TextView group_status_tv;
		TextView title_tv;
		TextView insurance_status_tv;
		TextView start_tv;
		TextView end_tv;
		TextView distance_tv;
		TextView gather_time_tv;
		TextView rider_type;
		TextView take_part_tv;
	}
}
