/*
 * Leaderboard reply parsed from JSON into all-time, monthly and weekly ranking lists, plus the
 * caller's own entry for each period, all in the RiderRank shape.
 */
package com.dorroria.ituji_new.domain;

import java.util.List;

/**
 * @function: 排行信息
 */
public class RiderRankInfo extends JsonParseObject {
    public List<RiderRank> all;

    public List<RiderRank> month;

    public List<RiderRank> week;

    /**
     * The caller's own rank, with one RiderRank per period, kept apart from the three lists.
     */
    public OwnRank own;

    public class RiderRank extends JsonParseObject {
        public int rank;// 排名
        public String headIconUrl;
        public double trackLength;//累计行迹长度。
        public String userName;
        public String uid;
        public String city;
        public String time;//RiderRank的到来时间

    }

    public class OwnRank extends JsonParseObject {

        public RiderRank week;
        public RiderRank month;
        public RiderRank all;
    }


    public static RiderRankInfo getRiderRankInfo(String oldJson) {
        return newObjectFromJson(oldJson, RiderRankInfo.class);
    }
}
