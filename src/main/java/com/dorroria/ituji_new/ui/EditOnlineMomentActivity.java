/*
 * Edits a moment's text and picture, or deletes the moment. Where the change goes depends on
 * "from" and the moment's uploadState. For a local trip the database is written first. A moment
 * that was never uploaded (uploadState other than 1) then returns its result at once; otherwise
 * the same change is also sent to the server, and the result waits for ret 1. Uploaded trips skip
 * the database. newImagePath carries the picked picture to both the database write and the
 * request.
 */
package com.dorroria.ituji_new.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorroria.ituji_new.domain.MPHPMoment;
import com.dorroria.ituji_new.sql.DBHelper;
import com.dorroria.ituji_new.tool.ImageCacheUtil;
import com.dorroria.ituji_new.tool.PhotoUtil;
import com.sysazo.ituji_new.mhttp.BaseRequest;
import com.sysazo.ituji_new.mhttp.DeleteTripMomentRequest;
import com.sysazo.ituji_new.mhttp.EditTripMomentRequest;
import com.sysazo.ituji_new.mhttp.RequestParamUtil;
import com.sysazo.qxzs.R;

import org.apache.http.Header;
import org.json.JSONObject;

import java.io.File;

/**
 * Edits or deletes one moment of a travelogue. "from" 0 is an uploaded trip (sent to the server),
 * 1 a local one (written to the database, and also sent when the moment is uploaded). Returns 5002 with "type" 0 after a delete, or "type" 1
 * with "des" and "imageUrl" (the newly chosen local picture, or null) after an edit.
 */
public class EditOnlineMomentActivity extends BaseActivity implements View.OnClickListener {

	private ImageView moment_iv;
	private EditText des_et;
	private MPHPMoment moment;
	private String tripId;
	private int from;
	/**
	 * The trip's photo count as passed in. A local delete stores this value minus one, so 5
	 * becomes 4.
	 */
	private int momentCount;
	/** Local path of a newly picked picture; null while the picture is unchanged. */
	private String newImagePath;

	@Override
	public void loadLayout() {
		setContentView(R.layout.edit_online_moment_layout);
	}

	@Override
	public void findView() {
		((TextView) findViewById(R.id.title_tv)).setText("编辑照片");
		findViewById(R.id.left_iv).setOnClickListener(this);
		TextView right_text_tv = (TextView) findViewById(R.id.right_text_tv);
		right_text_tv.setText("完成");
		right_text_tv.setOnClickListener(this);
		findViewById(R.id.delete_tv).setOnClickListener(this);
		moment_iv = (ImageView) findViewById(R.id.moment_iv);
		moment_iv.setOnClickListener(this);
		des_et = (EditText) findViewById(R.id.des_et);
	}

	@Override
	public void initData() {
		from = getIntent().getIntExtra("from", 0);
		momentCount = getIntent().getIntExtra("momentCount", 0);
		// tripId is sent with both requests and also names the row whose count a local delete
		// updates.
		tripId = getIntent().getStringExtra("tripId");
		moment = (MPHPMoment) getIntent().getSerializableExtra("moment");
		if (moment != null) {
			des_et.setText(moment.describe);
			showImage(moment.imageUrl);
		}
	}

	public void showImage(String url) {
		if (!TextUtils.isEmpty(url)) {
			if (!url.startsWith("http")) {
				url = Uri.fromFile(new File(url)).toString();
			}
			ImageCacheUtil.getInstance().displayImage(url, moment_iv);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_iv:
			finish();
			break;
		case R.id.moment_iv:
			PhotoUtil.getPicFromAlbum(this);
			break;
		case R.id.right_text_tv:
			editMoment(des_et.getText().toString().trim());
			break;
		case R.id.delete_tv:
			// The delete only runs from the dialog's confirm button; cancel just closes the
			// dialog.
			new AlertDialog.Builder(this).setTitle(R.string.tishi).setMessage("确定删除这张照片吗？")
					.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface tempDialog, int which) {
							deleteMoment();
						}
					}).setNegativeButton(R.string.cancel, null).show();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result is handed to PhotoUtil along with its codes. Only a non-empty path replaces
		// the picture, so cancelling the album keeps the earlier choice.
		String path = PhotoUtil.getPicPathFromAlbum(this, requestCode, resultCode, data);
		if (!TextUtils.isEmpty(path)) {
			newImagePath = path;
			showImage(path);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void editMoment(final String des) {
		if (from == 1) {
			DBHelper db = new DBHelper(getApplicationContext());
			db.getInstance();
			// newImagePath is null here when the picture wasn't changed.
			db.updateNewMoment(moment.momentId, des, newImagePath);
			if (moment.uploadState != 1) {
				returnResult(1, des);
				return;
			}
		}
		// The moment object is changed in place before the request, so it holds the new text even
		// if the server then refuses the edit.
		moment.describe = des;
		// The request sends imageUrl as a file, so only a newly picked local picture goes in it.
		moment.imageUrl = newImagePath;
		dialog.showNewDialog(this);
		EditTripMomentRequest editRequest = new EditTripMomentRequest(this);
		editRequest.setRequestParams(RequestParamUtil.editMomentsRequestParams(moment, tripId));
		editRequest.setHttpCmdCallback(new BaseRequest.HttpCmdCallback() {
			@Override
			public void onOkSuccess(Header[] headers, JSONObject conJsonObject) {
				dialog.cancelNewDialog();
				// On a failure the screen stays open; for a local trip the database already holds
				// the edit at that point.
				if (conJsonObject.optInt("ret") == 1) {
					returnResult(1, des);
				} else {
					Toast.makeText(getApplicationContext(), R.string.submitfailfeed, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {
				dialog.cancelNewDialog();
				Toast.makeText(getApplicationContext(), R.string.neterr, Toast.LENGTH_SHORT).show();
			}
		});
		editRequest.startRequest();
	}

	public void deleteMoment() {
		if (from == 1) {
			DBHelper db = new DBHelper(getApplicationContext());
			db.getInstance();
			db.deleteMomentDataByMomentId(moment.momentId);
			// The stored count is the passed-in value minus one, not a recount of the rows.
			db.updateMomentCount(momentCount - 1, tripId);
			if (moment.uploadState != 1) {
				returnResult(0, null);
				return;
			}
		}
		dialog.showNewDialog(this);
		DeleteTripMomentRequest deleteRequest = new DeleteTripMomentRequest(this);
		// Only momentId and tripId go with the delete; the moment's other fields aren't sent.
		deleteRequest.setRequestParams(RequestParamUtil.getDeleteMomentsRequestParams(moment.momentId, tripId));
		deleteRequest.setHttpCmdCallback(new BaseRequest.HttpCmdCallback() {
			@Override
			public void onOkSuccess(Header[] headers, JSONObject conJsonObject) {
				dialog.cancelNewDialog();
				if (conJsonObject.optInt("ret") == 1) {
					returnResult(0, null);
				} else {
					Toast.makeText(getApplicationContext(), R.string.delete_failed, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {
				dialog.cancelNewDialog();
				Toast.makeText(getApplicationContext(), R.string.neterr, Toast.LENGTH_SHORT).show();
			}
		});
		deleteRequest.startRequest();
	}

	/**
	 * Every successful path ends here. Type 1 also carries the trimmed text that was saved.
	 */
	public void returnResult(int type, String des) {
		Intent intent = new Intent();
		intent.putExtra("type", type);
		if (type == 1) {
			intent.putExtra("des", des);
			// A null value here means the picture wasn't changed.
			intent.putExtra("imageUrl", newImagePath);
		}
		setResult(5002, intent);
		finish();
	}
}
