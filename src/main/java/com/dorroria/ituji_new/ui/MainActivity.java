/*
 * Hosts the app's main screen, a bottom bar of five tabs (trip, find, ride, competition, me) that
 * swap fragments inside fl_content by hiding the current one and adding or showing the next. The
 * competition and me tabs open LoginActivity instead when no user id is stored. onCreate wires the
 * views, builds preferences and the database, opens the first tab, registers a broadcast receiver,
 * and sets up push, update checks, screen size and the message summary fetch. The visibility of
 * point_iv acts as shared unread state: ChatHelper.isHasMessage sets it, and
 * setPersonCenterPointState passes it on to the person center fragment. The receiver is
 * unregistered in onDestroy, and the back key always asks for confirmation before the screen
 * closes.
 */
package com.dorroria.ituji_new.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorroria.ituji.service.LocationService;
import com.dorroria.ituji_new.application.MApplication;
import com.dorroria.ituji_new.chat.ChatHelper;
import com.dorroria.ituji_new.domain.SystemTotalMessage;
import com.dorroria.ituji_new.sql.DBHelper;
import com.dorroria.ituji_new.tool.Configs;
import com.dorroria.ituji_new.tool.CopyOfNewUpLoadTripUtil;
import com.dorroria.ituji_new.tool.Logger;
import com.dorroria.ituji_new.tool.MyPermissionUtil;
import com.dorroria.ituji_new.tool.ScreenUtil;
import com.dorroria.ituji_new.tool.SharedPreferenceUtil;
import com.dorroria.ituji_new.tool.WindowManagerUtil;
import com.dorroria.ituji_new.ui.fragment.BaseFragment;
import com.dorroria.ituji_new.ui.fragment.FindFrament;
import com.dorroria.ituji_new.ui.fragment.HotTripFragment;
import com.dorroria.ituji_new.ui.fragment.MainNaviCompetitionFragment;
import com.dorroria.ituji_new.ui.fragment.MyPersonCenterFragment;
import com.dorroria.ituji_new.ui.fragment.RidingFragment;
import com.sysazo.ituji_new.mhttp.BaseRequest;
import com.sysazo.ituji_new.mhttp.GetSummarySystemInfoRequest;
import com.sysazo.ituji_new.mhttp.RequestParamUtil;
import com.sysazo.qxzs.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.push.FBMessage;
import com.umeng.fb.push.FeedbackPush;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;
import com.umeng.update.UmengUpdateAgent;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

import org.apache.http.Header;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

	private final String TAG = "MainActivity";

	private DBHelper dbHelper;

	private RelativeLayout ride_rl;

	private RelativeLayout find_rl;

	private RelativeLayout competition_rl;

	private ImageView trip_iv, find_iv, ride_iv, competition_iv, me_iv, point_iv;

	private TextView ride_tv, find_tv, competition_tv, me_tv, windowTv,trip_tv;

	private TextView[] textViews;

	/**
	 * tempFragment is the fragment currently shown. The other fragments are created the first time
	 * their tab is chosen and then kept for reuse, so a tab keeps its state while it is hidden.
	 */
	private BaseFragment ridingFrament, findFragment, competitionFragment, personCenterFragment, hotTripFragment, tempFragment;

	/**
	 * currentButton is the tab icon that setButton last disabled. It is re-enabled when another
	 * tab is chosen.
	 */
	private View currentButton;

	private SharedPreferenceUtil preferenceUtil;

	private WindowManagerUtil windowManagerUtil;

	// 定义选择的下标
	private int currentSelectedPosition = -1;

	/**
	 * 设置个人信息Tab红点
	 */
	public void setPersonCenterPointState() {
		// The fragment exists only after the me tab has opened with a logged-in user, so before
		// that the dot state is simply dropped.
		if(personCenterFragment != null){
			((MyPersonCenterFragment)personCenterFragment).setMessageState(isPointIvShow());
		}
	}

	public void setMessageListener() {
		if (preferenceUtil != null) {
			String uid = preferenceUtil.getUserID();
			// The listener is installed only for a stored user id. Each incoming message is turned
			// into an is_has_message broadcast, which broadcastReceiver handles by refreshing the
			// red dot.
			if (!TextUtils.isEmpty(uid) && RongIM.getInstance() != null) {
				RongIM.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
					@Override
					public boolean onReceived(Message message, int i) {
						sendBroadcast(new Intent("is_has_message"));
						return false;
					}
				});
			}

		}
	}

	/**
	 * 初始化界面和数据
	 * 
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters here. findview must run before initData, because initData clicks ride_rl
		// or find_rl. initData creates preferenceUtil, which getAllMessage then reads.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qxzs_main_activity1);
		findview();
		MyPermissionUtil.requestFileSavePermissions(this);
		initData();
		startBroadcast();
		checkVersion();
		setUmengPush();
		initScreenParam();
		addDesktopWindow();
		getAllMessage();
	}

	public void getAllMessage() {
		// An empty uid is not filtered out here, so the request is sent anyway.
		final String uid = preferenceUtil.getUserID();
		GetSummarySystemInfoRequest request = new GetSummarySystemInfoRequest();
		request.setRequestParams(RequestParamUtil.getMJoinedTeamParam(uid));
		request.setHttpCmdCallback(new BaseRequest.HttpCmdCallback() {
			@Override
			public void onOkSuccess(Header[] headers, JSONObject conJsonObject) {
				// Only ret == 1 is handled. Any other value and any network failure leave the
				// cached messages and the dot unchanged.
				if (conJsonObject.optInt("ret") == 1) {
					// 把所有消息存入常量列表
					SystemTotalMessage.getTotalMessage(conJsonObject, getApplicationContext());
					// 缓存消息
					cacheData(conJsonObject, getApplicationContext());
					// The dot is refreshed first so that setPersonCenterPointState passes on the
					// updated visibility.
					ChatHelper.isHasMessage(uid,point_iv);
					setPersonCenterPointState();
				}
			}

			@Override
			public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {

			}
		});
		request.startRequest();
	}

	public void cacheData(final JSONObject conJsonObject, final Context context) {
		// Caching runs on a new thread so the response callback returns without waiting for the
		// write. The JSON object is shared with that thread.
		new Thread() {
			public void run() {
				SystemTotalMessage.cacheAllMessageInfo(conJsonObject, context);
			};
		}.start();
	}

	private void addDesktopWindow() {
	}

	private void removeDesktopWindow() {
		if (windowManagerUtil != null) {
			windowManagerUtil.removeAllView();
		}
	}

	public void initScreenParam() {
		// The width and height are stored in static MApplication fields, where other code can read
		// them without a Context.
		ScreenUtil screenUtil = new ScreenUtil(this);
		MApplication.screenWidth = screenUtil.getScreenWidth();
		MApplication.screenHeight = screenUtil.getScreenHeight();
	}

	public void setUmengPush() {
		// The push agent is enabled and started before the custom message handler is attached in
		// setUmengPushHandler.
		PushAgent.getInstance(this).enable();
		PushAgent.getInstance(this).onAppStart();
		setUmengPushHandler();
	}

	public void setUmengPushHandler() {
		UmengMessageHandler mMessageHandler = new UmengMessageHandler() {
			@Override
			public void dealWithCustomMessage(final Context context, final UMessage msg) {
				// Each custom push is wrapped as a feedback message. Nothing more happens whatever
				// dealFBMessage returns.
				if (FeedbackPush.getInstance(context).dealFBMessage(new FBMessage(msg.custom))) {
					// TODO:如果需要在dealFBMessage之后添加什么逻辑可以在这里添加。
				}
			}
		};
		PushAgent.getInstance(getApplicationContext()).setMessageHandler(mMessageHandler);
	}

	public void checkVersion() {
		setOnlineParam();
		UmengUpdateAgent.setUpdateOnlyWifi(false); // 非Wi-Fi网络下也进行更新提醒
		UmengUpdateAgent.update(getApplicationContext());
		UmengUpdateAgent.setDeltaUpdate(false);
	}

	public void setOnlineParam() {
		MobclickAgent.updateOnlineConfig(this);
		// File logging is turned on only when the online parameter logSwitch is exactly "1". A
		// missing, empty or other value turns it off.
		String value = MobclickAgent.getConfigParams(this, "logSwitch");
		if (!TextUtils.isEmpty(value) && value.equals("1")) {
			Logger.MYLOG_WRITE_TO_FILE = true;
		} else {
			Logger.MYLOG_WRITE_TO_FILE = false;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

	}

	/**
	 * The dot's visibility is the single source for the person center message state. No separate
	 * flag is kept.
	 */
	public boolean isPointIvShow() {
		return (point_iv.getVisibility() == View.VISIBLE);
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		// The dot is recomputed each time the screen resumes, and the person center fragment is
		// updated right after.
		ChatHelper.isHasMessage(preferenceUtil.getUserID(), point_iv);
		setPersonCenterPointState();
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	/**
	 * 初始化
	 */
	private void findview() {
		point_iv = (ImageView) findViewById(R.id.point_iv);
		trip_iv = (ImageView) findViewById(R.id.trip_iv);
		find_iv = (ImageView) findViewById(R.id.find_iv);
		ride_iv = (ImageView) findViewById(R.id.ride_iv);
		competition_iv = (ImageView) findViewById(R.id.competition_iv);
		me_iv = (ImageView) findViewById(R.id.me_iv);
		ride_tv = (TextView) findViewById(R.id.ride_tv);
		trip_tv = (TextView)findViewById(R.id.trip_tv);
		find_tv = (TextView) findViewById(R.id.find_tv);
		competition_tv = (TextView) findViewById(R.id.competition_tv);
		me_tv = (TextView) findViewById(R.id.me_tv);
		// The array order fixes the tab indexes used by onClick and setTextViewColor: 0 trip, 1
		// find, 2 ride, 3 competition, 4 me.
		textViews = new TextView[]{trip_tv,find_tv, ride_tv, competition_tv, me_tv};

		ride_rl = (RelativeLayout) findViewById(R.id.ride_rl);
		ride_rl.setOnClickListener(this);

		findViewById(R.id.trip_rl).setOnClickListener(this);

		find_rl = (RelativeLayout) findViewById(R.id.find_rl);
		find_rl.setOnClickListener(this);

		competition_rl = (RelativeLayout) findViewById(R.id.competition_rl);
		competition_rl.setOnClickListener(this);

		findViewById(R.id.me_rl).setOnClickListener(this);
	}

	public void initData() {
		preferenceUtil = new SharedPreferenceUtil(getApplicationContext());
		dbHelper = new DBHelper(this);
		dbHelper.getInstance();
		checkNoUploadTrip();
		// A launch intent with fromPush true opens the ride tab. Otherwise the find tab opens.
		// performClick goes through onClick, so the fragment, colors and button state are all set
		// as for a real tap.
		boolean fromPush = getIntent().getBooleanExtra("fromPush", false);
		if (fromPush) {
			ride_rl.performClick();
		} else {
			find_rl.performClick();
		}
		setMessageListener();
	}

	public void checkNoUploadTrip() {
		// This runs at startup, on the start_auto_upload_trip_data broadcast, and whenever a Wi-Fi
		// connection is reported.
		CopyOfNewUpLoadTripUtil.getInstance().notifyUser(this, true);
	}

	public void startBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("setMainTripIcon");
		filter.addAction("logoutAction");
		filter.addAction("enterMytrip");
		filter.addAction("getRongyunToken");
		filter.addAction("is_has_message");
		filter.addAction("start_auto_upload_trip_data");
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		filter.addAction("update_coupon_state");
		// The receiver is registered for the activity's whole life and removed in onDestroy
		// through stopBroadcast.
		registerReceiver(broadcastReceiver, filter);
	}

	public void stopBroadcast() {
		if (broadcastReceiver != null) {
			unregisterReceiver(broadcastReceiver);
		}
	}

	/**
	 * 广播 1.登出广播 2.查询是否有未传上去的行程的广播 3.网络变化广播 4.新消息广播 5.优惠券状态广播
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("logoutAction")) {// 登出广播
				finish();
			} else if (intent.getAction().equals("start_auto_upload_trip_data")) {
				checkNoUploadTrip();
			} else if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
				ConnectivityManager connectivityManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				// Only the Wi-Fi network is checked, so a change that leaves just mobile data
				// connected does not trigger the trip check.
				NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if (info != null && info.isConnected()) {// WiFi网络
					checkNoUploadTrip();
				}
			}else if(intent.getAction().equals("is_has_message")){
				// preferenceUtil is null only before initData has run.
				if(preferenceUtil!=null){
					ChatHelper.isHasMessage(preferenceUtil.getUserID(),point_iv);
					setPersonCenterPointState();
				}
			} else if (intent.getAction().equals("update_coupon_state")) {
				// Coupons are refreshed only if the find tab has been created. FindFrament is the
				// fragment built for the find tab.
				if(findFragment!=null){
					((FindFrament) findFragment).getUnUseCoupon();
				}
			}
		}
	};

	/**
	 * 监听onClick方法
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.competition_rl:
			// A tap on the tab that is already selected is ignored. When the user is redirected to
			// login, the position is not changed, so the next tap checks login again.
			if(currentSelectedPosition !=3){
				String uid = preferenceUtil.getUserID();
				if (TextUtils.isEmpty(uid)) {
					Intent intent = new Intent(this, LoginActivity.class);
					startActivity(intent);
				} else {
					if (competitionFragment == null) {
						competitionFragment = new MainNaviCompetitionFragment();
					}
					OnBottomBarClickEvent(3, competition_iv, competitionFragment);
					currentSelectedPosition = 3;
				}
			}
			break;
		case R.id.trip_rl:
			// The trip, find and ride tabs need no login and follow the same
			// create-once-then-switch pattern.
			if(currentSelectedPosition !=0){
				if (hotTripFragment == null) {
					hotTripFragment = new HotTripFragment();
				}
				OnBottomBarClickEvent(0, trip_iv, hotTripFragment);
				currentSelectedPosition = 0;
			}
			break;
		case R.id.find_rl:
			if(currentSelectedPosition!=1){
				if (findFragment == null) {
					findFragment = new FindFrament();
				}
				OnBottomBarClickEvent(1, find_iv, findFragment);
				currentSelectedPosition = 1;
			}
			break;
		case R.id.ride_rl:
			if(currentSelectedPosition!=2){
				if (ridingFrament == null) {
					ridingFrament = new RidingFragment();
				}
				OnBottomBarClickEvent(2, ride_iv, ridingFrament);
				currentSelectedPosition = 2;
			}
			break;
		case R.id.me_rl:
			if(currentSelectedPosition!=4){
				// The login check here mirrors the competition tab: an empty stored id opens
				// LoginActivity and leaves the current tab in place.
				String tempUid = preferenceUtil.getUserID();
				if (TextUtils.isEmpty(tempUid)) {
					Intent intent = new Intent(this, LoginActivity.class);
					startActivity(intent);
				} else {
					if (personCenterFragment == null) {
						personCenterFragment = new MyPersonCenterFragment();
					}
					OnBottomBarClickEvent(4, me_iv, personCenterFragment);
					currentSelectedPosition = 4;
				}
			}
			break;
		default:
			break;
		}
	}

	public void OnBottomBarClickEvent(int index, View view, BaseFragment fragment) {
		// The fragment is switched first, then the label colors, then the enabled state of the
		// icons.
		switchContent(fragment);
		setTextViewColor(index);
		setButton(view);
	}

	public void setTextViewColor(int index){
		// Only the label whose index matches is drawn in title_bar_blue. For example, index 2
		// colors ride_tv blue and the other four labels get main_navi_text_color.
		for (int i = 0; i < textViews.length; i++) {
			if(index==i){
				textViews[i].setTextColor(getResources().getColor(R.color.title_bar_blue));
			}else{
				textViews[i].setTextColor(getResources().getColor(R.color.main_navi_text_color));
			}
		}
	}
	
	/**
	 * 切换Fragment
	 * 
	 * @param to
	 */
	public void switchContent(BaseFragment to) {
		// The first call only adds the fragment. Later calls hide the current fragment and then
		// either add the new one or show it if it is already added. Passing the fragment that is
		// already current commits nothing. commitAllowingStateLoss lets the switch go through even
		// after the state has been saved.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (tempFragment == null) {
			ft.add(R.id.fl_content, to).commitAllowingStateLoss();
		} else if (tempFragment != to) {
			if (!to.isAdded()) {
				ft.hide(tempFragment).add(R.id.fl_content, to).commitAllowingStateLoss();
			} else {
				ft.hide(tempFragment).show(to).commitAllowingStateLoss();
			}
		}
		tempFragment = to;
	}

	private void setButton(View v) {
		// The previous icon is re-enabled only when it is a different view, so tapping the same
		// tab again keeps it disabled.
		if (currentButton == null || currentButton.getId() == v.getId()) {
		} else {
			currentButton.setEnabled(true);
		}
		// Disabling the icon of the selected tab marks it as current until another tab is chosen.
		v.setEnabled(false); // 这个控件被点击后，按钮不可用。
		currentButton = v;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only request code 1 is handled. When every permission is granted, the riding fragment
		// continues its work, but only if it already exists. Otherwise a toast asks the user to
		// enable location in the permission settings.
		if (requestCode == 1) {
			if (MyPermissionUtil.verifyPermissions(grantResults)) {
				if(ridingFrament !=null){
					((RidingFragment) ridingFrament).afterPermissionAllowAction();
				}
			} else {
				Toast.makeText(this, "请到权限管理中心，打开定位权限", Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// 注销广播
		stopBroadcast();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A non-null Configs.tripid means a trip is being recorded. The dialog then offers to
			// quit, which clears tripid and stops LocationService, or to keep running in the
			// background with moveTaskToBack.
			if (Configs.tripid != null) {
				AlertDialog.Builder closeApplication = new AlertDialog.Builder(this);
				closeApplication.setTitle("温馨提示!");
				closeApplication.setMessage("你正在记录行程,确认退出骑行助手么?");
				closeApplication.setPositiveButton(R.string.confirm, new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 退出骑行助手
						removeDesktopWindow();
						// tripid is cleared before finish, so the recording state no longer reads
						// as active after the user quits.
						Configs.tripid = null;
						if (LocationService.isRunning) {
							Intent locationservice = new Intent(MainActivity.this, LocationService.class);
							stopService(locationservice);
						}
						finish();
					}
				});
				closeApplication.setNeutralButton("后台运行", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						moveTaskToBack(true);
					}
				});
				closeApplication.show();
			} else {
				// 平常退出程序
				AlertDialog.Builder closeApplication = new AlertDialog.Builder(this);
				closeApplication.setTitle("温馨提示!");
				closeApplication.setMessage(R.string.close_app);
				closeApplication.setPositiveButton(R.string.confirm, new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 退出骑行助手
						removeDesktopWindow();
						// Without a trip in progress, quitting still stops LocationService if it
						// is running.
						if (LocationService.isRunning) {
							Intent locationservice = new Intent(MainActivity.this, LocationService.class);
							stopService(locationservice);
						}
						finish();
					}
				});
				// A null listener makes Cancel just dismiss the dialog and keep the app open.
				closeApplication.setNegativeButton(R.string.cancel, null);
				closeApplication.show();
			}
			// The back key is always consumed, so the activity never closes through the default
			// back handling, only through a dialog choice.
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
