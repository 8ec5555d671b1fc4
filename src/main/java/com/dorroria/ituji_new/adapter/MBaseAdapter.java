/*
 * Base for list adapters backed by a List<Object>: it stores the context, an inflater and the
 * data, and hands each getView to the subclass's getChildView. setData must run before the list
 * asks for a count, and addData appends to the list set there.
 */
package com.dorroria.ituji_new.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class MBaseAdapter extends BaseAdapter {
	public Context mContext;
	public LayoutInflater inflater;
	public List<Object> dataList;
	public boolean isCanLoadMore;

	public boolean isCanLoadMore() {
		return isCanLoadMore;
	}

	public void setCanLoadMore(boolean isCanLoadMore) {
		this.isCanLoadMore = isCanLoadMore;
	}

	@Override
	public int getCount() {
		// Adds extraCount rows past the data, so 10 items with extraCount 1 give 11. Positions
		// from dataList.size() up have no item, so getChildView must draw them without getItem.
		return dataList.size() + extraCount;
	}

	public void setExtraCount(int extraCount) {
		this.extraCount = extraCount;
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}



	/** 额外的数量 */
	public int extraCount;

	public MBaseAdapter(Context context) {

		inflater = LayoutInflater.from(context);
		mContext = context;

	}

	public void setData(List<Object> tempData) {
		if (tempData == null) {
			dataList = new ArrayList<Object>();
		} else {
			dataList = tempData;
		}

	}

	public void addData(List<Object> tempData) {
		if (tempData != null) {
			dataList.addAll(tempData);
		}

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		return getChildView(position, convertView, parent);
	}

	public abstract View getChildView(int position, View convertView, ViewGroup parent);

}
