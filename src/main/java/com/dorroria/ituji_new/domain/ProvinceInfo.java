/*
 * Holds provinces, each listing its cities, with every entry having an int id and a name.
 * getProvinceInfo parses the whole tree in one Gson pass.
 */
package com.dorroria.ituji_new.domain;

import java.util.List;

public class ProvinceInfo extends JsonParseObject{

	public List<MProvince> provinces;
	
	public static ProvinceInfo getProvinceInfo(String json){
		ProvinceInfo info = (ProvinceInfo) ProvinceInfo.newObjectFromJson(json, ProvinceInfo.class);
		return info;
	}
	
    public class MProvince extends JsonParseObject{
		
		public int id;
		public String name;
		public List<MCity> cities;
		
	}
	
	public class MCity extends JsonParseObject{
		public int id;
		public String name;
	}
	
	
}
