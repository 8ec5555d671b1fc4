package com.dorroria.ituji_new.tool;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class SharedPreferenceUtil {
    private SharedPreferences preferences = null;
    private Context mContext = null;

    public SharedPreferenceUtil(Context context) {
        mContext = context;
        preferences = context.getSharedPreferences("data", Context.MODE_PRIVATE);
    }

    public synchronized void saveUserID(String uid) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("uid", uid);
        editor.commit();
    }

    public synchronized String getUserID() {
        return preferences.getString("uid", null);
    }

    public int getTypeValue() {
        return preferences.getInt("typevalue", 0);
    }

    public void savePicUrl(String picUrl) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("picUrl", picUrl);
        editor.commit();
    }

    public String getPicUrl() {
        return preferences.getString("picUrl", null);
    }

    public void setLatAndLongi(String latitude, String longitude) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("latitude", latitude);
        editor.putString("longitude", longitude);
        editor.commit();
    }

    public String getLat() {
        return preferences.getString("latitude", null);
    }

    public String getLon() {
        return preferences.getString("longitude", null);
    }

    public void saveUserNameAndPwd(String userName, String pwd) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("userName", userName);
        // Only the user name is remembered; the password is not kept on the device.
        editor.remove("pwd");
        editor.commit();
    }

    public String getUserName() {
        return preferences.getString("userName", null);
    }

    public String getUserPwd() {
        return preferences.getString("pwd", null);
    }

    /**
     * 获取语音播报频率
     *
     * @return
     */
    public int getVoiceBroadcastFrequency() {
        return preferences.getInt("VoiceBroadcastFrequency", 5);
    }

    public void saveTrackPic(String path) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("TrackPic", path);
        editor.commit();
    }

    public String getTrackPic() {
        return preferences.getString("TrackPic", null);
    }

    public void saveRYToken(String token) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("RYToken", token);
        editor.commit();
    }

    public String getRYToken() {
        return preferences.getString("RYToken", null);
    }


    /*百度地图转换*/
    public boolean isBDLocation() {
        return preferences.getBoolean("isBDLocation", false);
    }

    public void saveIsBDLocation(boolean isBDLocation) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isBDLocation", isBDLocation);
        editor.commit();
    }

    public void saveMBDInfo(String gLatitude, String gLongitude) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("MBDLatitude", "" + gLatitude);
        editor.putString("MBDLongitude", "" + gLongitude);
        editor.commit();
    }

    public double[] getMBDInfo() {
        double[] bdInfo = null;
        String latitude = preferences.getString("MBDLatitude", null);
        String longitude = preferences.getString("MBDLongitude", null);
        if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
            bdInfo = new double[2];
            double laitude = Double.parseDouble(latitude);
            double longitude1 = Double.parseDouble(longitude);
            bdInfo[0] = laitude;
            bdInfo[1] = longitude1;
        }
        return bdInfo;
    }

    public void saveBDInfo(String gLatitude, String gLongitude) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("BDLatitude", "" + gLatitude);
        editor.putString("BDLongitude", "" + gLongitude);
        editor.commit();
    }

    public double[] getBDInfo() {
        double[] bdInfo = null;
        String latitude = preferences.getString("BDLatitude", null);
        String longitude = preferences.getString("BDLongitude", null);
        if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
            bdInfo = new double[2];
            double laitude = Double.parseDouble(latitude);
            double longitude1 = Double.parseDouble(longitude);
            bdInfo[0] = laitude;
            bdInfo[1] = longitude1;
        }
        return bdInfo;
    }

    public void saveGoogleInfo(String gLatitude, String gLongitude) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("gLatitude", "" + gLatitude);
        editor.putString("gLongitude", "" + gLongitude);
        editor.commit();
    }

    public double[] getGoogleInfo() {
        double[] bdInfo = null;
        String latitude = preferences.getString("gLatitude", null);
        String longitude = preferences.getString("gLongitude", null);
        if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
            bdInfo = new double[2];
            double laitude = Double.parseDouble(latitude);
            double longitude1 = Double.parseDouble(longitude);
            bdInfo[0] = laitude;
            bdInfo[1] = longitude1;
        }
        return bdInfo;
    }


    public void saveTripTime(int tripTime) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("sTripTime", tripTime);
        editor.commit();
    }

    public int getTripTime() {
        return preferences.getInt("sTripTime", 0);
    }

    public void savePLocationServiceTime(long pLocation) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("pLocation", pLocation);
        editor.commit();
    }

    public long getPLocationServiceTime() {
        return preferences.getLong("pLocation", 0);
    }


    public void saveCheckUserSwitchState(boolean checkUserSwitch) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("checkUserSwitch", checkUserSwitch);
        editor.commit();
    }

    public boolean getCheckUserSwitchState() {
        return preferences.getBoolean("checkUserSwitch", false);
    }


    public void saveSateliteCount(int sateliteCount) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("update_gps_state", sateliteCount);
        editor.commit();
    }

    public int getSateliteCount() {
        return preferences.getInt("update_gps_state", 0);
    }

    public void saveCouponCount(int couponCount) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("CouponCount", couponCount);
        editor.commit();
    }

    public int getCouponCount() {
        return preferences.getInt("CouponCount", 0);
    }

    public void saveUnReadClubInformCount(int unReadClubInformCount) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(getUserID() + "clubInform", unReadClubInformCount);
        editor.commit();
    }

    public int getUnReadClubInformCount() {
        return preferences.getInt(getUserID() + "clubInform", 0);
    }

    public void saveUnReadCommentInformCount(int unReadCommentInformCount) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(getUserID() + "commentInform", unReadCommentInformCount);
        editor.commit();
    }

    public int getUnReadCommentInformCount() {
        return preferences.getInt(getUserID() + "commentInform", 0);
    }

    public void saveUnReadSubScribeInformCount(int unReadSubScribeInformCount) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(getUserID() + "subscribeInform", unReadSubScribeInformCount);
        editor.commit();
    }

    public int getUnReadSubScribeInformCount() {
        return preferences.getInt(getUserID() + "subscribeInform", 0);
    }

    public void saveUnReadSysMsgRecordArrayCount(int unReadSubSysMsgRecordArrayCount) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(getUserID() + "systemRecord", unReadSubSysMsgRecordArrayCount);
        editor.commit();
    }

    public int getUnReadSysMsgRecordArrayCount() {
        return preferences.getInt(getUserID() + "systemRecord", 0);
    }

    public int getAllTotalMessageCount() {
        String uid=getUserID();
        int sum = preferences.getInt(uid + "clubInform", 0)
                + preferences.getInt(uid + "commentInform", 0)
                + preferences.getInt(uid + "subscribeInform", 0)
                + preferences.getInt(uid + "systemRecord", 0);
        return sum;
    }
}
