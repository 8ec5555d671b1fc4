// Stand-in for the UMeng social SDK's UMWXHandler: WeChat sign-in with the app's WeChat id and secret (see UMSsoHandler).
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {

    final String appId;
    final String appSecret;

    public UMWXHandler(Context context, String appId, String appSecret) {
        super(0x5A03);
        this.appId = appId;
        this.appSecret = appSecret;
    }
}
