/*
 * POST request to the chargeInfo path, the only POST among the insurance-related requests here.
 */
package com.sysazo.ituji_new.mhttp;

import android.content.Context;

import com.loopj.android.http.RequestParams;

/**
 * 保险支付请求信息
 *
 */
public class InsurancePayRequest extends com.sysazo.ituji_new.mhttp.BaseRequest {
    public InsurancePayRequest(RequestParams requestParams, Context context, HttpCmdCallback requestCallback) {
        super(requestParams, context, requestCallback);

    }

    public InsurancePayRequest(Context context) {
        super(context);
    }

    public InsurancePayRequest() {
    }

    public String requestAbsoluteUrl() {
        return super.requestAbsoluteUrl() + "public/index.php/chargeInfo";
    }

    public String requestMethod() {
        // With POST, parserRequest hands the params to the async client's post, which sends them
        // in the request body rather than the URL.
        return "POST";
    }

    public RequestParams requestParams() {
        return super.requestParams();
    }
}
