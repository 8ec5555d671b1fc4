/*
 * Lets a member change a competition team's avatar and notice. The team read in initData supplies
 * teamId, which every request here needs, and prefills the notice and avatar. An avatar change
 * takes two chained requests: uploadPic sends the picked file, and uploadPortraitId binds the
 * returned image id to the team. The shared dialog stays up across both requests and closes on the
 * last reply. Saving sends the trimmed notice and closes the screen once the server reports ret 1.
 */
package com.dorroria.ituji_new.ui;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorroria.ituji_new.domain.CompetitionTeam;
import com.dorroria.ituji_new.tool.Configs;
import com.dorroria.ituji_new.tool.ImageCacheUtil;
import com.dorroria.ituji_new.tool.PhotoUtil;
import com.dorroria.ituji_new.widget.PhotoDialog;
import com.sysazo.ituji_new.mhttp.BaseRequest;
import com.sysazo.ituji_new.mhttp.RequestParamUtil;
import com.sysazo.ituji_new.mhttp.UpdateMyCompetitionTeamNoticeRequest;
import com.sysazo.ituji_new.mhttp.UploadMediaPicRequest;
import com.sysazo.ituji_new.mhttp.UploadMyCompetitionPortraitRequest;
import com.sysazo.qxzs.R;

import org.apache.http.Header;
import org.json.JSONObject;

import java.io.File;

/**
 * Edits a competition team ("team" extra): its avatar (upload the image, then bind its media id)
 * and its notice. Each accepted change broadcasts refreshmycompetitionteamdetail so the detail
 * screen reloads.
 */
public class EditMyCompetitionTeamActivity extends BaseActivity implements View.OnClickListener {

	private ImageView avatar_iv;
	private EditText notice_et;
	private PhotoDialog photoDialog;
	/**
	 * Set only when the intent carries a team; it stays null otherwise.
	 */
	private String teamId;

	@Override
	public void loadLayout() {
		setContentView(R.layout.edit_my_competition_team_layout);
	}

	@Override
	public void findView() {
		((TextView) findViewById(R.id.title_tv)).setText("编辑车队");
		findViewById(R.id.left_iv).setOnClickListener(this);
		TextView right_text_tv = (TextView) findViewById(R.id.right_text_tv);
		right_text_tv.setText(R.string.save);
		right_text_tv.setOnClickListener(this);
		avatar_iv = (ImageView) findViewById(R.id.avatar_iv);
		avatar_iv.setOnClickListener(this);
		notice_et = (EditText) findViewById(R.id.notice_et);
	}

	@Override
	public void initData() {
		CompetitionTeam team = (CompetitionTeam) getIntent().getSerializableExtra("team");
		if (team != null) {
			teamId = team.teamId;
			notice_et.setText(team.notice);
			if (!TextUtils.isEmpty(team.avatar)) {
				ImageCacheUtil.getInstance().displayImage(team.avatar, avatar_iv);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_iv:
			finish();
			break;
		case R.id.avatar_iv:
			// The photo dialog is built on the first tap and reused afterwards.
			if (photoDialog == null) {
				photoDialog = new PhotoDialog(this);
			}
			photoDialog.show();
			break;
		case R.id.right_text_tv:
			updateNotice(notice_et.getText().toString().trim());
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Camera results need RESULT_OK and read the path PhotoUtil kept for the shot. Album
		// results only need data and pass the codes on to PhotoUtil. An empty path makes uploadPic
		// return without sending a request.
		if (requestCode == Configs.CAMERA_REQUEST_CODE && resultCode == RESULT_OK) {
			uploadPic(PhotoUtil.getPicPathFromTakePhoto(this));
		} else if (requestCode == Configs.ALBUM_REQUEST_CODE && data != null) {
			uploadPic(PhotoUtil.getPicPathFromAlbum(this, requestCode, resultCode, data));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void uploadPic(final String path) {
		if (TextUtils.isEmpty(path)) {
			return;
		}
		// Shown here and closed either in this request's failure branches or by uploadPortraitId
		// once the second request answers.
		dialog.showNewDialog(this);
		UploadMediaPicRequest picRequest = new UploadMediaPicRequest(this);
		picRequest.setRequestParams(RequestParamUtil.getUploadMediaPicParam(uid, path));
		picRequest.setHttpCmdCallback(new BaseRequest.HttpCmdCallback() {
			@Override
			public void onOkSuccess(Header[] headers, JSONObject conJsonObject) {
				// ret 1 alone isn't enough: without a non-empty id there is nothing to bind, so
				// that case is reported as a failure too.
				String imageId = conJsonObject.optString("id");
				if (conJsonObject.optInt("ret") == 1 && !TextUtils.isEmpty(imageId)) {
					uploadPortraitId(imageId, path);
				} else {
					dialog.cancelNewDialog();
					Toast.makeText(getApplicationContext(), "上传图片失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {
				dialog.cancelNewDialog();
				Toast.makeText(getApplicationContext(), "上传图片失败", Toast.LENGTH_SHORT).show();
			}
		});
		picRequest.startRequest();
	}

	public void uploadPortraitId(String imageId, final String path) {
		UploadMyCompetitionPortraitRequest portraitRequest = new UploadMyCompetitionPortraitRequest(this);
		portraitRequest.setRequestParams(RequestParamUtil.getMTeamPortraitParam(uid, imageId, teamId));
		portraitRequest.setHttpCmdCallback(new BaseRequest.HttpCmdCallback() {
			@Override
			public void onOkSuccess(Header[] headers, JSONObject conJsonObject) {
				dialog.cancelNewDialog();
				if (conJsonObject.optInt("ret") == 1) {
					ImageCacheUtil.getInstance().displayImage(Uri.fromFile(new File(path)).toString(), avatar_iv);
					sendBroadcast(new Intent(Configs.REFRESHMYCOMPETITIONTEAMDETAIL));
				} else {
					Toast.makeText(getApplicationContext(), "上传图片失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {
				dialog.cancelNewDialog();
				Toast.makeText(getApplicationContext(), "上传图片失败", Toast.LENGTH_SHORT).show();
			}
		});
		portraitRequest.startRequest();
	}

	public void updateNotice(String notice) {
		dialog.showNewDialog(this);
		UpdateMyCompetitionTeamNoticeRequest noticeRequest = new UpdateMyCompetitionTeamNoticeRequest(this);
		// The trimmed notice is sent as it is, even when empty, because this screen has no empty
		// check.
		noticeRequest.setRequestParams(RequestParamUtil.getUpdateCompetitionTeamNotieParam(uid, teamId, notice));
		noticeRequest.setHttpCmdCallback(new BaseRequest.HttpCmdCallback() {
			@Override
			public void onOkSuccess(Header[] headers, JSONObject conJsonObject) {
				dialog.cancelNewDialog();
				// On success the editor closes after the broadcast. On failure it stays open and
				// shows the server's msg, or 保存失败 when msg is empty, so the user can try again.
				if (conJsonObject.optInt("ret") == 1) {
					sendBroadcast(new Intent(Configs.REFRESHMYCOMPETITIONTEAMDETAIL));
					finish();
				} else {
					String msg = conJsonObject.optString("msg");
					Toast.makeText(getApplicationContext(), TextUtils.isEmpty(msg) ? "保存失败" : msg,
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {
				dialog.cancelNewDialog();
				Toast.makeText(getApplicationContext(), R.string.neterr, Toast.LENGTH_SHORT).show();
			}
		});
		noticeRequest.startRequest();
	}
}
