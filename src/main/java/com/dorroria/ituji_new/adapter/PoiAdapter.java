/*
 * Shows one text row per keyword suggestion, the suggestion's key, and returns the SuggestionInfo
 * itself for a position.
 */
package com.dorroria.ituji_new.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.sug.SuggestionResult;
import com.sysazo.qxzs.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Place suggestions for the keyword search; getItem hands back the SuggestionInfo.
 */
public class PoiAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<SuggestionResult.SuggestionInfo> infos = new ArrayList<SuggestionResult.SuggestionInfo>();

	public PoiAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * A null list becomes an empty one, so getCount and getView stay safe; otherwise the caller's
	 * list object is kept.
	 */
	public void setData(List<SuggestionResult.SuggestionInfo> tempData) {
		if (tempData == null) {
			infos = new ArrayList<SuggestionResult.SuggestionInfo>();
		} else {
			infos = tempData;
		}
	}

	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a missing row is inflated; a recycled row is reused and only its text is replaced.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.poi_lv_item_layout, null);
		}
		((TextView) convertView.findViewById(R.id.key_tv)).setText(infos.get(position).key);
		return convertView;
	}
}
