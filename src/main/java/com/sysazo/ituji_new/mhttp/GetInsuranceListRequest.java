/*
 * Describes a GET call to the v2 insurance orderList path, built by appending that path to the
 * base URL from BaseRequest.
 */
package com.sysazo.ituji_new.mhttp;

import android.content.Context;

import com.loopj.android.http.RequestParams;

/**
 * 获取保险订单列表
 *
 */
public class GetInsuranceListRequest extends com.sysazo.ituji_new.mhttp.BaseRequest {
    public GetInsuranceListRequest(RequestParams requestParams, Context context, HttpCmdCallback requestCallback) {
        super(requestParams, context, requestCallback);

    }

    public GetInsuranceListRequest(Context context) {
        super(context);
    }

    public GetInsuranceListRequest() {
    }

    public String requestAbsoluteUrl() {
        // The path has no leading slash, so the base value from super must end with one for the
        // joined URL to be well formed.
        return super.requestAbsoluteUrl() + "public/index.php/v2/insurance/orderList";
    }

    public String requestMethod() {
        return "GET";
    }

    public RequestParams requestParams() {
        return super.requestParams();
    }

}
