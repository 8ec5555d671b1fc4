/*
 * Serializable recommended-user record. Gson reads uid from a lowercase key and the other fields
 * from capitalized keys such as "UserName", with level kept as a string.
 */
package com.dorroria.ituji_new.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Recommand implements Serializable {

	private static final long serialVersionUID = 846393276615695163L;

	
	@SerializedName("uid")
	public String uid;
	
	@SerializedName("UserName")
	public String username;
	
	@SerializedName("HeadIcon")
	public String headicon;
	
	@SerializedName("Level")
	public String level;
	
	@SerializedName("Location")
	public String location;

}
