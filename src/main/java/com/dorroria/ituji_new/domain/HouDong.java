/*
 * Serializable record whose fields Gson reads from capitalized JSON keys such as "Id" and
 * "StartTime". The explicit serialVersionUID fixes the class's identity for Java serialization.
 */
package com.dorroria.ituji_new.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HouDong implements Serializable {
	
	private static final long serialVersionUID = 7910658991972733812L;

	@SerializedName("Id")
	public int id;
	
	@SerializedName("Name")
	public String name;
	
	@SerializedName("StartTime")
	public String starttime;
	
	@SerializedName("EndTime")
	public String endtime;
	
	@SerializedName("Content")
	public String content;
	
	@SerializedName("Url")
	public String url;
	
	@SerializedName("")
	public int see;
}
