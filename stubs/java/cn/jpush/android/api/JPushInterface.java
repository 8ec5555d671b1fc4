// Stand-in for the JPush SDK's JPushInterface: keeps whether push is stopped; no
// push service is behind it, so nothing is received.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    private static boolean stopped;

    public static void init(Context context) {
    }

    public static void stopPush(Context context) {
        stopped = true;
    }

    public static void resumePush(Context context) {
        stopped = false;
    }

    public static boolean isPushStopped(Context context) {
        return stopped;
    }

    /** Page statistics go nowhere. */
    public static void onPause(Context context) {
    }
}
