/*
 * Holds an activity's detail, parsed from one JSON string through the shared JsonParseObject
 * helper into a group info object and two route-guide strings.
 */
package com.dorroria.ituji_new.domain;

/**
 * @function: 活动详情
 */
public class RiderActivityDetail extends JsonParseObject {

    public GroupInfo groupInfo;

    /************* 建立车队（活动）时设定的静态地图 行骑活动 marathon  **************/
    public String travelGuideStaticMapUrl;

    /************* 用户交的路书文件， 通常是gpx文件 行骑活动 marathon  **************/
    public String travelGuideFile;


    public static RiderActivityDetail getRiderActivityDetailFromJSONObject(String jsObjString) {
        return  JsonParseObject.newObjectFromJson(jsObjString,RiderActivityDetail.class);
    }


}
