/*
 * Serializable page of Moment records with paths, a moment count and a total page count. Gson maps
 * these from keys such as "MomentInfo" and "TotalPage".
 */
package com.dorroria.ituji_new.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MomentInfo implements Serializable {

	private static final long serialVersionUID = -8491740673782663435L;

	@SerializedName("paths")
	public String  paths;
	
	@SerializedName("MomentNum")
	public String momentnum;
	
	@SerializedName("TotalPage")
	public int totalpage;


	@SerializedName("MomentInfo")
	public List<Moment> moments;
}
