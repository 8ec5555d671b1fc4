/*
 * Another rider's history page reply, parsed from one JSON string into a status, a message, a user
 * summary and a track list; parseRiderHistoryInfo passes the string straight to the shared parser.
 */
package com.dorroria.ituji_new.domain;

import java.util.List;

/**
 * @function: 其它用户主页的历史行迹信息。
 */
public class RiderHistoryInfo extends JsonParseObject {
    /**
     * ret值：1、用户和行迹均存在，且未公开 -1、用户存在，但用户未允许查看公开行迹 -2、用户不存在，用户未填写详细资料
     */
    public int ret;
    public String msg;

    public User user;

    public List<Track> track;

    public static RiderHistoryInfo parseRiderHistoryInfo(String oldJson) {
        return newObjectFromJson(oldJson, RiderHistoryInfo.class);
    }

    public class User extends JsonParseObject {
        public String headIcon;// 用户头像URL，如果没有则没有这个key
        public int uid;
        public String userName;
        public int trackCount;// 用户的总行时次数。
        public double trackLength;// 用户行迹总公里数。
    }
}
