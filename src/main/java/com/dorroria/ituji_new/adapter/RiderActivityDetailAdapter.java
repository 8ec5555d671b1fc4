/*
 * Supplies a detail page made of exactly four fixed sections (route line, notice, members,
 * comments) as the rows of a list. Each section view is built on its first request, filled from
 * the shared GroupInfo (the route section also gets the group string), and cached in widgetMaps by
 * position. Later calls return the cached view unchanged. To show new data, callers pass it
 * through setData or setDataString and then call clearMap, so the next getView rebuilds and
 * refills each section.
 */
package com.dorroria.ituji_new.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorroria.ituji_new.domain.GroupInfo;
import com.dorroria.ituji_new.widget.RiderActivityDetailCommentView;
import com.dorroria.ituji_new.widget.RiderActivityDetailMemberView;
import com.dorroria.ituji_new.widget.RiderActivityDetailNoticeView;
import com.dorroria.ituji_new.widget.RiderActivityDetailRouteLineView;

import java.util.HashMap;

public class RiderActivityDetailAdapter extends BaseAdapter {
	private GroupInfo groupInfo;//作为数据的绑定对象
	private Context context;
	private String groupString;//绑定数据
	private HashMap<Integer,Object> widgetMaps = new HashMap<Integer, Object>(4);//显示控件的内容
	 
	public RiderActivityDetailAdapter(Context context){
		this.context = context;
	}
	
	public void setData(GroupInfo groupInfo){
		this.groupInfo = groupInfo;
	}
	
	public void setDataString(String temp){
		this.groupString = temp;
	}
	@Override
	public int getCount() {
		// Always four rows, one for each section type built in getWidgetView.
		return 4;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void clearMap(){
		widgetMaps.clear();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// For a cached position the list's recycled convertView is not used and the cached view
		// comes back instead, so a section never appears inside another section's view.
		if(!widgetMaps.containsKey(position)){
			convertView = getWidgetView(position,convertView);
			setData(position,convertView);//获取到控件以后，填充数据
		}else
			convertView = (View) widgetMaps.get(position);
		return convertView;
	}
	
	public View getWidgetView(int index,View convertView){
		if(index==0){
			convertView = new RiderActivityDetailRouteLineView(context);
		}else if(index==1){
			convertView = new RiderActivityDetailNoticeView(context);
		}else if(index == 2){
			convertView = new RiderActivityDetailMemberView(context);
		}else if(index ==3)
			convertView = new RiderActivityDetailCommentView(context);
		// Caching here means each section is built and filled only once until clearMap.
		widgetMaps.put(index, convertView);
		return convertView;
	}
	
	/**
	 * Each cast matches the view class that getWidgetView creates for the same index.
	 */
	public void setData(int index,View convertView){
		if(index==0){
			((RiderActivityDetailRouteLineView)convertView).setDataWithRiderDetailInfo(groupInfo);
			((RiderActivityDetailRouteLineView)convertView).setGroupString(groupString);
		}else if(index==1){
			((RiderActivityDetailNoticeView)convertView).setDataWithRiderDetailInfo(groupInfo);
		}else if(index == 2){
			((RiderActivityDetailMemberView)convertView).setDataWithRiderDetailInfo(groupInfo);
		}else if(index ==3){
			((RiderActivityDetailCommentView)convertView).setDataWithRiderDetailInfo(groupInfo);
		}
	}
	
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// Skips a null observer, which the base observable would reject with an exception.
		if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
	}

}
