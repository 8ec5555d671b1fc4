/*
 * Base for plain Activities. onCreate removes the title bar, reads the user id from preferences
 * and creates the dialog, then calls loadLayout, findView and initData in that order. It reports
 * resume and pause to Umeng analytics and re-reads uid on every resume, so a change of user is
 * picked up. On destroy it sets isBaseDestory, clears the image loader's memory cache and cancels
 * MHttpManager requests tied to this activity.
 */
package com.dorroria.ituji_new.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.dorroria.ituji_new.network.HttpRequest;
import com.dorroria.ituji_new.tool.SharedPreferenceUtil;
import com.dorroria.ituji_new.widget.IDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sysazo.ituji_new.mhttp.MHttpManager;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends Activity {

	public HttpRequest request = null;
	/**
	 * Set true in onDestroy before teardown, so other code can tell the screen is finishing.
	 */
	public boolean isBaseDestory;
	public IDialog dialog;
	public String uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before any setContentView, so this call comes before
		// loadLayout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initBaseData();
		loadLayout();
		findView();
		initData();

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Re-read on each resume so the value follows a login or logout done on another screen.
		uid = (new SharedPreferenceUtil(getApplicationContext())).getUserID();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public void initBaseData() {
		uid = (new SharedPreferenceUtil(getApplicationContext())).getUserID();
		dialog = new IDialog();
	}

	public void preDialogAction() {
		if (isBaseDestory) {
			return;
		}
	}

	public void cancelRequest() {
		if (request != null)
			request.cancel();
	}

	@Override
	protected void onDestroy() {
		isBaseDestory = true;
		ImageLoader.getInstance().clearMemoryCache();
		MHttpManager.getInstance().cancelRequest(this);
		super.onDestroy();
	}

	public abstract void findView();

	public abstract void initData();

	public abstract void loadLayout();
}
