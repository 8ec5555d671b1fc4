/*
 * Serializable moment record that Gson reads mostly from the PascalCase keys given in
 * SerializedName annotations.
 */
package com.dorroria.ituji_new.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Moment implements Serializable {

	private static final long serialVersionUID = 12367332198934902L;

	
	@SerializedName("MomentID")
	public String momentid;
	
	@SerializedName("Title")
	public String title;
	
	@SerializedName("Describe")
	public String describe;
	
	@SerializedName("LinkedPlace")
	public String linkedplace;
	@SerializedName("Image")
	public String image;
	
	@SerializedName("S_Icon")
	public String icon;
	
	/**
	 * Fields without an annotation, such as pic and the location strings below, use their Java
	 * names as JSON keys.
	 */
	public String pic;
	@SerializedName("Audio")
	public String audio;
	
	@SerializedName("CreateTime")
	public String createtime;
	@SerializedName("ModifyTime")
	public String modifytime;
	@SerializedName("Direct")
	public String direct;
	
	@SerializedName("BaseInfo")
	public String baseinfo;
	@SerializedName("LikeCount")
	public int likecount;
	@SerializedName("MomentMark")
	public String momentmark;
	@SerializedName("CommentCount")
	public int commentcount;
	@SerializedName("Mark")
	public String mark;
	
	@SerializedName("Good")
	public int good;
	public String describe2;
	public String describe3;
	@SerializedName("Speed")
	public String speed;
	public String cell_id;
	public String atiltude;
	public String lat;
	public String longi;
	public String loc;
	public String tid;
	public int id;
	/**
	 * The annotation repeats the field name, so the key is "coordinate" either way. The value is
	 * kept as a string.
	 */
	@SerializedName("coordinate")
	public String coordinate;
	public int upstate;
	
	
	public int pictype;
	
	public String momentReallyId;
	
	public String contentAttType;
	
	/**
	 * The class keeps its default constructor, so Gson runs this initializer and hasaudio stays
	 * false when the key is absent.
	 */
	public boolean hasaudio = false;
}
