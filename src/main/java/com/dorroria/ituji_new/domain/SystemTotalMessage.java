/*
 * Builds the message-tab data for the signed-in user from a server reply and a per-user local
 * cache. cacheAllMessageInfo stores the four message arrays in ACache under the user id joined
 * with a list name, putting new entries ahead of cached ones. getTotalMessage reads the reply and
 * falls back to that cache for any list that arrives empty. The getCache methods share one
 * pattern: read the cached array, then parse either its first element or all of them. Unread
 * counters are kept through SharedPreferenceUtil and grow by the size of each non-empty list
 * received.
 */
package com.dorroria.ituji_new.domain;

import android.content.Context;

import com.dorroria.ituji_new.sql.ACache;
import com.dorroria.ituji_new.tool.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @function: 系统的tab2
 */
public class SystemTotalMessage extends JsonParseObject {
    /**
     * Each list is filled from the JSON key of the same name; the cache keys match these names
     * except for sysMsgRecordArray, which is stored as "systemRecord".
     */
    public List<InformModel> clubInform;//加入车队信息
    public List<DynamicModel> subscribeInform;//关注用户
    public List<SystemMessageInfo> sysMsgRecordArray;
    public List<InformModel> commentInform;

    /**
     * Does not return null for a null reply: it builds an empty object and fills all four lists
     * from cache, and each list may still be null when nothing is cached for it.
     */
    public static SystemTotalMessage getTotalMessage(JSONObject jsonObj, Context context) {
        SystemTotalMessage systemTotalMessage = null;
        if (jsonObj != null) {
            systemTotalMessage = newObjectFromJson(jsonObj.toString(), SystemTotalMessage.class);
            SharedPreferenceUtil sp = new SharedPreferenceUtil(context);
            // Fresh items raise the stored unread count by the list size; for example, 3 unread
            // plus 2 new club notices saves 5.
            if (systemTotalMessage.clubInform != null && systemTotalMessage.clubInform.size() > 0) {
                sp.saveUnReadClubInformCount((sp.getUnReadClubInformCount() + systemTotalMessage.clubInform.size()));
            } else {
                // With true as the last argument, an empty reply list is replaced only by the
                // first cached entry, which cacheMessageInfo keeps as part of the most recently
                // added batch.
                systemTotalMessage.clubInform = getCacheClubList("clubInform", context, true);
            }
            if (systemTotalMessage.commentInform != null && systemTotalMessage.commentInform.size() > 0) {
                sp.saveUnReadCommentInformCount((sp.getUnReadCommentInformCount() + systemTotalMessage.commentInform.size()));
            } else {
                systemTotalMessage.commentInform = getCacheClubList("commentInform", context, true);
            }
            if (systemTotalMessage.subscribeInform != null && systemTotalMessage.subscribeInform.size() > 0) {
                sp.saveUnReadSubScribeInformCount((sp.getUnReadSubScribeInformCount() + systemTotalMessage.subscribeInform.size()));
            } else {
                systemTotalMessage.subscribeInform = getCacheSubscribeInformList("subscribeInform", context, true);
            }
            if (systemTotalMessage.sysMsgRecordArray != null && systemTotalMessage.sysMsgRecordArray.size() > 0) {
                sp.saveUnReadSysMsgRecordArrayCount(sp.getUnReadSysMsgRecordArrayCount() + systemTotalMessage.sysMsgRecordArray.size());
            } else {
                // Reads "systemRecord", the key that cacheAllMessageInfo uses for
                // sysMsgRecordArray, so the two names must stay matched.
                systemTotalMessage.sysMsgRecordArray = getCacheSysMsgRecordArrayList("systemRecord", context, true);
            }
        } else {
            systemTotalMessage = new SystemTotalMessage();
            systemTotalMessage.clubInform = getCacheClubList("clubInform", context, true);
            systemTotalMessage.commentInform = getCacheClubList("commentInform", context, true);
            systemTotalMessage.subscribeInform = getCacheSubscribeInformList("subscribeInform", context, true);
            systemTotalMessage.sysMsgRecordArray = getCacheSysMsgRecordArrayList("systemRecord", context, true);
        }
        return systemTotalMessage;
    }

    /**
     * Returns null when no array is cached for this user and key, or when the cached array is
     * empty; temove true yields a one-element list holding index 0, and false parses every
     * element.
     */
    public static List<InformModel> getCacheClubList(String key, Context context, boolean temove) {
        List<InformModel> informModelList = null;
        String userid = new SharedPreferenceUtil(context).getUserID();
        // Keys are scoped by prefixing the user id, so each user id reads its own cached lists.
        JSONArray clubInformArray = ACache.get(context).getAsJSONArray(userid + key);
        if (clubInformArray != null && clubInformArray.length() > 0) {
            informModelList = new ArrayList<>();
            try {
                if (temove) {
                    informModelList.add(InformModel.newObjectFromJson(clubInformArray.getJSONObject(0).toString(), InformModel.class));
                } else {
                    for (int i = 0; i < clubInformArray.length(); i++) {
                        informModelList.add(InformModel.newObjectFromJson(clubInformArray.getJSONObject(i).toString(), InformModel.class));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return informModelList;
    }

    /**
     * Same steps as getCacheClubList, but each element is parsed as a DynamicModel, the element
     * type of subscribeInform.
     */
    public static List<DynamicModel> getCacheSubscribeInformList(String key, Context context, boolean temove) {
        List<DynamicModel> informModelList = null;
        String userid = new SharedPreferenceUtil(context).getUserID();
        JSONArray clubInformArray = ACache.get(context).getAsJSONArray(userid + key);
        if (clubInformArray != null && clubInformArray.length() > 0) {
            informModelList = new ArrayList<>();
            try {
                if (temove) {
                    informModelList.add(DynamicModel.newObjectFromJson(clubInformArray.getJSONObject(0).toString(), DynamicModel.class));
                } else {
                    for (int i = 0; i < clubInformArray.length(); i++) {
                        informModelList.add(DynamicModel.newObjectFromJson(clubInformArray.getJSONObject(i).toString(), DynamicModel.class));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return informModelList;
    }

    /**
     * Writes each of the four arrays that the reply contains and skips absent keys; the key names
     * here must match those that getTotalMessage reads back.
     */
    public static void cacheAllMessageInfo(JSONObject obj, Context context) {
        if (obj != null) {
            JSONArray clubInformArray, commentInformArray, subscribeInformArray, sysMsgRecordArray;
            String userId = new SharedPreferenceUtil(context).getUserID();
            clubInformArray = obj.optJSONArray("clubInform");
            if (clubInformArray != null) {
                cacheMessageInfo(clubInformArray, context, userId + "clubInform");
            }

            commentInformArray = obj.optJSONArray("commentInform");
            if (commentInformArray != null) {
                cacheMessageInfo(commentInformArray, context, userId + "commentInform");
            }

            subscribeInformArray = obj.optJSONArray("subscribeInform");
            if (subscribeInformArray != null) {
                cacheMessageInfo(subscribeInformArray, context, userId + "subscribeInform");
            }

            sysMsgRecordArray = obj.optJSONArray("sysMsgRecordArray");
            if (sysMsgRecordArray != null) {
                cacheMessageInfo(sysMsgRecordArray, context, userId + "systemRecord");
            }
        }
    }

    /**
     * Same steps again, with each element parsed as a SystemMessageInfo; it is called with
     * "systemRecord" as the key.
     */
    public static List<SystemMessageInfo> getCacheSysMsgRecordArrayList(String key, Context context, boolean temove) {
        List<SystemMessageInfo> informModelList = null;
        String userid = new SharedPreferenceUtil(context).getUserID();
        JSONArray clubInformArray = ACache.get(context).getAsJSONArray(userid + key);
        if (clubInformArray != null && clubInformArray.length() > 0) {
            informModelList = new ArrayList<>();
            try {
                if (temove) {
                    informModelList.add(SystemMessageInfo.newObjectFromJson(clubInformArray.getJSONObject(0).toString(), SystemMessageInfo.class));
                } else {
                    for (int i = 0; i < clubInformArray.length(); i++) {
                        informModelList.add(SystemMessageInfo.newObjectFromJson(clubInformArray.getJSONObject(i).toString(), SystemMessageInfo.class));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return informModelList;
    }

    /**
     * Merges a fresh array into the array cached under key, new items first and old ones after.
     * Example: cached [a, b] and new [c] give [c, a, b]. When nothing is cached, the array is
     * stored as given, even if empty; an empty array over an existing cache changes nothing.
     */
    private static void cacheMessageInfo(JSONArray array, Context context, String key) {
        JSONArray asJSONArray = ACache.get(context).getAsJSONArray(key);
        if (asJSONArray != null) {
            if (array != null && array.length() > 0) {
                // new entries first, followed by the previously cached ones
                JSONArray temp = new JSONArray();
                for (int i = 0, length = array.length(); i < length; i++) {
                    try {
                        // An element that is not an object is logged and skipped, so the merged
                        // array can be shorter than the two inputs combined.
                        temp.put(array.getJSONObject(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                for (int i = 0; i < asJSONArray.length(); i++) {
                    try {
                        temp.put(asJSONArray.getJSONObject(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                ACache.get(context).put(key, temp);
            }
        } else {
            ACache.get(context).put(key, array);
        }
    }

    /**
     * Sets "agreeState" to state on the i-th cached club notice and writes the whole array back. i
     * counts in cache order, newest batch first, so it must come from the same cached list. An
     * index at or past the end leaves the cache untouched.
     */
    public static void updateClubInfo(int state, Context context, int i) {
        String userId = new SharedPreferenceUtil(context).getUserID();
        JSONArray informList = ACache.get(context).getAsJSONArray(userId + "clubInform");
        if (informList != null && informList.length() > i) {
            JSONObject jsonObject = informList.optJSONObject(i);
            try {
                jsonObject.put("agreeState", state);
                informList.put(i, jsonObject);
                ACache.get(context).put(userId + "clubInform", informList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
