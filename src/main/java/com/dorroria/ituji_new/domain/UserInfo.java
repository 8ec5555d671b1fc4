/*
 * Detailed user profile reply read by Gson, with each field taking the JSON key named in its
 * annotation. It holds counts for follows, fans, messages and favourite trips, plus visibility
 * settings, contact details, relationship flags and group counts. ret is a numeric status and
 * message is server text.
 */
package com.dorroria.ituji_new.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * @function: 用户的详细信息
 */
public class UserInfo implements Serializable {
    private static final long serialVersionUID = -5847309132964418787L;
    @SerializedName("ret")
    public int ret;
    @SerializedName("FocusCount")
    public int foucs;

    @SerializedName("FansCount")
    public int fans;

    @SerializedName("MessageCount")
    public int messagecount;

    @SerializedName("FavTrip")
    public int favtrip;
    @SerializedName("Level")
    public int level;
    @SerializedName("HeadIcon")
    public String headicon;

    @SerializedName("FriOnlyVisTrip")
    public int frionlyVisTrip;

    @SerializedName("Gender")
    public String gender;

    @SerializedName("NickName")
    public String nickname;

    @SerializedName("UserName")
    public String username;

    @SerializedName("Email")
    public String email;

    @SerializedName("PhoneNum")
    public String phonenum;

    @SerializedName("Location")
    public String location;

    @SerializedName("Profile")
    public String profile;

    @SerializedName("OpenTrip")
    public int opentrip;

    @SerializedName("Jump")
    public int jump;

    @SerializedName("Domain")
    public String domain;

    @SerializedName("PriTrip")
    public int pritrip;

    @SerializedName("RelationShip")
    public int relationship;

    /**
     * uid is a string here, unlike the int uid in Trip.
     */
    @SerializedName("uid")
    public String uid;

    @SerializedName("Message")
    public String message;

    @SerializedName("IsFan")
    public int isfan;

    @SerializedName("createGroupNum")
    public int createGroupNum;    //该用户参与建立的钉钉群数。

    @SerializedName("joinedGroupNum")
    public int joinedGroupNum;    // 该用户参与加入的钉钉群的数量。

    @SerializedName("originalHeadIcon")
    public String originalHeadIcon;

    /**
     * 第3方登录
     */
    public String pwd;
    @SerializedName("")
    public String id;
}
