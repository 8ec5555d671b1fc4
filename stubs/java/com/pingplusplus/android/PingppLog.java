// Stand-in for the Ping++ SDK's PingppLog: debug lines to Android's log.
package com.pingplusplus.android;

import android.util.Log;

public class PingppLog {

    public static void d(String message) {
        Log.d("PingppLog", message);
    }
}
