/*
 * Parses team data. getRiderTeamInfo reads a whole reply with its team list, status and message,
 * while getSingleRiderTeam and getJoinedTeams build RiderTeam objects one at a time through the
 * shared JSON parser. getJoinedTeams walks the "teamInfo" array of a response and parses each
 * element from its own string. Each team carries its groups, members, newest announcement and city
 * as nested objects.
 */
package com.dorroria.ituji_new.domain;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RiderTeamInfo extends JsonParseObject {

    public List<RiderTeam> team;

    public int ret;

    public String msg;

    public class Announcement extends JsonParseObject {
        public String announcementId;
        public String contents;
    }

    public class CityInfo extends JsonParseObject {
        public String cityId;
        public String cityName;
        public String provinceId;
        public String provinceName;
    }


    public class RiderTeam extends JsonParseObject {

        public String teamId;

        public String bgImageUrl;

        public String teamName;

        public String leadId;

        public String description;

        public String badge;

        private String adminPhoneNum;

        private String adminName;
        public String teamSecretId;

        public String city;

        public String updateTime;

        public String createTime;

        public String province;


        public List<GroupInfo> groups;

        public List<GroupMember> members;

        public Announcement newestAnnouncement;    //最新公告，没有则返回null。
        public int trackLength; //车队兰迹总长度。


        public CityInfo cityInfo;    //车队所在城市， 如果没有城市则返回空。
    }

    public static RiderTeamInfo getRiderTeamInfo(String oldJson) {
        return newObjectFromJson(oldJson, RiderTeamInfo.class);
    }

    /**
     * Parses one team object by itself, for callers that hold a single team's JSON instead of a
     * full reply.
     */
    public static RiderTeam getSingleRiderTeam(String oldJson) {
        return (RiderTeam) RiderTeam.newObjectFromJson(oldJson, RiderTeam.class);
    }

    /**
     * 解析teamInfo数组得到车队列表
     */
    public static List<RiderTeam> getJoinedTeams(JSONObject conJsonObject) {
        JSONArray array = null;
        List<RiderTeamInfo.RiderTeam> contactInfos = null;
        // Any exception ends the loop and is ignored, so the teams parsed before it are still
        // returned.
        try {
            array = conJsonObject.optJSONArray("teamInfo");
            // Returns null, not an empty list, when the key is missing or the array is empty, so
            // callers must check for null.
            if (array != null && array.length() > 0) {
                contactInfos = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject itemObj = array.getJSONObject(i);
                    RiderTeamInfo.RiderTeam groupInfo = getSingleRiderTeam(itemObj.toString());
                    contactInfos.add(groupInfo);
                }
            }
        } catch (Exception e) {
        }
        return contactInfos;
    }
}
