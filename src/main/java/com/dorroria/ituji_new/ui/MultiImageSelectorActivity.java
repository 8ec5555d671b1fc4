/*
 * Lists picture file paths from the media store, newest first, in a grid whose adapter reads the
 * shared images and selected lists. Tapping a cell toggles its path in selected, up to maxCount,
 * and the done label shows the count. initData needs adapter and right_text_tv from findView,
 * because it fills images and refreshes both. With show_camera the grid gains a leading cell that
 * starts the camera. A photo taken there replaces the whole selection and is returned at once,
 * just as the done label returns the grid selection.
 */
package com.dorroria.ituji_new.ui;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorroria.ituji_new.tool.Configs;
import com.dorroria.ituji_new.tool.ImageCacheUtil;
import com.dorroria.ituji_new.tool.PhotoUtil;
import com.sysazo.qxzs.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks pictures from the device's images, newest first. Extras: "max_select_count" (default 9),
 * "select_count_mode" (0 single, 1 multiple), "show_camera" (a first cell that takes a photo and
 * returns it). The paths go back with result 5002, "type" 3 and "select_result".
 */
public class MultiImageSelectorActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private TextView right_text_tv;
	private ImageAdapter adapter;
	/**
	 * Paths of images that exist on disk, in DATE_ADDED descending order; the grid reads this list
	 * through ImageAdapter, offset by one when the camera cell is shown.
	 */
	private List<String> images = new ArrayList<String>();
	/**
	 * Chosen paths in tap order; kept as an ArrayList because it goes into the result intent
	 * unchanged.
	 */
	private ArrayList<String> selected = new ArrayList<String>();
	private int maxCount;
	private boolean showCamera;

	@Override
	public void loadLayout() {
		setContentView(R.layout.multi_image_selector_layout);
	}

	@Override
	public void findView() {
		((TextView) findViewById(R.id.title_tv)).setText(R.string.choose_photo);
		findViewById(R.id.left_iv).setOnClickListener(this);
		right_text_tv = (TextView) findViewById(R.id.right_text_tv);
		right_text_tv.setOnClickListener(this);
		GridView image_gv = (GridView) findViewById(R.id.image_gv);
		adapter = new ImageAdapter();
		image_gv.setAdapter(adapter);
		image_gv.setOnItemClickListener(this);
	}

	@Override
	public void initData() {
		maxCount = getIntent().getIntExtra("max_select_count", 9);
		// Single mode overrides any max_select_count, so the label reads "/1".
		if (getIntent().getIntExtra("select_count_mode", 1) == 0) {
			maxCount = 1;
		}
		showCamera = getIntent().getBooleanExtra("show_camera", false);
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				// Rows with an empty DATA or a missing file are dropped, so every grid cell points
				// at a file that exists.
				if (!TextUtils.isEmpty(path) && new File(path).exists()) {
					images.add(path);
				}
			}
			cursor.close();
		}
		adapter.notifyDataSetChanged();
		updateDoneText();
	}

	public void updateDoneText() {
		// With 2 of 9 chosen this reads 完成(2/9).
		right_text_tv.setText("完成(" + selected.size() + "/" + maxCount + ")");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the camera cell only when showCamera is set; it never goes into selected.
		if (showCamera && position == 0) {
			PhotoUtil.takePhoto(this);
			return;
		}
		String path = (String) adapter.getItem(position);
		// A second tap on a chosen path unselects it. A new path is added only while below
		// maxCount; otherwise a toast names the limit and nothing changes.
		if (selected.contains(path)) {
			selected.remove(path);
		} else if (selected.size() < maxCount) {
			selected.add(path);
		} else {
			Toast.makeText(getApplicationContext(), "最多选择" + maxCount + "张", Toast.LENGTH_SHORT).show();
		}
		adapter.notifyDataSetChanged();
		updateDoneText();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == Configs.CAMERA_REQUEST_CODE && resultCode == RESULT_OK) {
			String path = PhotoUtil.getPicPathFromTakePhoto(this);
			if (!TextUtils.isEmpty(path)) {
				// The taken photo replaces any grid selection, so the result holds just that one
				// path.
				selected.clear();
				selected.add(path);
				returnResult();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_iv:
			finish();
			break;
		case R.id.right_text_tv:
			// The done label does nothing until at least one path is chosen.
			if (selected.size() > 0) {
				returnResult();
			}
			break;
		default:
			break;
		}
	}

	public void returnResult() {
		Intent intent = new Intent();
		intent.putExtra("type", 3);
		intent.putStringArrayListExtra("select_result", selected);
		setResult(5002, intent);
		finish();
	}

	private class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// One extra cell for the camera, so 5 images give 6 cells.
			return images.size() + (showCamera ? 1 : 0);
		}

		@Override
		public Object getItem(int position) {
			// Shifts back past the camera cell: with showCamera, position 1 is images[0].
			return images.get(showCamera ? position - 1 : position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.multi_image_selector_item_layout, null);
			}
			ImageView image_iv = (ImageView) convertView.findViewById(R.id.image_iv);
			ImageView check_iv = (ImageView) convertView.findViewById(R.id.check_iv);
			TextView camera_tv = (TextView) convertView.findViewById(R.id.camera_tv);
			// Cells are recycled, so every call sets both visibilities and clears the camera
			// cell's image instead of relying on the inflated defaults.
			boolean isCamera = showCamera && position == 0;
			camera_tv.setVisibility(isCamera ? View.VISIBLE : View.GONE);
			check_iv.setVisibility(isCamera ? View.GONE : View.VISIBLE);
			if (isCamera) {
				image_iv.setImageDrawable(null);
			} else {
				String path = (String) getItem(position);
				ImageCacheUtil.getInstance().displayImage(Uri.fromFile(new File(path)).toString(), image_iv);
				check_iv.setImageResource(selected.contains(path) ? R.drawable.checkbox_checked
						: R.drawable.checkbox_normal);
			}
			return convertView;
		}
	}
}
