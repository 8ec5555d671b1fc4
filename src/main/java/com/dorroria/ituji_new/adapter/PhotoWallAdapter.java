/*
 * Shows local image files as a three-column photo wall and lets the user mark up to nine of them.
 * The selection is a list of row positions stored as strings. getView reads it to paint the
 * checked or normal look, and MOnClickListener toggles it. Tapping the photo forwards to the
 * checkbox, so both views go through the same toggle. Callers read the chosen positions through
 * getSelectionMap and map them back to imagePathList.
 */
package com.dorroria.ituji_new.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dorroria.ituji_new.application.MApplication;
import com.dorroria.ituji_new.tool.ImageCacheUtil;
import com.sysazo.qxzs.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoWallAdapter extends BaseAdapter {

	private Context context;

	/**
	 * 图片的文件路径
	 */
	private ArrayList<String> imagePathList = null;
	/**
	 * Holds positions such as "0" or "4" rather than paths; contains and remove compare strings,
	 * and a position is added only when absent, so each appears at most once.
	 */
	private List<String> selectionMap;

	public PhotoWallAdapter(Context context, ArrayList<String> objects) {
		this.context = context;
		this.imagePathList = objects;
		selectionMap = new ArrayList<String>() ;
	}

	@Override
	public int getCount() {
		// A null path list shows as an empty grid, though getItem still expects a non-null list.
		return imagePathList == null? 0 :imagePathList.size();
	}

	@Override
	public Object getItem(int position) {
		return imagePathList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public void setImageParam(ImageView iv){
		// The cast requires the image view to sit in a RelativeLayout; each side becomes a third
		// of the screen width, e.g. 1080 px gives 360 px squares.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv.getLayoutParams();
		params.width = MApplication.screenWidth/3;
		params.height = MApplication.screenWidth/3;
		iv.setLayoutParams(params);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final String filePath = (String) getItem(position);

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.photo_wall_item, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView)convertView.findViewById(R.id.photo_wall_item_photo);
			holder.checkBox = (ImageView)convertView.findViewById(R.id.photo_wall_item_cb);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		setImageParam(holder.imageView);

		// Recycled rows carry the previous row's tint and checkbox image, so both are reset from
		// the selection list on every bind.
		if (selectionMap.contains(String.valueOf(position))) {
			holder.imageView.setColorFilter(context.getResources().getColor(R.color.image_checked_bg));
			holder.checkBox.setImageResource(R.drawable.checkbox_checked);
		} else {
			holder.imageView.setColorFilter(null);
			holder.checkBox.setImageResource(R.drawable.checkbox_normal);
		}

		// Rebound on each call so the listener's position and views match the row now shown.
		holder.checkBox.setOnClickListener(new MOnClickListener(position, holder.imageView,holder.checkBox));

		//给图片设置点击事件
		setOnClickListener(holder);

		//加载图片的路径
		String tempString = Uri.fromFile(new File(filePath)).toString();
		String finalUrl = Uri.decode(tempString);
		ImageCacheUtil.getInstance().loadImageByImageSize2(200, 200, finalUrl, holder.imageView);

		return convertView;
	}

	public void setOnClickListener(final  ViewHolder holder){
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				holder.checkBox.performClick();
			}
		});
	}


	private class ViewHolder {
		ImageView imageView;
		ImageView checkBox;
	}

	public class MOnClickListener implements View.OnClickListener {
		private  int position;
		private ImageView pic_iv;
		private ImageView check_iv;

		public MOnClickListener( int position,ImageView pic_iv,ImageView check_iv) {
			this.position= position;
			this.pic_iv = pic_iv;
			this.check_iv = check_iv;
		}

		@Override
		public void onClick(View v) {
			if (selectionMap.contains(String.valueOf(position))) {
				selectionMap.remove(String.valueOf(position));
				pic_iv.setColorFilter(null);
				check_iv.setImageResource(R.drawable.checkbox_normal);
			} else {
				// The limit applies only when adding, so deselecting works at any count; a tenth
				// pick shows the toast ("at most 9 pictures can be selected") and changes nothing.
				if(selectionMap.size() >= 9){
					Toast.makeText(context, "最多可以选择9张图片", Toast.LENGTH_SHORT).show();
					return;
				}
				selectionMap.add(String.valueOf(position));
				pic_iv.setColorFilter(context.getResources().getColor(R.color.image_checked_bg));
				check_iv.setImageResource(R.drawable.checkbox_checked);
			}
		}
	}

	/**
	 * Returns the live list, so changes made by the caller affect what getView paints.
	 */
	public List<String> getSelectionMap() {
		return selectionMap;
	}
}
