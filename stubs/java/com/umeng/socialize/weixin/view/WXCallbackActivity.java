// Stand-in for the UMeng social SDK's WXCallbackActivity, the screen WeChat calls back: there is no WeChat to
// call back, so it has nothing to handle and closes.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
