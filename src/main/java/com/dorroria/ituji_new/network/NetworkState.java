/*
 * Reports whether the device's active network is connected and records in the static NETWORK_NAME
 * whether that is Wi-Fi or mobile. isAvailable calls getTypeName and stores its result only when
 * the active network is connected. In every other case NETWORK_NAME keeps its previous value,
 * which starts as "unknown".
 */
package com.dorroria.ituji_new.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkState {

    public static String NETWORK_NAME = "unknown";
    public static String NETWORK_Wifi = "WIFI";
    public static String NETWORK_MOBILE = "MOBILE";

    public static boolean isAvailable(Context context) {
        ConnectivityManager cManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isavailable = false;
        if (cManager != null) {
            NetworkInfo active = cManager.getActiveNetworkInfo();
            if (active != null && active.isConnected()) {
                isavailable = true;
                NETWORK_NAME = getTypeName(cManager);
            }
        }

        return isavailable;
    }

    private static String getTypeName(ConnectivityManager cManager) {
        // 检查wifi
        String typename = "";
        NetworkInfo.State stateWifi = NetworkInfo.State.UNKNOWN;
        // A null NetworkInfo leaves the state UNKNOWN, which matches neither check below.
        if (cManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null) {
            stateWifi = cManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                    .getState();
        }
        NetworkInfo.State stateMobile = NetworkInfo.State.UNKNOWN;
        if (cManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) {
            stateMobile = cManager
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
        }
        // Wi-Fi is checked first, so it wins when both are up, and CONNECTING counts as up. If
        // neither is up, "" is returned and isAvailable stores it in NETWORK_NAME.
        if (stateWifi == NetworkInfo.State.CONNECTED || stateWifi == NetworkInfo.State.CONNECTING) {
            typename = NETWORK_Wifi;
        } else if (stateMobile == NetworkInfo.State.CONNECTED
                || stateMobile == NetworkInfo.State.CONNECTING) {
            typename = NETWORK_MOBILE;
        }
        return typename;
    }
}
