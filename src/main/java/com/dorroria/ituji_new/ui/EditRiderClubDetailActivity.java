/*
 * One text field serves two edits, chosen by "from" in initData. With 0, the description goes
 * through HttpFactory with this activity as the HttpCallback; any other value posts an
 * announcement through a request with its own callback. Both replies end in parseResult, which on
 * ret 1 returns the field's trimmed text with code 5002. The handle kept in the inherited request
 * field is cancelled in onDestroy.
 */
package com.dorroria.ituji_new.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dorroria.ituji_new.network.HttpCallback;
import com.dorroria.ituji_new.network.HttpFactory;
import com.dorroria.ituji_new.network.Type;
import com.sysazo.ituji_new.mhttp.BaseRequest;
import com.sysazo.ituji_new.mhttp.PublishClubAnnouncementRequest;
import com.sysazo.ituji_new.mhttp.RequestParamUtil;
import com.sysazo.qxzs.R;

import org.apache.http.Header;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Edits a club text for its leader: "from" 0 the description (team/edit), 1 a new announcement.
 * Once the server accepts it the text goes back with result 5002 and "content".
 */
public class EditRiderClubDetailActivity extends BaseActivity implements View.OnClickListener, HttpCallback {

	private EditText content_et;
	private String teamId;
	private int from;

	@Override
	public void loadLayout() {
		setContentView(R.layout.edit_rider_club_detail_layout);
	}

	@Override
	public void findView() {
		findViewById(R.id.left_iv).setOnClickListener(this);
		TextView right_text_tv = (TextView) findViewById(R.id.right_text_tv);
		right_text_tv.setText("完成");
		right_text_tv.setOnClickListener(this);
		content_et = (EditText) findViewById(R.id.content_et);
	}

	@Override
	public void initData() {
		teamId = getIntent().getStringExtra("teamId");
		from = getIntent().getIntExtra("from", 0);
		((TextView) findViewById(R.id.title_tv)).setText(from == 0 ? "俱乐部描述" : "俱乐部公告");
		// The current text, if any, prefills the field so the leader can edit it instead of
		// retyping it.
		String content = getIntent().getStringExtra("content");
		if (!TextUtils.isEmpty(content)) {
			content_et.setText(content);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_iv:
			finish();
			break;
		case R.id.right_text_tv:
			String content = content_et.getText().toString().trim();
			// A blank text is refused before any request, in both modes.
			if (TextUtils.isEmpty(content)) {
				Toast.makeText(getApplicationContext(), "请输入内容", Toast.LENGTH_SHORT).show();
			} else if (from == 0) {
				editDescription(content);
			} else {
				publishAnnouncement(content);
			}
			break;
		default:
			break;
		}
	}

	public void editDescription(String content) {
		dialog.showNewDialog(this);
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("uid", uid);
		paramsMap.put("teamId", teamId);
		paramsMap.put("description", content);
		// Keeping this handle lets onDestroy cancel a description edit that is still running; only
		// this request is stored there.
		request = HttpFactory.request(Type.EditRiderTeam, paramsMap, this);
	}

	/**
	 * threadName isn't checked, because this screen sends only one HttpFactory request type.
	 */
	@Override
	public void onFinish(boolean success, String respond, String threadName) {
		// The dialog closes on every reply. A body that isn't valid JSON falls into the empty
		// catch, which leaves the screen open with no message.
		dialog.cancelNewDialog();
		if (success) {
			try {
				parseResult(new JSONObject(respond));
			} catch (Exception e) {
			}
		} else {
			Toast.makeText(getApplicationContext(), R.string.neterr, Toast.LENGTH_SHORT).show();
		}
	}

	public void publishAnnouncement(String content) {
		dialog.showNewDialog(this);
		PublishClubAnnouncementRequest publishRequest = new PublishClubAnnouncementRequest(this);
		publishRequest.setRequestParams(RequestParamUtil.getPublishClubAParam(uid, teamId, content));
		publishRequest.setHttpCmdCallback(new BaseRequest.HttpCmdCallback() {
			@Override
			public void onOkSuccess(Header[] headers, JSONObject conJsonObject) {
				dialog.cancelNewDialog();
				parseResult(conJsonObject);
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {
				dialog.cancelNewDialog();
				Toast.makeText(getApplicationContext(), R.string.neterr, Toast.LENGTH_SHORT).show();
			}
		});
		publishRequest.startRequest();
	}

	public void parseResult(JSONObject object) {
		if (object.optInt("ret") == 1) {
			Intent intent = new Intent();
			// Reads the field again instead of using the text that was sent; the two match unless
			// the field was edited while the request was running.
			intent.putExtra("content", content_et.getText().toString().trim());
			setResult(5002, intent);
			finish();
		} else {
			// Shows the server's msg, or 提交失败 when msg is empty, and keeps the screen open for
			// another try.
			String msg = object.optString("msg");
			Toast.makeText(getApplicationContext(), TextUtils.isEmpty(msg) ? "提交失败" : msg,
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onDestroy() {
		cancelRequest();
		super.onDestroy();
	}
}
