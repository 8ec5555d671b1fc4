/*
 * Trip record that Gson reads from server JSON. Annotated fields take the capitalised key named in
 * @SerializedName, and the rest are matched by their own field names. It carries trip stats,
 * author details, counts and embedded comments, and is Serializable.
 */
package com.dorroria.ituji_new.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Trip implements Serializable {

    private static final long serialVersionUID = 9157958887618457102L;

    @SerializedName("UID")
    public int uid;

    @SerializedName("TripID")
    public String tripid;

    @SerializedName("TripLength")
    public String triplength;

    @SerializedName("NetFav")
    public int want;

    @SerializedName("Title")
    public String title;

    @SerializedName("Tag")
    public String tag;

    @SerializedName("Describe")
    public String describe;

    @SerializedName("Location")
    public String location;

    @SerializedName("TimeSpan")
    public String timespan;

    @SerializedName("Mode")
    public int mode;

    @SerializedName("CreateTime")
    public String createtime;

    /**
     * The key is spelled "TirpTime", and Gson fills triptime only when the reply uses exactly that
     * spelling.
     */
    @SerializedName("TirpTime")
    public String triptime;

    @SerializedName("Device")
    public String device;

    @SerializedName("Good")
    public int good;

    @SerializedName("Catalog")
    public String catalog;


    @SerializedName("LikeCount")
    public int likecount;


    @SerializedName("MomentCount")
    public int momentcount;

    @SerializedName("S_DefaultImage")
    public String s_DefaultImage;

    @SerializedName("CommentCount")
    public int commentcount;

    @SerializedName("CommentInfo")
    public List<Comment> comments;

    @SerializedName("NickName")
    public String nickname;

    @SerializedName("HeadIcon")
    public String headicon;

    @SerializedName("ModifyTime")
    public String modifytime;

    @SerializedName("userName")
    public String userName;

    /**
     * These client-side state fields still match same-named JSON keys if present, because Gson
     * maps unannotated fields by name.
     */
    public int type; //0-other 1-diary 2-video 3-picture item中显示什么item
    public int check;// 0-uncheck 1--check 是否选中
    public int upstate;//0-未下载，1-下载中 2-下载完成
    /**
     * loc and coordinate are two location strings, split by the notes into phone-upload and other
     * cases; only coordinate has a key annotation.
     */
    public String loc; // 不传递手机上传的时候
    @SerializedName("coordinate")
    public String coordinate; // 传递手机上传的时候
    public String messagemomentcount;
    public String picmomentcount;
    public String callmomentcount;
    public int id;
    public int collectCount;
    public String largestSpeed; // 最大速度
    public String largestAltitude; //最大海拔
}
