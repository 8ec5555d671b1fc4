// Stand-in for the TuSDK image-editing SDK's TLog: format-string debug logging to Android's log, when enabled.
package org.lasque.tusdk.core.utils;

import android.util.Log;

public class TLog {

    private static boolean enabled;

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static void d(String format, Object... args) {
        if (enabled) {
            Log.d("TuSdk", String.format(format, args));
        }
    }
}
