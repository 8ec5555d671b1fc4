/*
 * Shows the settings screen: the signed-in user's cached avatar and name, entries for profile
 * editing, offline maps, sharing, feedback, about and a help page, and a logout button. onCreate
 * binds the views, sets up the title bar and then runs initData, which starts the feedback agent
 * and the share helper before loading the stored user data. Logout sends a quitLogin request with
 * this activity as the HttpCallback. onFinish then clears the local login state, stops push and
 * chat, revokes three social logins and returns to LoginActivity. originHeadIcon is shared by the
 * loaded profile, the edit screen's result and the tap that opens the full-size picture.
 */
package com.dorroria.ituji_new.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.dorroria.ituji_new.application.MApplication;
import com.dorroria.ituji_new.domain.PhpUserInfo;
import com.dorroria.ituji_new.network.HttpCallback;
import com.dorroria.ituji_new.network.HttpFactory;
import com.dorroria.ituji_new.network.HttpRequest;
import com.dorroria.ituji_new.network.NetworkState;
import com.dorroria.ituji_new.network.Type;
import com.dorroria.ituji_new.offline.BaiDuOfflineActivity;
import com.dorroria.ituji_new.tool.Configs;
import com.dorroria.ituji_new.tool.ImageCacheUtil;
import com.dorroria.ituji_new.tool.SharedPreferenceUtil;
import com.dorroria.ituji_new.tool.UmengShareUtil;
import com.dorroria.ituji_new.tool.UserMangerTools;
import com.dorroria.ituji_new.widget.CircleImageView;
import com.dorroria.ituji_new.widget.IDialog;
import com.sysazo.qxzs.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.UserInfo;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.UMSsoHandler;

import io.rong.imkit.RongIM;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts both as the click listener for every row and as the callback for the logout request.
 */
public class SettingActivity extends Activity implements View.OnClickListener,
		HttpCallback {

	private TextView logout_tv, share_tv, feedback_tv, about_tv, off_line_tv,
			name_tv, help_tv;
	private CircleImageView pic_iv;

	private HttpRequest request;

	private FeedbackAgent agent;

	private IDialog iDialog;

	private SharedPreferenceUtil preferenceUtil;

	private String userId;
	private UmengShareUtil shareUtil;

	/**
	 * Full-size avatar path or URL, set from the stored profile or from the edit screen's result;
	 * while it is empty, tapping the avatar does nothing.
	 */
	private String originHeadIcon;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.more_test);

		iniView();
		setTitleBar();
		initData();
	}

	private void iniView() {
		// Must be created before setLogoutVisibleOrGone below, which reads the stored user ID
		// through it.
		this.preferenceUtil = new SharedPreferenceUtil(getApplicationContext());
		logout_tv = (TextView) findViewById(R.id.logout_tv);
		logout_tv.setOnClickListener(this);
		setLogoutVisibleOrGone();
		share_tv = (TextView) findViewById(R.id.share_tv);
		feedback_tv = (TextView) findViewById(R.id.feedback_tv);
		about_tv = (TextView) findViewById(R.id.about_tv);
		off_line_tv = (TextView) findViewById(R.id.off_line_tv);
		name_tv = (TextView) findViewById(R.id.name_tv);
		help_tv = (TextView) findViewById(R.id.help_tv);
		pic_iv = (CircleImageView) findViewById(R.id.pic_iv);
		
		help_tv.setOnClickListener(this);
		share_tv.setOnClickListener(this);
		feedback_tv.setOnClickListener(this);
		about_tv.setOnClickListener(this);
		off_line_tv.setOnClickListener(this);
		findViewById(R.id.portrait_rl).setOnClickListener(this);
		pic_iv.setOnClickListener(this);

		// Assigned here rather than at its declaration; loginSingleThird depends on it being set
		// before any logout completes.
		mController = UMServiceFactory.getUMSocialService("com.umeng.login");
	}

	public void setLogoutVisibleOrGone() {
		// Only a null ID hides the button; an empty stored ID still shows it, but logOutPush then
		// sends no request.
		if (preferenceUtil.getUserID() != null)
			logout_tv.setVisibility(View.VISIBLE);
		else
			logout_tv.setVisibility(View.GONE);
	}

	public void setTitleBar() {
		ImageView left_iv = (ImageView) findViewById(R.id.left_iv);
		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText(R.string.setting);
		left_iv.setOnClickListener(this);
	}

	public void initData() {
		// Kept in a field because the thread in setFBUserInfo and the feedback row use the same
		// agent later.
		agent = new FeedbackAgent(this);
		agent.sync();
		agent.openFeedbackPush();
		setFBUserInfo();
		iDialog = new IDialog();
		shareUtil = new UmengShareUtil(this);
		setUserData();
	}

	/**
	 * Reads the locally stored profile for the current user ID; with no ID, no stored profile or
	 * any exception, the avatar and name keep their layout defaults.
	 */
	public void setUserData() {
		try {
			this.userId = new SharedPreferenceUtil(getApplicationContext())
					.getUserID();
			if (!TextUtils.isEmpty(userId)) {
				PhpUserInfo info = (PhpUserInfo) UserMangerTools.getInstance()
						.readDataByUserId(userId,
								UserMangerTools.DataType.DataUserInfo);
				if (info != null) {
					originHeadIcon = info.headIconOriginUrl;
					setImagePic(pic_iv, originHeadIcon);
					name_tv.setText(info.username);
				}
			}
		} catch (Exception e) {

		}
	}

	public void setImagePic(CircleImageView pic_iv, String picUrl) {
		if (!TextUtils.isEmpty(picUrl)) {
			try {
				if (!picUrl.startsWith("http")) {
					File file = new File(picUrl);
					Uri uri = Uri.fromFile(file);
					picUrl = Uri.decode(uri.toString());
				}
				// The image is decoded at a quarter of the screen width and height.
				ImageCacheUtil.getInstance().loadHeadImageByImageSize(
						MApplication.screenWidth / 4,
						MApplication.screenHeight / 4, picUrl, pic_iv);
			} catch (Exception e) {

			}
		}
	}

	public void setFBUserInfo() {
		// Runs off the main thread; the stored user ID, which may be null, goes into the contact
		// map under the key plain, and the same map is set as the remark before updateUserInfo
		// sends it.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String uid = new SharedPreferenceUtil(getApplicationContext())
						.getUserID();
				UserInfo info = agent.getUserInfo();
				if (info == null)
					info = new UserInfo();
				Map<String, String> contact = info.getContact();
				if (contact == null)
					contact = new HashMap<String, String>();
				contact.put("plain", uid);
				info.setContact(contact);
				info.setRemark(contact);
				agent.setUserInfo(info);
				agent.updateUserInfo();
			}
		}).start();
	}

	/**
	 * Used only to delete the stored SINA, QQ and WEIXIN authorisations during logout.
	 */
	private UMSocialService mController = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Passes the result to the share helper's SSO handler for this request code, so that a
		// third-party authorisation started by sharing can complete.
		if (shareUtil.getController() != null) {
			UMSsoHandler ssoHandler = shareUtil.getController().getConfig()
					.getSsoHandler(requestCode);
			if (ssoHandler != null) {
				ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
		}
		// This matches the result code, not the request code; the profile editor is started with
		// request 5001, and a 5002 result carries optional picUrl and name extras, each applied
		// only when it is non-empty.
		if (resultCode == 5002) {
			String pictureUrl = data.getStringExtra("picUrl");
			if(!TextUtils.isEmpty(pictureUrl)){
				originHeadIcon=pictureUrl;
				setImagePic(pic_iv, originHeadIcon);
			}
			
			String name = data.getStringExtra("name");
			if(!TextUtils.isEmpty(name)){
				name_tv.setText(name);
			}
			
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_iv:
			finish();
			break;
		case R.id.pic_iv:
			// The full-size viewer opens only once a head icon is known.
			if (!TextUtils.isEmpty(originHeadIcon)) {
				Intent intent = new Intent(SettingActivity.this,
						CheckLargePictureActivity.class);
				intent.putExtra("picUrl", originHeadIcon);
				startActivity(intent);
			}

			break;
		case R.id.portrait_rl:
			Intent editIntent = new Intent(SettingActivity.this,
					EditSelfInformationActivity.class);
			startActivityForResult(editIntent, 5001);
			break;
		case R.id.off_line_tv:
			Intent intent = new Intent(this, BaiDuOfflineActivity.class);
			startActivity(intent);
			break;
		case R.id.share_tv:
			shareUtil.SSOShareToFriends();
			break;
		case R.id.feedback_tv:
			agent.startFeedbackActivity();
			break;
		case R.id.about_tv:
			Intent intent2 = new Intent(this, AboutActivity.class);
			startActivity(intent2);
			break;
		case R.id.help_tv:
			String detailPageUrl ="https://shimo.im/s/b325199e-672d-aa62-1e7e-bd04581b719a?randomStr=eAIbKE";
			String title = "骑行问题帮助";
			Intent helpIntent = new Intent(SettingActivity.this,WebNativeActivity.class);
			helpIntent.putExtra("webUrl", detailPageUrl);
			helpIntent.putExtra("title", title);
			startActivity(helpIntent);
			break;
		case R.id.logout_tv:
			// A non-null trip ID blocks logout, and a toast is shown instead.
			if (Configs.tripid != null) {
				Toast.makeText(getApplicationContext(), "请先结束骑行，才能退出当前账号",
						Toast.LENGTH_SHORT).show();
			} else {
				logOutPush();
			}

			break;
		default:
			break;
		}
	}

	public void logOutPush() {
		// Requires a network and a non-empty stored user ID. Without a network a toast is shown;
		// without an ID nothing happens. The loading dialog stays up until onFinish dismisses it.
		if (NetworkState.isAvailable(getApplicationContext())) {
			if (!TextUtils.isEmpty(preferenceUtil.getUserID())) {
				iDialog.showNewDialog(this);
				Map<String, String> paramsMap = new HashMap<String, String>();
				paramsMap.put("uid", preferenceUtil.getUserID());
				request = HttpFactory.request(Type.quitLogin, paramsMap, this);
			}
		} else {
			Toast.makeText(getApplicationContext(), "请检查您的网络！",
					Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Each call returns without waiting, and the listener ignores the outcome, so logout continues
	 * whether or not revocation succeeds.
	 */
	public void loginOutAll(){
		loginSingleThird(SHARE_MEDIA.SINA);
		loginSingleThird(SHARE_MEDIA.QQ);
		loginSingleThird(SHARE_MEDIA.WEIXIN);
	}
	
	public void loginSingleThird(SHARE_MEDIA platform){
		 mController.deleteOauth(getApplicationContext(), platform,
                 new SocializeListeners.SocializeClientListener() {
                     @Override
                     public void onStart() {
                     }

                     @Override
                     public void onComplete(int status, SocializeEntity entity) {

                     }
                 });
	}

	@Override
	public void onResume() {
		// Umeng analytics session tracking is paired with resume and pause.
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	public void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Cancels any logout request still outstanding when the screen is destroyed.
		if (request != null) {
			request.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onFinish(boolean success, String respond, String threadName) {
		// The dialog is dismissed first, whatever the outcome.
		iDialog.cancelNewDialog();
		if (success) {
			try {
				JSONObject object = new JSONObject(respond);
				// Only ret equal to 1 logs the user out. Any other ret, or a failed request, shows
				// a toast, while a JSON exception is only printed.
				if (object.optInt("ret") == 1) {
					sendBroadcast(new Intent("logoutAction"));
					// 删除本地存储文件
					UserMangerTools.getInstance().deleteFile(
							preferenceUtil.getUserID());
					// The local profile file is deleted just above using the stored ID, so the ID
					// must be cleared only after that call.
					preferenceUtil.saveUserID(null);
					preferenceUtil.saveRYToken(null);
					JPushInterface.stopPush(getApplicationContext());
					if (RongIM.getInstance() != null) {
						RongIM.getInstance().disconnect();
					}
					// After revoking the social logins, it opens LoginActivity and closes this
					// screen.
					loginOutAll();
					startActivity(new Intent(this, LoginActivity.class));
					finish();
				} else {
					Toast.makeText(getApplicationContext(), "注销失败",
							Toast.LENGTH_SHORT).show();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(getApplicationContext(), "注销失败", Toast.LENGTH_SHORT)
					.show();
		}

	}

}
