/*
 * Static, stateless helpers: they read the current process name, the HTTP user agent, the GPS
 * state, a device id and the app version, hide the keyboard or the map's zoom buttons, ask the
 * user to turn on GPS, and convert dp to pixels. checkgps reads the application instance rather
 * than taking a context.
 */
package com.dorroria.ituji_new.tool;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.MapView;
import com.dorroria.ituji_new.application.MApplication;

/**
 * Device, process and input helpers.
 */
public class AndroidDeviceUtil {

	/**
	 * Matches this process's pid against the running processes and returns null when none matches.
	 */
	public static String getCurProcessName(Context context) {
		int pid = android.os.Process.myPid();
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
			if (info.pid == pid) {
				return info.processName;
			}
		}
		return null;
	}

	public static String getUserAgent() {
		// Falls back to "Android" when the http.agent property is unset; HttpRequest sends this as
		// its User-Agent header.
		return System.getProperty("http.agent", "Android");
	}

	public static boolean checkgps() {
		LocationManager manager = (LocationManager) MApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
		return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * The IMEI when readable, else the ANDROID_ID; it starts trip and moment ids.
	 */
	public static String getDeviceIMEI(Context context) {
		// Reading the IMEI can throw when it is not allowed; the exception is swallowed and the
		// ANDROID_ID is tried next.
		String id = null;
		try {
			id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (Exception e) {
		}
		if (TextUtils.isEmpty(id)) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		// When both ids are empty, a fixed constant is returned, so callers always get a non-empty
		// string.
		return TextUtils.isEmpty(id) ? "000000000000000" : id;
	}

	public static void setInputGone(Activity activity, View view) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Hides the map's zoom buttons.
	 */
	public static void setZoomVisible(MapView mapView) {
		// Only direct children of the map view are checked; ZoomControls nested deeper stay
		// visible.
		for (int i = 0; i < mapView.getChildCount(); i++) {
			View child = mapView.getChildAt(i);
			if (child instanceof ZoomControls) {
				child.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Asks to switch GPS on and opens the location settings.
	 */
	public static void showGpsDialog(final Activity activity) {
		new AlertDialog.Builder(activity).setMessage("GPS未开启，请打开GPS后继续骑行")
				.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
					}
				}).setNegativeButton("取消", null).show();
	}

	public static String getVersionName(Context context) {
		try {
			// Returns an empty string when the package info cannot be read.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	public static int dip2px(Context context, int dip) {
		// Adding 0.5 before the int cast rounds to the nearest pixel. For example, 10 dip at
		// density 1.5 gives 15.5, which becomes 15; 3 dip at density 2.75 gives 8.75, which
		// becomes 8.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
