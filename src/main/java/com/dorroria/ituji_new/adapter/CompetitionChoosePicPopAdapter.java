/*
 * Shows picked local image files as small thumbnails, each with a delete icon that removes its
 * path and redraws the list. The paths are kept in the list given to setData, which getAllPaths
 * returns to the caller, and the other add and clear methods change that same list.
 */
package com.dorroria.ituji_new.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dorroria.ituji_new.application.MApplication;
import com.dorroria.ituji_new.tool.ImageCacheUtil;
import com.sysazo.qxzs.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CompetitionChoosePicPopAdapter extends BaseAdapter {

	/**
	 * Stays null until setData runs, and every other method reads it without a null check.
	 */
	private List<String> paths;
	private LayoutInflater inflater;
	private Context mContext;
	
	public void setData(List<String> data) {
		if (data!=null) {
			this.paths = data;
		}else {
			this.paths = new ArrayList<String>();
		}
	}

	/**
	 * Appends in place and ignores null. Neither this nor addOnePath refreshes the view.
	 */
	public void addList(List<String> data) {
		if (data!=null) {
			paths.addAll(data);
		}
	}
	
	public void addOnePath(String path) {
		paths.add(path);
	}

	public CompetitionChoosePicPopAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		this.mContext = context;
	}
	
	/**
	 * Returns the live list rather than a copy.
	 */
	public List<String> getAllPaths() {
		return paths;
	}

	/**
	 * Empties the list in place without redrawing.
	 */
	public void clearData() {
		paths.clear();
	}

	@Override
	public int getCount() {
		return paths.size();
	}

	@Override
	public Object getItem(int position) {
		return paths.get(position);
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
			convertView = inflater.inflate(
					R.layout.competition_choose_pic_pop_item_layout, null);
			
			holder.iv = (ImageView) convertView.findViewById(R.id.pic_iv);
			holder.delete_iv = (ImageView) convertView.findViewById(R.id.delete_iv);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final String path = paths.get(position);
		setImage(path,holder.iv);
		
		// Removes by the position captured at bind time, then redraws so the remaining paths shift
		// up.
		holder.delete_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				paths.remove(position);
				notifyDataSetChanged();
			}
		});
		
		return convertView;
	}

	/**
	 * description:加载本地图片缩略图
	 */
	public void setImage(String originPath,ImageView iv) {
		
		// Turns the path into a file URI, decodes its percent escapes, and loads a square
		// thumbnail one eighth of the screen width, for example 135 pixels on a 1080-pixel-wide
		// screen. Any exception is dropped, so the cell gets no new image.
		try {
			File file = new File(originPath);
			String finalUri = Uri.decode(Uri.fromFile(file).toString());
			
			ImageCacheUtil.getInstance().loadImageByImageSize1(MApplication.screenWidth/8,MApplication.screenWidth/8,
					finalUri, iv);
			
		} catch (Exception e) {
		}

	}

	public class ViewHolder {

		ImageView iv;
		ImageView delete_iv;

	}
}
