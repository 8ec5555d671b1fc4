// Stand-in for the Baidu Map SDK's MKOLSearchRecord: one entry of the offline map catalogue (cityType 0 country, 1 province with childCities, 2 city).
package com.baidu.mapapi.map.offline;

import java.util.ArrayList;

public class MKOLSearchRecord {

    public int cityID;
    public int cityType;
    public String cityName;
    public ArrayList<MKOLSearchRecord> childCities;
}
