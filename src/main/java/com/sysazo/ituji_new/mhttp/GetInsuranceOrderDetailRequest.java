/*
 * Request descriptor that MHttpManager.parserRequest sends as a GET to the v2 insurance
 * insureDetailInfo path under the base URL.
 */
package com.sysazo.ituji_new.mhttp;

import android.content.Context;

import com.loopj.android.http.RequestParams;

/**
 * 获取保险订单详情
 *
 */
public class GetInsuranceOrderDetailRequest extends com.sysazo.ituji_new.mhttp.BaseRequest {
    public GetInsuranceOrderDetailRequest(RequestParams requestParams, Context context, HttpCmdCallback requestCallback) {
        super(requestParams, context, requestCallback);

    }

    public GetInsuranceOrderDetailRequest(Context context) {
        super(context);
    }

    public GetInsuranceOrderDetailRequest() {
    }

    public String requestAbsoluteUrl() {
        return super.requestAbsoluteUrl() + "public/index.php/v2/insurance/insureDetailInfo";
    }

    public String requestMethod() {
        // Returning "GET" makes parserRequest pass the result of requestParams to the async
        // client's get, so the params travel in the query string.
        return "GET";
    }

    public RequestParams requestParams() {
        return super.requestParams();
    }

}
