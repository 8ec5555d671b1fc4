// Stand-in for the UMeng social SDK's UMQQSsoHandler: QQ single sign-on with the app's QQ id and key (see UMSsoHandler).
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler extends UMSsoHandler {

    final String appId;
    final String appKey;

    public UMQQSsoHandler(Activity activity, String appId, String appKey) {
        super(0x5A02);
        this.appId = appId;
        this.appKey = appKey;
    }
}
