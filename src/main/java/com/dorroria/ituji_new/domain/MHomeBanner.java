/*
 * Holds one home banner. It parses either the "banners" array or the "bannerInfo" object of a
 * response.
 */
package com.dorroria.ituji_new.domain;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MHomeBanner extends JsonParseObject {

	public int id;
	public int type;
	public String title;
	public String imageUrl;
	public String mediumImgUrl;
	public String targetId;
	public String detailPageUrl;
	public String createTime;
	
	public static List<MHomeBanner> getBanners(JSONObject object) {
		List<MHomeBanner> banners = null;
		if (object != null) {
			JSONArray bannerArray = object.optJSONArray("banners");
			// A null argument, a missing key or an empty array gives null. Otherwise, elements
			// that fail to parse are skipped and the rest are kept.
			if (bannerArray != null && bannerArray.length() > 0) {
				banners = new ArrayList<MHomeBanner>();
				for (int i = 0; i < bannerArray.length(); i++) {
					try {
						MHomeBanner banner = (MHomeBanner) newObjectFromJson(bannerArray.get(i).toString(), MHomeBanner.class);
						if (banner != null) {
							banners.add(banner);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return banners;
	}

	public static  MHomeBanner getBannerDetail(JSONObject tempJson){
		  MHomeBanner banner = null;
		  try {
			   // When "bannerInfo" is missing, optJSONObject gives null and toString throws. The
			   // catch turns that case, or a null argument, into a null result.
			   JSONObject bannerJson = tempJson.optJSONObject("bannerInfo");
				  banner = (MHomeBanner) newObjectFromJson(bannerJson.toString(), MHomeBanner.class);
		} catch (Exception e) {
		}
	  
		return banner;
	}
}
