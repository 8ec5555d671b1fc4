/*
 * Lists the user's road books and lets one be marked as in use. The in-use book is kept in ACache
 * under the key "MyRoadBookListAdapter_road_book". The constructor reads its id once into
 * useBookId, setTvState compares each row against that id, and MOnclickListener updates both the
 * field and the cache when a book is chosen. Tapping elsewhere in a row opens
 * RoadBookDetailActivity with the book in a Bundle. setData must come before addData or getCount,
 * since books starts with no value.
 */
package com.dorroria.ituji_new.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorroria.ituji_new.application.MApplication;
import com.dorroria.ituji_new.domain.RoadBook;
import com.dorroria.ituji_new.sql.ACache;
import com.dorroria.ituji_new.tool.ImageCacheUtil;
import com.dorroria.ituji_new.tool.StringUtil;
import com.dorroria.ituji_new.ui.RoadBookDetailActivity;
import com.sysazo.qxzs.R;

import java.util.ArrayList;
import java.util.List;

public class MyRoadBookListAdapter extends BaseAdapter {

	public LayoutInflater inflater;
	private List<RoadBook> books;

	/**
	 * Id of the book in use, or null when the cache holds none. Every row's label and click
	 * handler share it.
	 */
	private String useBookId;
	private Context mContext;

	public class ViewHolder {
		ImageView pic_iv;
		TextView title_tv;
		TextView distance_tv;
		TextView use_tv;
	}

	public MyRoadBookListAdapter(Context mContext) {
		this.mContext = mContext;
		this.inflater = LayoutInflater.from(mContext);
		useBookId = getCurrentBookId();
	}

	/**
	 * 赋值
	 * 
	 * @param infromModels
	 */
	public void setData(List<RoadBook> infromModels) {
		// A null list becomes an empty one, so getCount returns 0 and later addData calls have a
		// list to append to.
		if (infromModels == null) {
			books = new ArrayList<RoadBook>();
		} else {
			books = infromModels;
		}
	}

	/**
	 * 添加数据
	 * 
	 * @param infromModels
	 */
	public void addData(List<RoadBook> infromModels) {
		// Appends in place to the list object passed to setData, so the caller's list grows as
		// well.
		if (infromModels != null) {
			books.addAll(infromModels);
		}
	}

	/**
	 * 获取当前使用的路书的ID
	 */
	private String getCurrentBookId() {

		String id = null;
		// Returns null when the cache holds nothing under this key, which leaves useBookId null.
		RoadBook tb = (RoadBook) ACache.get(mContext).getAsObject("MyRoadBookListAdapter_road_book");
		if (tb != null) {
			id = tb.id;
		}
		return id;
	}

	@Override
	public int getCount() {
		return books.size();
	}

	@Override
	public RoadBook getItem(int position) {

		return books.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.my_road_book_lv_item_layout, null);
			holder = new ViewHolder();
			holder.pic_iv = (ImageView) convertView.findViewById(R.id.pic_iv);
			holder.title_tv = (TextView) convertView.findViewById(R.id.title_tv);
			holder.distance_tv = (TextView) convertView.findViewById(R.id.distance_tv);
			holder.use_tv = (TextView) convertView.findViewById(R.id.use_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final RoadBook book = getItem(position);
		setImageView(book, holder.pic_iv);
		setOtherInfo(book, holder);
		setTvState(book, holder.use_tv);
		// A fresh listener on each bind ties the label to the book now shown in this row.
		holder.use_tv.setOnClickListener(new MOnclickListener(holder.use_tv, book));

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent toDetail = new Intent(mContext, RoadBookDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("book", book);
				toDetail.putExtras(bundle);
				mContext.startActivity(toDetail);
			}
		});

		return convertView;
	}

	/**
	 * 设置 标题和描述
	 * 
	 * @param book
	 * @param holder
	 */
	public void setOtherInfo(RoadBook book, ViewHolder holder) {

		holder.title_tv.setText(book.title);
		holder.distance_tv.setText(book.distance);
	}

	/**
	 * 设置使用中或使用
	 * 
	 * @param book
	 * @param use_tv
	 */
	public void setTvState(RoadBook book, TextView use_tv) {

		// book.id must not be null, since equals is called on it. While useBookId is null, every
		// row reads 使用.
		if (book.id.equals(useBookId)) {
			use_tv.setText("使用中");
		} else {
			use_tv.setText("使用");
		}
	}

	/**
	 * 设置图片
	 * 
	 * @param book
	 * @param iv
	 */
	public void setImageView(RoadBook book, ImageView iv) {
		String path = book.coverImageUrl;
		// Rewrites the cover URL through StringUtil.getNewPicUrl using the screen width, then
		// loads it through the shared image cache.
		path = StringUtil.getNewPicUrl(path, MApplication.screenWidth, 75);
		ImageCacheUtil.getInstance().displayImage(path, iv);
	}

	/**
	 * Handles taps on one row's use label, holding that row's TextView and book.
	 */
	public class MOnclickListener implements View.OnClickListener {

		TextView use_tv;
		RoadBook book;

		public MOnclickListener(TextView use_tv, RoadBook book) {
			this.use_tv = use_tv;
			this.book = book;
		}

		@Override
		public void onClick(View v) {

			// Once any id is recorded, each further tap only shows a toast, and this adapter
			// offers no way to clear the choice.
			if (!TextUtils.isEmpty(useBookId)) {
				Toast.makeText(mContext, "当前已有路书正在使用中", Toast.LENGTH_SHORT).show();
			} else {
				if (!book.id.equals(useBookId)) {
					// Other rows are not relabelled here and show the new state the next time
					// getView binds them. The cache write below lets a later adapter read this
					// book back in its constructor.
					useBookId = book.id;
					use_tv.setText("使用中");
					/* 保存 使用的路书 */
					ACache.get(mContext).put("MyRoadBookListAdapter_road_book", book);
				}
			}
		}
	}

}
