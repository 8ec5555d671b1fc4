/*
 * Holds a user's basic profile for login: display name and avatar (as a URL and as a Bitmap),
 * third-party identifiers and secret, location, content text and a login-type number. An Android
 * Context is carried with the bean as a plain public field.
 */
package com.dorroria.ituji_new.domain;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * @function: 用户基本信息
 */
public class UserBean implements Serializable {
    private static final long serialVersionUID = -1396420409042564012L;

    @SerializedName("")
    public Bitmap bitmap;

    @SerializedName("")
    public String nickname;

    @SerializedName("")
    public String headicon;

    @SerializedName("")
    public String openid;

    @SerializedName("")
    public String secret;

    @SerializedName("")
    public String user_id;

    /**************************************** 第3方登录 ******************************************/

    public int userType;// 1-sina 2-qq
    public Context context;

    @SerializedName("")
    public String location;

    @SerializedName("")
    public String content;

    /**************************************** 微信数据 ******************************************/

    @SerializedName("")
    public String unionid;
}
