/*
 * Splash screen record. getSplashInfo takes the "splashScreen" object from a reply and parses it,
 * and returns null for a null root or any failure.
 */
package com.dorroria.ituji_new.domain;

import org.json.JSONObject;

/**
 * @function: splash信息
 */
public class SplashInfo extends JsonParseObject {
    public String smllImageUrl;         //小尺寸图片Url
    public String mediumImageUrl;       //中尺寸图片Url
    public String largeImageUrl;        //大尺寸图片Url
    public String title;                //主要标题内容
    public String content;              //次要信息内容
    public String url;                  //跳转Url，带http://
    public String createdTime;          //创建时间
    public String id;                   //id
    public String expirationDate;       //失效时间
    /**
     * plat and status are numeric fields read from the same splash object as the strings above.
     */
    public int plat;                    //预留字段
    public int status;                  //预留字段

    public static SplashInfo getSplashInfo(JSONObject rootJson) {
        SplashInfo splashInfo = null;
        if (rootJson != null) {
            try {
                // getJSONObject throws when the key is missing or is not an object; the catch
                // prints the trace and the method returns null.
                JSONObject infoJson = rootJson.getJSONObject("splashScreen");
                if (infoJson != null) {
                    splashInfo = JsonParseObject.newObjectFromJson(infoJson.toString(), SplashInfo.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return splashInfo;
    }
}
