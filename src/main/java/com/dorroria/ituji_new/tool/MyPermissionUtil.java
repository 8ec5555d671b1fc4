/*
 * Holds the request codes and permission arrays used for runtime permission requests, plus small
 * static checks around them. verifyPermissions reads the results array passed back to
 * onRequestPermissionsResult, and the request methods open the system dialog with codes that the
 * caller matches there.
 */
package com.dorroria.ituji_new.tool;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

public class MyPermissionUtil {
    /**
     * 申请打开相机权限的Code
     */
    public static final int REQUEST_PERMISSION_CODE_TAKE_PIC = 0;
    /**
     * 申请定位权限的Code
     */
    public static final int REQUEST_LOCATION = 1;

    public static String[] REQUEST_PHOTO_PERMISSIONS = new String[]{
            "android.permission.CAMERA",};

    public static String[] REQUEST_STORAGE_PERMISSIONS = new String[]{
            "android.permission.WRITE_EXTERNAL_STORAGE"};

    public static String[] REQUEST_LOCATION_PERMISSIONS = new String[]{
            "android.permission.ACCESS_COARSE_LOCATION",  //手机基站获取模糊定位
            "android.permission.ACCESS_FINE_LOCATION"};  //gps获取精确定位

    /**
     * An empty array, which the system returns when the request is interrupted, counts as denied;
     * otherwise a single denied entry makes the result false.
     */
    public static boolean verifyPermissions(int[] grantResults) {
        if (grantResults.length < 1) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 检查读取手机状态权限
     */
    public static boolean isPhoneStateOpen(Context context) {
        // Casts to Activity, so context must be an Activity here, unlike the call-phone check,
        // which accepts any Context.
        int result = ActivityCompat.checkSelfPermission((Activity) context, Manifest.permission.READ_PHONE_STATE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 检查打电话权限
     */
    public static boolean isCallPhoneStateOpen(Context context) {
        int result = ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 检查定位权限
     */
    public static boolean isLocationStateOpen(Context context) {
        int resultCoarse = ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);

        int resultFine = ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);

        // Both coarse and fine must be granted; coarse alone returns false.
        return resultCoarse == PackageManager.PERMISSION_GRANTED && resultFine == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestLocationPermissions(Context context) {
        // The result arrives in the Activity's onRequestPermissionsResult with code
        // REQUEST_LOCATION (1); context must be an Activity.
        ActivityCompat.requestPermissions((Activity) context, REQUEST_LOCATION_PERMISSIONS, REQUEST_LOCATION);
    }

    public static void requestFileSavePermissions(Context context) {
        // Uses the literal code 2, which differs from both named codes, so the result handler must
        // match 2.
        ActivityCompat.requestPermissions((Activity) context, REQUEST_STORAGE_PERMISSIONS, 2);
    }
}
