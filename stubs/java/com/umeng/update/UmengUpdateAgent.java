// Stand-in for the UMeng update SDK's UmengUpdateAgent: there is no update service, so a check finds no update
// and the update settings change nothing.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
    }

    public static void setDeltaUpdate(boolean delta) {
    }

    public static void update(Context context) {
    }
}
