/*
 * Locally stored trip coordinate entry holding a row id, a trip id, a coordinate string, a
 * creation time and a segment number; the class is Serializable.
 */
package com.dorroria.ituji_new.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * @function: 本地数据库存储的信息
 */
public class TripLocus implements Serializable {
    private static final long serialVersionUID = 6012010454921473156L;

    @SerializedName("")
    public int id;

    @SerializedName("")
    public String tripid;

    @SerializedName("")
    public String coordinate;

    public String createtime;
    
    public int segmentNumber;

}
