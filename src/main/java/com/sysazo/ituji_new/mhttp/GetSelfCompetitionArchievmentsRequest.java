/*
 * GET request for the v2 userinfo competitionArchievments path, built by appending that path to
 * the base URL from BaseRequest.
 */
package com.sysazo.ituji_new.mhttp;

import android.content.Context;

import com.loopj.android.http.RequestParams;

/**
 * 获取个人成绩
 *
 */
public class GetSelfCompetitionArchievmentsRequest extends BaseRequest {
    public GetSelfCompetitionArchievmentsRequest(RequestParams requestParams, Context context, HttpCmdCallback requestCallback) {
        super(requestParams, context, requestCallback);

    }

    public GetSelfCompetitionArchievmentsRequest(Context context) {
        super(context);
    }

    public GetSelfCompetitionArchievmentsRequest() {
    }

    public String requestAbsoluteUrl() {
        return super.requestAbsoluteUrl() + "public/index.php/v2/userinfo/competitionArchievments";
    }

    /**
     * parserRequest compares case-sensitively, so this must stay upper-case; "get" would match no
     * branch and no call would be made.
     */
    public String requestMethod() {
        return "GET";
    }

    public RequestParams requestParams() {
        return super.requestParams();
    }

}
