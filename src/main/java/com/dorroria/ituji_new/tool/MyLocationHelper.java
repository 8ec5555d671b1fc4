/*
 * Starts a Baidu location client and, as its listener, routes each fix by the from mode. Mode 0
 * sends the address string to the handler with what 1; mode 1 stores the Baidu coordinates and
 * signals success only when GPS is on; mode 2 stores them and sends the BDLocation with what 44.
 * Any fix that passes isValid is first converted and saved as Google coordinates. setFrom must be
 * called before the fix arrives. Modes 0–2 stop the client after one fix, and unRegistBd stops it
 * and drops the listener.
 */
package com.dorroria.ituji_new.tool;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Message;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度定位和GPS定位帮助类。
 */
public class MyLocationHelper implements BDLocationListener {

	private Context context;
	private SharedPreferenceUtil preferenceUtil;
	private LocationClient mLocationClient = null;
	private Handler handler;
	private int from = 0;// 来源 0为只获取地址，1为gps定位，2为获取当前位置

	public MyLocationHelper(Context context, Handler mHandler) {
		this.handler = mHandler;
		this.context = context;
		preferenceUtil = new SharedPreferenceUtil(context);
	}

	public void setFrom(int temp) {
		from = temp;
	}

	public LocationClient getLocationClient() {
		return mLocationClient;
	}

	public void getLocation() {
		try {
			mLocationClient = new LocationClient(context);
			// 声明LocationClient类
			mLocationClient.registerLocationListener(this);
			// 注册监听函数
			setLocationOption();
			mLocationClient.start();
			// requestLocation is issued only once start reports the client as started; any
			// exception during setup is swallowed, so a failure here sends nothing to the handler.
			if (mLocationClient != null && mLocationClient.isStarted()) {// 已启动则请求定位
				mLocationClient.requestLocation();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * After the first call the reference is null, so repeat calls do nothing, and getLocation must
	 * run again to restart.
	 */
	public void unRegistBd() {
		if (mLocationClient != null) {
			mLocationClient.stop();
			mLocationClient.unRegisterLocationListener(this);
			mLocationClient = null;
		}
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// Runs before the mode switch, so the Google-coordinate copy is saved in every mode,
		// including values outside 0–2.
		saveGoogleInfo(location);
		if (from == 0) {// 只获取地址
			if (location != null) {
				mLocationClient.stop();
				String address = location.getAddrStr();
				sendAddress(address);
			} else {
				mLocationClient.stop();
			}
		} else if (from == 1) {// 获取地址后存储数据

            gpsAction(location);
		} else if (from == 2) {

			getCurrentLocation(location);
		}
	}

    /**
     * 存储经纬度地址
     */
    public void saveGoogleInfo(BDLocation location){
        if(location != null && isValid(location)) {
            // In the converted array index 1 is latitude and index 0 longitude, as setLBSLocation
            // also shows, so latitude is passed first.
            double[] data = GeocoordinateTransform.convertBaiduToGoogle(location.getLatitude(), location.getLongitude());
            preferenceUtil.saveGoogleInfo(String.valueOf(data[1]), String.valueOf(data[0]));
        }
    }

	public void getCurrentLocation(BDLocation location) {
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		if (location != null && isValid(location)) {
			// Stores the raw Baidu coordinates as strings before notifying; message 44 carries the
			// BDLocation itself in obj.
			preferenceUtil.saveMBDInfo("" + location.getLatitude(), "" + location.getLongitude());
			setLBSLocation(location);
			if (handler != null) {
				Message message = Message.obtain();
				message.obj = location;
				message.what = 44;
				handler.sendMessage(message);
			}
		}
	}

	/**
	 * gps和百度定位设置
	 *
	 * @param tempData
	 */
	public void setLBSLocation(BDLocation tempData) {
		double[] data = GeocoordinateTransform.convertBaiduToGoogle(tempData.getLatitude(), tempData.getLongitude());
		Location location = new Location("GPS");
		location.setLatitude(data[1]);
		location.setLongitude(data[0]);
	}

    public void gpsAction(BDLocation location){
        // Saving and notifying need a fix, coordinates in range and GPS reported on by
        // AndroidDeviceUtil.checkgps; the client is stopped either way.
        if (location != null && isValid(location) && AndroidDeviceUtil.checkgps()) {
            preferenceUtil.saveBDInfo("" + location.getLatitude(), "" + location.getLongitude());
            if(handler!=null)
                handler.sendEmptyMessage(Configs.BaiDu_location_success);
            if (mLocationClient != null) {
                mLocationClient.stop();
            }
        } else {
            if (mLocationClient != null)
                mLocationClient.stop();
        }
    }

	/**
	 * 基本参数设置
	 */
	public void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setCoorType("bd09ll");// 设置定位结果类型，此处定位结果被编码成百度经纬度坐标类型
		// Asks for address details with the fix; mode 0 reads them through getAddrStr.
		option.setAddrType("all");
		option.setOpenGps(true);
		// Uses mLocationClient, so this must run after getLocation creates the client; called
		// earlier it throws NullPointerException.
		mLocationClient.setLocOption(option);
	}

	public void sendAddress(String address) {
		if (handler != null) {
			Message message = Message.obtain();
			message.obj = address;
			message.what = 1;
			handler.sendMessage(message);
		}
	}

    /**
     * 判断经纬度是否正常
     */
	public boolean isValid(BDLocation loc){
		double latitude = loc.getLatitude();
		double longitude = loc.getLongitude();

		// Bounds are exclusive: (39.9, 116.4) passes, while latitude 90.0 or longitude -180.0 is
		// rejected.
		if (latitude <= -90.0 || latitude >= 90.0 || longitude <= -180.0 ||
				longitude >= 180.0)
			return false;

		return true;
	}
}
