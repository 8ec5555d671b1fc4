/*
 * User entry in search lists. getRiders parses a JSON array string and converts each element into
 * a SurroundRider through the shared parser. MLocation holds a type string and a list of
 * coordinates.
 */
package com.dorroria.ituji_new.domain;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * @function: 搜索列表用户信息
 */
public class SurroundRider extends JsonParseObject {

    public String uid;

    public String headicon;

    public String nickname;

    public int followStatus;

    public int totalTrack;

    public double totalTrackLength;

    public double distance;

    public int joinedGroupCount;

    public String deviceId;

    public int createdGroupCount;

    public String createdAt;

    public String updatedAt;

    public class MLocation {
        public String type;
        public List<Double> coordinates;
    }

    public static List<SurroundRider> getRiders(String surroundJsonArray) {
        JSONArray array = null;
        List<SurroundRider> groupInfos = null;
        try {
            // Malformed input throws here and the catch returns null; an empty array also yields
            // null.
            array = new JSONArray(surroundJsonArray);
            if (array != null && array.length() > 0) {
                groupInfos = new ArrayList<SurroundRider>();
                for (int i = 0; i < array.length(); i++) {
                    // getString returns the element as text, so each object is re-read from its
                    // JSON string; elements that the parser turns into null are dropped.
                    String itemObj = array.getString(i);
                    SurroundRider groupInfo = newObjectFromJson(itemObj, SurroundRider.class);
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
