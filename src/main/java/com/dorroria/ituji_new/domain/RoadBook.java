/*
 * A route book record read from JSON. getRoadBooksFromJsonArray takes the "userTravelGuides" array
 * from a reply and parses each element into a RoadBook. The class is also Serializable.
 */
package com.dorroria.ituji_new.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoadBook extends JsonParseObject implements Serializable {
    public String id;//路书id
    public String title;//路书标题
    public String coverImageUrl;
    public String origin;//起点描述
    public String indermediateStop;//中点描述
    public String destination;//终点描述
    public String distance;//路书长度
    public String createTime;//路书创建时间
    public int travelGuideSource;//来源0官方1达人
    public String staticMapImgUrl;
    public String gpxFileUrl;//路书Gpx文件Url
    public String ownerId;//车队队长id
    public String ownerUserName;//车队队长用户名
    public String ownerHeadIconUrl; //车队头像。
    public String description;
    public String originalName;

    /*************路书详情页面的URL********************/
    public String detailPageUrl;


    /**
     * 用于获取路书json
     */
    public static List<RoadBook> getRoadBooksFromJsonArray(JSONObject totalJson) {
        JSONArray array = null;
        List<RoadBook> groupInfos = null;
        try {
            // getJSONArray throws when the key is absent, and the catch below swallows that, so a
            // missing key yields null.
            array = totalJson.getJSONArray("userTravelGuides");
            // An empty array also gives null; a non-empty one gives a list that skips any element
            // the parser returns as null.
            if (array != null && array.length() > 0) {
                groupInfos = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject itemObj = array.getJSONObject(i);
                    RoadBook groupInfo = newObjectFromJson(itemObj.toString(), RoadBook.class);
                    if (groupInfo != null) {
                        groupInfos.add(groupInfo);
                    }
                }
            }
        } catch (Exception e) {
        }
        return groupInfos;
    }
}
