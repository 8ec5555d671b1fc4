// Stand-in for the UMeng analytics SDK's MobclickAgent: events and page statistics go nowhere; an online
// parameter is read from the Java system property of the same name (null when unset).
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    /** The online parameters are the system properties, so there is nothing to fetch. */
    public static void updateOnlineConfig(Context context) {
    }

    public static String getConfigParams(Context context, String key) {
        return System.getProperty(key);
    }
}
