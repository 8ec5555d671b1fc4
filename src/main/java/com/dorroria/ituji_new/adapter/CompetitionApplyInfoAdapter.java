/*
 * Holds the list of competitors being entered for a competition and shows each one's name and
 * phone in a row. Tapping a row's temp_tv opens a confirmation dialog. Confirming removes that
 * entry, redraws the list and reports the remaining count through DataChangeCallBack. setData must
 * run before the list is shown, and setCallBack before any removal is confirmed, because neither
 * field is checked for null when it is used.
 */
package com.dorroria.ituji_new.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorroria.ituji_new.domain.CompetitorInfo;
import com.sysazo.qxzs.R;

import java.util.ArrayList;
import java.util.List;

public class CompetitionApplyInfoAdapter extends BaseAdapter {

	private List<CompetitorInfo> mInfos;
	private LayoutInflater inflater;
	private Context mContext;
	
	/**
	 * Called after each confirmed removal with the number of entries left. It is invoked without a
	 * null check.
	 */
	private DataChangeCallBack callBack;
	
	public void setCallBack(DataChangeCallBack callBack) {
		this.callBack = callBack;
	}
	
	public CompetitionApplyInfoAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		this.mContext = context;
	}

	/**
	 * Keeps the caller's list rather than a copy, and turns null into an empty list.
	 */
	public void setData(List<CompetitorInfo> data) {
		if (data==null) {
			this.mInfos = new ArrayList<CompetitorInfo>();
		}else {
			this.mInfos = data;
		}
	}
	
	/**
	 * Returns the live list, so changes made through it show up in this adapter.
	 */
	public List<CompetitorInfo> getData(){
		return mInfos;
	}
	
	/**
	 * Appends in place and ignores null. The caller must refresh the view.
	 */
	public void addData(List<CompetitorInfo> data) {
		if (data!=null) {
			this.mInfos.addAll(data);
		}
	}
	
	/**
	 * Same as addData for a single entry, and it also ignores null.
	 */
	public void addOneData(CompetitorInfo data) {
		if (data!=null) {
			this.mInfos.add(data);
		}
	}
	
	public boolean isGenderProperty(String gender) {
		
		if (mInfos!=null) {
			int count = mInfos.size();
			for (int i = 0; i < count; i++) {
				String tempGender = mInfos.get(i).gender;
				boolean isSameString = TextUtils.equals(gender, tempGender);
				if (!isSameString) {
					return true;
				}
			}
			return true;
		}else {
			return true;
		}
		
	}

	@Override
	public int getCount() {
		return mInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return mInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.competition_apply_pinfo_item_layout, null);
			
			holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
			holder.phone_tv = (TextView) convertView.findViewById(R.id.phone_tv);
			holder.temp_tv = (TextView) convertView.findViewById(R.id.temp_tv);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		CompetitorInfo info = mInfos.get(position);
		
		if (!TextUtils.isEmpty(info.name)) {
			holder.name_tv.setText(info.name);
		}
		
		if (!TextUtils.isEmpty(info.phoneNumber)) {
			holder.phone_tv.setText(info.phoneNumber);
		}
		
		// Built again on each bind so that the captured position matches this row's current use.
		holder.temp_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				longClickAction(position);
				
			}
		});
		
		return convertView;
	}
	
	
	/**
	 * Reached from a plain click in getView. The entry is removed only from the positive button;
	 * the negative button just closes the dialog.
	 */
	public void longClickAction(final int position) {
		
		AlertDialog.Builder closeApplication = new AlertDialog.Builder(
				mContext);
		closeApplication.setTitle("温馨提示!");
		closeApplication.setMessage("确定要删除当前的报名人？");
		closeApplication.setPositiveButton(R.string.confirm,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						// The order is remove, redraw, then report. For example, three entries
						// with one deleted redraw as two rows, then onChanged(2) is called.
						mInfos.remove(position);
						notifyDataSetChanged();
						callBack.onChanged(mInfos.size());
						
					}
				});
		closeApplication
				.setNegativeButton(R.string.cancel, null);
		closeApplication.show();
	}
	
	public interface DataChangeCallBack{
		public void onChanged(int count);
	}

	public class ViewHolder {

		TextView name_tv;
		TextView phone_tv;
		TextView temp_tv;

	}
}
