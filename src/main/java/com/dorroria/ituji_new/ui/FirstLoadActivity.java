/*
 * Shows a launch screen with a second-by-second countdown, then opens the main screen if a user ID
 * is stored or the login screen if not. A Timer task lowers initTime once a second on a background
 * thread and posts messages to the handler. The handler shows the number and navigates when the
 * count reaches zero, unless the user has tapped the splash image. getSplashInfo shows a cached
 * splash image if the cache allows it, then requests fresh splash data whose result updates that
 * cache. The skip button and a 966 result from the web page also lead to skipToMain, and onDestroy
 * stops location, pending messages and the timer.
 */
package com.dorroria.ituji_new.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorroria.ituji_new.domain.SplashInfo;
import com.dorroria.ituji_new.sql.ACache;
import com.dorroria.ituji_new.tool.ImageCacheUtil;
import com.dorroria.ituji_new.tool.MyLocationHelper;
import com.dorroria.ituji_new.tool.SharedPreferenceUtil;
import com.sysazo.ituji_new.mhttp.BaseRequest;
import com.sysazo.ituji_new.mhttp.GetSplashInfoRequest;
import com.sysazo.ituji_new.mhttp.RequestParamUtil;
import com.sysazo.qxzs.R;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 启动页
 */
public class FirstLoadActivity extends BaseActivity{
	private MyLocationHelper helper;
	private SharedPreferenceUtil preferenceUtil;
	
	private ImageView load;
	private TimerTask task;
	private String bgUri= "drawable://2130838387";
	private Timer timer=new Timer();
	/**
	 * Countdown start: the first tick runs at once and makes it 3, so the screen shows 3, 2, 1, 0
	 * and navigates about three seconds after launch.
	 */
	private int initTime=4;
	private RelativeLayout skip_rl;
	private TextView time_tv;
	/**
	 * Set when the splash link is opened, so the countdown's zero tick does not navigate away
	 * while the web page is showing.
	 */
	private boolean isClickSplash;//是否点击了闪图的标志
	
	@Override
	public void loadLayout() {
		setContentView(R.layout.load_view);
	}

	@Override
	public void findView() {
		load=(ImageView)findViewById(R.id.load);
		skip_rl=(RelativeLayout)findViewById(R.id.skip_rl);
		time_tv=(TextView)findViewById(R.id.time_tv);
	}

	@Override
	public void initData() {
		task=new MyTimerTask();
		preferenceUtil=new SharedPreferenceUtil(getApplicationContext());
		helper=new MyLocationHelper(this,new Handler());
		helper.setFrom(2);
		helper.getLocation();
		skip_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				skipToMain();
			}
		});
		// No initial delay, so the first tick and the first visible number come immediately, then
		// one tick every 1000 ms.
		timer.schedule(task, 0, 1000);
		getSplashInfo();
	}
	
	/**
	 * 获取闪图信息
	 */
	public void getSplashInfo(){
		String splashSwitch = ACache.get(getApplicationContext()).getAsString("splashswitch");
		// The cached image is shown only when the cached switch is exactly "1"; the response
		// handler below writes "0" when the server gives no usable image.
		if("1".equals(splashSwitch)){
			Bitmap bt = ACache.get(getApplicationContext()).getAsBitmap("splashPic");
			if(bt!=null){
				load.setImageBitmap(bt);
				skip_rl.setVisibility(View.VISIBLE);
				final JSONObject conJsonObject = ACache.get(getApplicationContext()).getAsJSONObject("splashDomain");
				if(conJsonObject!=null){
					uid= preferenceUtil.getUserID();
					// uid is an inherited field filled here; the image becomes tappable only for a
					// logged-in user and only when the cached response exists.
					if(!TextUtils.isEmpty(uid)){
						load.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								SplashInfo info = SplashInfo.getSplashInfo(conJsonObject);
								if(info!=null&&!TextUtils.isEmpty(info.url)){
									isClickSplash = true;
									Intent intent = new Intent(FirstLoadActivity.this, WebNativeActivity.class);
									intent.putExtra("webUrl", info.url);
									intent.putExtra("title", info.title);
									// Request code 965 is matched in onActivityResult, where only
									// result 966 continues to the next screen.
									startActivityForResult(intent, 965);
								}
							}
						});
					}
				}
			}
		}
		// Runs whether or not a cached image was shown, so the cache is refreshed on every launch.
		GetSplashInfoRequest request=new GetSplashInfoRequest();
		request.setRequestParams(RequestParamUtil.getSplashInfoParam(String.valueOf(1)));
		request.setHttpCmdCallback(new BaseRequest.HttpCmdCallback() {
			@Override
			public void onOkSuccess(Header[] headers, JSONObject conJsonObject) {
				int ret=conJsonObject.optInt("ret");
				if(ret==1){
					SplashInfo info = SplashInfo.getSplashInfo(conJsonObject);
					if(info!=null){
						String imageUrl=info.largeImageUrl;
						if(!TextUtils.isEmpty(imageUrl)){
							// The whole response is cached so that a tap on a later launch can
							// rebuild SplashInfo from it without a network call.
							ACache.get(getApplicationContext()).put("splashDomain", conJsonObject);
							ImageCacheUtil.getInstance().displaySaveImage(imageUrl,load,FirstLoadActivity.this);
						}else{
							ACache.get(getApplicationContext()).put("splashswitch", "0");
						}
					}else{
						ACache.get(getApplicationContext()).put("splashswitch", "0");
					}
				}
			}
			
			@Override
			public void onFailure(Header[] headers, byte[] responseBody, Throwable error) {
				
			}
		});
		request.startRequest();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * Reads the user ID fresh from preferences; finish() takes the splash out of the back stack
	 * and triggers the onDestroy cleanup.
	 */
	public void skipToMain() {
		String userId = new SharedPreferenceUtil(getApplicationContext()).getUserID();
		if(!TextUtils.isEmpty(userId)) {
			startActivity(new Intent(FirstLoadActivity.this, MainActivity.class));
		}else{
			startActivity(new Intent(FirstLoadActivity.this, LoginActivity.class));
		}
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 965 && resultCode ==966) {
			skipToMain();
		}
	}
	
	@Override
	protected void onDestroy() {
		destoryLocationClient();
		destoryHandler();
		destoryTimer();
		super.onDestroy();
	}
	public void destoryHandler(){
		if(handler!=null){
			handler.removeCallbacksAndMessages(null);
		}
	}
	public void destoryTimer(){
		if(task!=null){
			task.cancel();
		}
		if(timer!=null){
			timer.cancel();
		}
	}
	public void destoryLocationClient(){
		if(helper!=null){
			helper.unRegistBd();
		}
	
	}
	
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) 
			{
			case 0:
				if(initTime>=0){
					time_tv.setText(String.valueOf(initTime));
				}
				break;
			case 1:
				// After a splash tap, navigation waits for the web page to return 966 or for the
				// skip button.
				if(!isClickSplash){
					skipToMain();
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Runs on the Timer thread, so it reaches the views only through handler messages.
	 */
	public class MyTimerTask extends TimerTask{
		@Override
		public void run() {
			initTime--;
			handler.sendEmptyMessage(0);
			if(initTime==0){
				handler.sendEmptyMessage(1);
			}
		}
	}

}
