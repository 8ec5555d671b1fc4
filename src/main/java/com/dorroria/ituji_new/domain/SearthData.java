/*
 * Search reply parsed from one JSON string into three result lists: trips, travel guides and
 * users.
 */
package com.dorroria.ituji_new.domain;

import java.util.List;

/**
 * @function: 搜索的数据
 */
public class SearthData extends JsonParseObject {
    public List<MTrip> trips;

    public List<ClassicRoute> travelGuides;

    public List<SurroundRider> users;

    public static SearthData getSearchData(String oldJson) {
        return newObjectFromJson(oldJson, SearthData.class);
    }
}
