/*
 * GET request for the userInfo getPersonalInfo path, which uses camel-case userInfo while the v2
 * paths use lower-case userinfo.
 */
package com.sysazo.ituji_new.mhttp;

import android.content.Context;

import com.loopj.android.http.RequestParams;

/**
 * 获取用户个人信息
 *
 */
public class GetUserInfoRequest extends BaseRequest {
    public GetUserInfoRequest(RequestParams requestParams, Context context, HttpCmdCallback requestCallback) {
        super(requestParams, context, requestCallback);

    }

    public GetUserInfoRequest(Context context) {
        super(context);
    }

    public GetUserInfoRequest() {
    }

    public String requestAbsoluteUrl() {
        return super.requestAbsoluteUrl() + "public/index.php/userInfo/getPersonalInfo";
    }

    /**
     * Keep this exactly "GET"; parserRequest matches the string case-sensitively.
     */
    public String requestMethod() {
        return "GET";
    }

    public RequestParams requestParams() {
        return super.requestParams();
    }

}
