/*
 * GET request for the banner splashScreen path, which has no version segment, sent through
 * MHttpManager's shared async client.
 */
package com.sysazo.ituji_new.mhttp;

import android.content.Context;

import com.loopj.android.http.RequestParams;

/**
 * 获取闪屏图片信息
 *
 */
public class GetSplashInfoRequest extends BaseRequest {
    public GetSplashInfoRequest(RequestParams requestParams, Context context, HttpCmdCallback requestCallback) {
        super(requestParams, context, requestCallback);

    }

    public GetSplashInfoRequest(Context context) {
        super(context);
    }

    public GetSplashInfoRequest() {
    }

    public String requestAbsoluteUrl() {
        return super.requestAbsoluteUrl() + "public/index.php/banner/splashScreen";
    }

    public String requestMethod() {
        return "GET";
    }

    public RequestParams requestParams() {
        // Adds nothing to the inherited method; parserRequest calls it when sending to get the
        // params for the query string.
        return super.requestParams();
    }

}
