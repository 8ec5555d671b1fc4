/*
 * Lists moment records, each row showing an image, an optional description and a creation time.
 * The caller drives loading: setData replaces the backing list, addData appends a page, clearData
 * empties it, and getAllData exposes that same list. getView recycles rows through a tagged
 * ViewHolder and binds each field with a small setter.
 */
package com.dorroria.ituji_new.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorroria.ituji_new.domain.MPHPMoment;
import com.dorroria.ituji_new.tool.ImageCacheUtil;
import com.dorroria.ituji_new.widget.roundimage.RoundedImageView;
import com.sysazo.qxzs.R;

import java.util.ArrayList;
import java.util.List;

public class PhpMomentListAdpter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Stays null until setData runs, and getCount, getItem and addData dereference it, so setData
	 * must be called before the adapter is attached or data is appended.
	 */
	private List<MPHPMoment> mphpMomentInfos;
	private Context mContext;
	private int viewType0 = 0;
	private int viewType1 = 1;

	public PhpMomentListAdpter(Context context) {
		inflater = LayoutInflater.from(context);
		this.mContext = context;
	}

	public void setData(List<MPHPMoment> tempData) {
		if (tempData == null) {
			// A null argument becomes an empty list, so the adapter shows no rows instead of
			// failing; a non-null list is kept by reference, so later changes to it show in the
			// rows.
			mphpMomentInfos = new ArrayList<MPHPMoment>();
		} else {
			mphpMomentInfos = tempData;
		}
	}
	public void addData(List<MPHPMoment> tempData) {
		if (tempData != null) {
			mphpMomentInfos.addAll(tempData);
		}
	}

	public void clearData() {
		if (mphpMomentInfos != null) {
			// Clears the shared list in place, which also empties the list earlier returned by
			// getAllData.
			mphpMomentInfos.clear();
		}
	}

	public List<MPHPMoment> getAllData(){
		return mphpMomentInfos;
	}

	@Override
	public int getCount() {
		return mphpMomentInfos.size();
	}

	@Override
	public MPHPMoment getItem(int position) {
		return mphpMomentInfos.get(position);
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// The first row reports type 0 and every other row type 1, matching the two types declared
		// by getViewTypeCount; the list recycles views only between rows of the same type.
		return position ==0?viewType0:viewType1;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		getItemViewType(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.php_moment_list_lv_item, null);
			holder.pic_iv = (RoundedImageView) convertView.findViewById(R.id.pic_iv);
			holder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
			holder.des_tv = (TextView) convertView.findViewById(R.id.des_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final MPHPMoment moment = getItem(position);
		setImage(holder.pic_iv,moment);
		setDes(holder.des_tv,moment);
		setTime(holder.time_tv,moment);
		holder.pic_iv.setOnClickListener(new MOnClickListener(moment));
		return convertView;
	}

	public void setDes(TextView tv , MPHPMoment moment){
		if(!TextUtils.isEmpty(moment.describe)){
			tv.setText(moment.describe);
			tv.setVisibility(View.VISIBLE);
		}else{
			// A null or empty description hides the view with GONE, so it takes no space in the
			// row.
			tv.setVisibility(View.GONE);
		}
	}

	public void setTime(TextView tv,MPHPMoment moment){
		if(!TextUtils.isEmpty(moment.createTime)){
			tv.setText(moment.createTime);
		}else{
			// Setting an empty string clears the text left over from a recycled row.
			tv.setText("");
		}
	}

	public void setImage(RoundedImageView iv,MPHPMoment moment){
		String path = moment.imageUrl;
		ImageCacheUtil.getInstance().displayHeaderImage2(path, iv);
	}

	public class MOnClickListener implements View.OnClickListener {
		private MPHPMoment moment;
		public MOnClickListener(   MPHPMoment moment) {
			this.moment = moment;
		}
		@Override
		public void onClick(View view) {
		}
	}

	public class ViewHolder {
		RoundedImageView pic_iv;
		TextView time_tv,des_tv;
	}
}
