package com.dorroria.ituji_new.network;

/**
 * HttpFactory passes String.valueOf of the request's Type enum as the type string.
 */
public interface HttpCallback {
    /**
     * 回调
     *
     * @param normal 是否正常返回数据
     * @param type   请求type，用于区分同一个方法下不同的任务
     * @param result 返回结果
     */
    public void onFinish(boolean normal, String type, String result);
}
