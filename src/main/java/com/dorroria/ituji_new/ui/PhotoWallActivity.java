/*
 * Lists the device's jpg, jpeg and png images, newest modified first, and lets the user pick some
 * to send back to the calling screen. A background thread queries MediaStore into
 * latestImagePaths, then posts message 0 to the handler, which builds the PhotoWallAdapter on the
 * UI thread. The adapter reports selections as position strings that index latestImagePaths, so
 * that list must stay the one the adapter was built from. The title bar's right text returns the
 * chosen paths as result 5002 with extra "type" 3, and the left icon just closes the screen.
 */
package com.dorroria.ituji_new.ui;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorroria.ituji_new.adapter.PhotoWallAdapter;
import com.dorroria.ituji_new.tool.ImageCacheUtil;
import com.sysazo.qxzs.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * ClassName:PhotoWallActivity 图片墙<br/>
 */
public class PhotoWallActivity extends BaseActivity implements View.OnClickListener {
	private PhotoWallAdapter adapter;
	private ArrayList<String> latestImagePaths;
	private GridView mPhotoWall;
	/**
	 * A Handler built without a Looper binds to the thread that creates it, here the main thread,
	 * so the adapter is created and attached to the grid there, not on the loader thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case 0:
				// 找到了,adapter加载图片
				adapter = new PhotoWallAdapter(PhotoWallActivity.this,
						latestImagePaths);
				mPhotoWall.setAdapter(adapter);

				break;

			default:
				break;
			}

		}

	};

	@Override
	public void loadLayout() {
		setContentView(R.layout.photo_wall);

	}

	@Override
	public void findView() {
		mPhotoWall = (GridView) findViewById(R.id.photo_wall_grid);
		ImageCacheUtil.getInstance().setGvPauseOrScroll(mPhotoWall);
		setTitleBar();

	}

	public void setTitleBar() {
		ImageView left_iv = (ImageView) findViewById(R.id.left_iv);
		ImageView right_iv = (ImageView) findViewById(R.id.right_iv);
		right_iv.setVisibility(View.GONE);
		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText(R.string.choose_photo);
		TextView right_tv = (TextView) findViewById(R.id.right_text_iv);
		right_tv.setVisibility(View.VISIBLE);
		right_tv.setOnClickListener(this);
		right_tv.setText(R.string.next);
		left_iv.setOnClickListener(this);
	}

	@Override
	public void initData() {
		getLatestImagePaths();
	}

	// 获取手机中的图片路径，按修改时间从新到旧排列
	private void getLatestImagePaths() {

		// 启动一个子线程，读取手机中的图片
		new Thread() {

			@Override
			public void run() {
				// 使用内容提供器读取SDCard中所有图片
				Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				// 只查询jpg、jpeg和png的图片
				String key_MIME_TYPE = MediaStore.Images.Media.MIME_TYPE;
				String key_DATA = MediaStore.Images.Media.DATA;
				ContentResolver mContentResolver = PhotoWallActivity.this
						.getContentResolver();
				// Only the DATA column is returned, in ascending DATE_MODIFIED order; the three
				// selection arguments fill the three ? placeholders in order.
				Cursor cursor = mContentResolver.query(mImageUri,
						new String[] { key_DATA }, key_MIME_TYPE + "=? or "
								+ key_MIME_TYPE + "=? or " + key_MIME_TYPE
								+ "=?",
						new String[] { "image/jpg", "image/jpeg", "image/png" },
						MediaStore.Images.Media.DATE_MODIFIED);

				// 读取图片
				if (cursor != null) {
					// 从最后一张，即最近修改的照片开始
					if (cursor.moveToLast()) {
						// The list exists only when at least one row matched; with no images it
						// stays null, no message is sent and the grid gets no adapter.
						latestImagePaths = new ArrayList<String>();
						do {
							// 第0列即图片路径
							String path = cursor.getString(0);
							latestImagePaths.add(path);
						} while (cursor.moveToPrevious());

					}
					cursor.close();
				}

				// 判断是否找到
				if (latestImagePaths != null) {
					// 传值给handler 完成同步通信
					handler.sendEmptyMessage(0);
				}

			}

		}.start();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.left_iv:

			this.finish();
			break;
		case R.id.right_text_iv:

			// 将图片路径返回给上层
			returnLastPage();

			break;

		default:

			break;
		}

	}

	/**
	 * returnLastPage :将图片路径返回给上层页面 <br/>
	 * 
	 * void
	 */
	public void returnLastPage() {
		Intent intent = new Intent();
		intent.putExtra("type", 3);
		intent.putStringArrayListExtra("PhotoList", getSelectImagePaths());
		this.setResult(5002, intent);
		this.finish();

	}

	/**
	 * getSelectImagePaths:获取当前选中的图片路径. <br/>
	 * 
	 * @return 选中的图片路径，没有选中时为null
	 */
	private ArrayList<String> getSelectImagePaths() {
		// Each selection entry is a position string: ["2","0"] yields latestImagePaths[2] then
		// [0]. A parse or index failure stops the loop and returns what was gathered; no adapter
		// or no selection returns null.
		ArrayList<String> selectedImageList = null;
		if (adapter == null) {
			return selectedImageList;
		} else {
			List<String> map = adapter.getSelectionMap();
			if (map.size() == 0) {
				return selectedImageList;
			}

			selectedImageList = new ArrayList<String>();
			int i = 0;
			while (i < map.size()) {
				try {
					String sPosition = map.get(i);
					int position = Integer.parseInt(sPosition);
					selectedImageList.add(latestImagePaths.get(position));
					i++;
				} catch (Exception e) {
					break;
				}

			}
			return selectedImageList;

		}

	}

}
