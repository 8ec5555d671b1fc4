/*
 * Gson maps a server reply onto these public fields, each read from the JSON key named in its
 * @SerializedName annotation; ret holds a numeric status and every other field is a string.
 */
package com.dorroria.ituji_new.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Result implements Serializable{
    private static final long serialVersionUID = -3510375640027137080L;
    @SerializedName("ret")
    public int ret;
    @SerializedName("Message")
    public String message;
    @SerializedName("MomentCount")
    public String momentcount;
    @SerializedName("TripId")
    public String tripid;
    @SerializedName("URL")
    public String url;
    @SerializedName("msg")
    public String msg;
    @SerializedName("PublishStatus")
    public String publishstatus;
}
