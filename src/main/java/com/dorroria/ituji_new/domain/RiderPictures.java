package com.dorroria.ituji_new.domain;

import org.json.JSONObject;

/**
 * @function: 单张图片信息
 */
public class RiderPictures extends JsonParseObject {

    public String imageurl;
    public String coordinate;

    /**
     * pics 字典中是否有叫"isLocal" 的 key。如果有这个key， 则 return TRUE
     */
    public boolean isLocal;

    /**
     * The object is turned back into a string first, because the shared parser takes text only.
     */
    public static RiderPictures getSinglePic(JSONObject picsObj) {
        return JsonParseObject.newObjectFromJson(picsObj.toString(), RiderPictures.class);
    }


}
