/*
 * Connects the app's own server to the instant-messaging SDK through static helpers. The token
 * path goes from sendMessageToServer through an HttpFactory request to parseJson and then connect.
 * When the request or the parse result fails, it falls back to the token saved in
 * SharedPreferenceUtil. The user and group providers answer from ACache. On a cache miss they call
 * getDataInfoFromNet2, which fetches synchronously with HttpURLConnection, parses the reply,
 * writes it to ACache and refreshes the SDK's cache, while the provider itself returns null for
 * that call. Two badge helpers show or hide an ImageView from the SDK's unread count.
 */
package com.dorroria.ituji_new.chat;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.dorroria.ituji_new.application.MApplication;
import com.dorroria.ituji_new.domain.PhpUserInfo;
import com.dorroria.ituji_new.network.HttpCallback;
import com.dorroria.ituji_new.network.HttpFactory;
import com.dorroria.ituji_new.network.HttpRequest;
import com.dorroria.ituji_new.network.Type;
import com.dorroria.ituji_new.sql.ACache;
import com.dorroria.ituji_new.tool.AndroidDeviceUtil;
import com.dorroria.ituji_new.tool.SharedPreferenceUtil;
import com.dorroria.ituji_new.ui.NewRiderOtherPersonCenterActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatHelper {

    /**
     * The request body carries only the stored user id under the key "uid".
     */
    public static Map<String, String> getChatParam(SharedPreferenceUtil util) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("uid", util.getUserID());
        return paramsMap;
    }

    public static void setOntherInfoListener() {
        // Tapping an avatar opens the other user's profile page with the id in the "uid" extra.
        // All five callbacks return false, so none of them reports the event as consumed.
        RongIM.setConversationBehaviorListener(new RongIM.ConversationBehaviorListener() {
            @Override
            public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo ui) {
                // A null user or empty id opens nothing, but the callback still returns false.
                if (ui != null && !TextUtils.isEmpty(ui.getUserId())) {
                    Intent in = new Intent(context, NewRiderOtherPersonCenterActivity.class);
                    in.putExtra("uid", ui.getUserId());
                    context.startActivity(in);
                }
                return false;
            }

            @Override
            public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
                return false;
            }

            @Override
            public boolean onMessageClick(Context context, View view, Message message) {
                return false;
            }

            @Override
            public boolean onMessageLinkClick(Context context, String link) {
                return false;
            }

            @Override
            public boolean onMessageLongClick(Context context, View view, Message message) {
                return false;
            }

        });
    }

    /**
     * 连接该平台，获取token
     */
    public static void sendMessageToServer(final Context context, final SharedPreferenceUtil mSharePreferenceUtil) {
        // With null preferences or no stored user id, no request is made and no connection is
        // attempted.
        if (mSharePreferenceUtil != null) {
            String uid = mSharePreferenceUtil.getUserID();
            if (!TextUtils.isEmpty(uid)) {
                HttpFactory.request(Type.getRongYToken, getChatParam(mSharePreferenceUtil), new HttpCallback(){
                    @Override
                    public void onFinish(boolean isSuccess, String respond, String threadName) {
                        // A failed request reuses the last saved token. If none was saved, connect
                        // is called with the literal "test".
                        if (isSuccess) {
                            //解析融云token
                            parseJson(respond, mSharePreferenceUtil);
                        } else {
                            String rongYToken = mSharePreferenceUtil.getRYToken();
                            if (!TextUtils.isEmpty(rongYToken)) {
                                connect(rongYToken);
                            } else {
                                ChatHelper.connect("test");
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * 解析JSON数据
     *
     * @param data 服务器返回的包含融云token的JSON
     */
    public static void parseJson(String data, SharedPreferenceUtil mSharePreferenceUtil) {
        // A reply that is not valid JSON is caught by the empty catch, so no connect attempt is
        // made at all, unlike the failed-request path.
        try {
            org.json.JSONObject json = new org.json.JSONObject(data);
            // optInt returns 0 when "ret" is missing, so a reply without it takes the saved-token
            // fallback branch.
            int code = json.optInt("ret");
            if (code == 1) {
                String token = json.optString("token");
                // The token is saved before connecting, so a later failed fetch can fall back to
                // it.
                mSharePreferenceUtil.saveRYToken(token);
                connect(token);
            } else {
                String rongYToken = mSharePreferenceUtil.getRYToken();
                if (!TextUtils.isEmpty(rongYToken)) {
                    connect(rongYToken);
                } else {
                    ChatHelper.connect("test");
                }
            }
        } catch (Exception e) {

        }
    }


    /**
     * 连接服务器，在整个应用程序全局，只需要调用一次
     *
     * @param token 从服务端获取的用户身份令牌（Token）。
     */
    public static void connect(String token) {

        try {
            // Only a successful connect is logged. Connection errors and token errors are silently
            // ignored, and exceptions thrown by connect itself are printed.
            RongIM.connect(token, new RongIMClient.ConnectCallback() {

                /**
                 * 连接服务器成功
                 *
                 * @param userid 当前 token 对应的用户 id
                 */
                @Override
                public void onSuccess(String userid) {
                    Log.v("onSuccess", userid);
                }

                /**
                 * 连接服务器失败
                 *
                 * @param errorCode 错误码，可到官网 查看错误码对应的注释
                 */
                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                }

                /**
                 * Token 错误
                 */
                @Override
                public void onTokenIncorrect() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 设置消息接收的监听事件
     */
    public static void setOnReceiveMessageListener() {
        RongIM.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
            /**
             * 收到消息的处理。
             *
             * @param message 收到的消息实体。
             * @param i       剩余未拉取消息数目。
             * @return
             */
            @Override
            public boolean onReceived(Message message, int i) {
                // Sends an "is_has_message" broadcast for each received message; this relies on
                // MApplication having set its instance. The listener always returns false.
                MApplication.getInstance().sendBroadcast(new Intent("is_has_message"));
                return false;
            }
        });
    }

    /**
     * 设置用户信息的提供者
     */

    public static void setUserInfo(final Context context) {
        // The provider answers from ACache on the SDK's request. The second argument, true, asks
        // the SDK to keep the returned info in its own cache.
        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
            @Override
            public UserInfo getUserInfo(String targetId) {
                RongIM.getInstance().setMessageAttachedUserInfo(true);
                return getDataFromCache(context,targetId);
            }

        }, true);
    }


    //获取用户信息
    public static UserInfo getDataFromCache(Context context, String userId) {
        // Entries are keyed by the raw user id and are written by parseNetUserInfo as PhpUserInfo
        // objects.
        PhpUserInfo userInfo = (PhpUserInfo) ACache.get(context).getAsObject(userId);
        UserInfo info = null;
        // On a cache hit, the info is built, pushed into the SDK cache and returned. Any exception
        // while building it leaves the return value null.
        if (userInfo != null) {
            try {
                Uri uri = Uri.parse(userInfo.headIconUrl);
                String name = userInfo.username;
                info = new UserInfo(userId, name, uri);
                RongIM.getInstance().setMessageAttachedUserInfo(true);
                RongIM.getInstance().refreshUserInfoCache(info);
            } catch (Exception ignored) {

            }
        } else {
            // On a miss, the fetch runs synchronously on the calling thread and this call still
            // returns null. The fetched info reaches the SDK only through refreshUserInfoCache in
            // parseNetUserInfo.
            String userUrl = HttpFactory.ServerHost + "/api/public/index.php/userInfo/getPersonalInfo";
            getDataInfoFromNet2(context, userId, true, false, userUrl, HttpFactory.getUserInfoRequestParams(userId));
        }
        return info;
    }

    /**
     * 请求网络数据
     *
     * @param tempId  用户Id或群组Id
     * @param isUser  true：用户信息 false：群组信息
     * @param isPost  post:true get:false
     */
    public static void getDataInfoFromNet2(final Context context, final String tempId, final boolean isUser, boolean isPost, String url, Map<String, String> paramsMap) {
        // For GET, "?" is added unless the URL already ends with it, then the encoded parameters
        // follow. For example, ".../getPersonalInfo" with one uid parameter becomes
        // ".../getPersonalInfo?" plus buildParams' output. Both callers in this file pass isPost
        // false.
        StringBuffer sb = new StringBuffer();
        HttpURLConnection connection = null;
        BufferedReader read = null;
        String charsetName = "UTF-8";
        boolean isSuc = false;
        try {
            if (!isPost) {
                if (!url.endsWith("?") && paramsMap != null) {
                    url += "?";
                }
                if (paramsMap != null) {
                    url += HttpRequest.buildParams(paramsMap);
                }
            }
            URL request = new URL(url);
            connection = (HttpURLConnection) request.openConnection();
            //请求方式
            String requestMethod = "GET";
            if (isPost) {
                requestMethod = "POST";
            }
            connection.setRequestMethod(requestMethod);
            connection.setRequestProperty("User-Agent", AndroidDeviceUtil.getUserAgent());
            //连接超时20s
            connection.setConnectTimeout(20 * 1000);
            //读数据的超时设置,设置成0 意味着没有超时限制
            connection.setReadTimeout(60 * 5 * 1000);
            //参数传递
            connection.setDoOutput(isPost);
            //数据读取
            connection.setDoInput(true);
            // The calling thread can block for up to 20 000 ms while connecting and for up to 300
            // 000 ms (5 minutes) on each read, even though the read-timeout comment above mentions
            // zero.
            connection.connect();
            int recode = connection.getResponseCode();
            // A non-200 status only writes error text into sb. Because isSuc stays false, that
            // text is never parsed.
            if (recode != HttpURLConnection.HTTP_OK) {
                // request error
                String respond = "request error, the code is ---> " + recode;
                sb.append(respond);
            } else {
                // request success
                read = new BufferedReader(new InputStreamReader(connection.getInputStream(), charsetName));
                String readData;
                StringBuffer respondSb = new StringBuffer();
                // Lines are joined without separators, which works for a JSON body but drops line
                // breaks from any other content.
                while ((readData = read.readLine()) != null) {
                    respondSb.append(readData);
                }
                sb.append(respondSb);
                isSuc = true;
            }
        } catch (MalformedURLException mfe) {
            sb.append(mfe.toString());
        } catch (UnsupportedEncodingException uee) {
            sb.append(uee.toString());
        } catch (IOException ioe) {
            sb.append(ioe.toString());
        } finally {
            // The reader is closed and the connection dropped on every path, including after
            // exceptions.
            if (read != null) {
                try {
                    read.close();
                } catch (IOException ignored) {
                    sb.append(ignored.toString());
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }

        final String respond1 = sb.toString();
        // Only a successful body is parsed, dispatched by isUser. On failure, nothing is cached
        // and the SDK is not refreshed.
        if (isSuc) {
            if (isUser) {
                parseNetUserInfo(respond1, context, tempId);
            } else {
                parseNetGroupInfo(respond1, context, tempId);
            }
        }
    }


    //解析获取用户信息
    public static void parseNetUserInfo(String json, Context context, final String userId) {
        try {
            org.json.JSONObject jsonObject = new org.json.JSONObject(json);
            int ret = jsonObject.optInt("ret");
            if (ret == 1) {
                // The nested "user" object is turned back into text and handed to
                // PhpUserInfo.getPhpUserInfo.
                String data = jsonObject.opt("user").toString();
                PhpUserInfo userInfo = PhpUserInfo.getPhpUserInfo(data);
                // 缓存用户信息3天
                ACache.get(context).put(userId, userInfo, 259200);
                RongIM.getInstance().setMessageAttachedUserInfo(true);
                try {
                    Uri uri = Uri.parse(userInfo.headIconUrl);
                    String name = userInfo.username;
                    UserInfo info = new UserInfo(userId, name, uri);
                    RongIM.getInstance().refreshUserInfoCache(info);
                } catch (Exception ignored) {

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 设置群组信息的提供者，和群组名称和头像的提供者。
     */
    public static void setGroupInfo(Context context) {
        // The second argument, true, asks the SDK to cache the groups this provider returns.
        RongIM.setGroupInfoProvider(new RongIM.GroupInfoProvider() {
            @Override
            public Group getGroupInfo(String s) {
                return getGroupInfoFromCache(context,s);
            }
        }, true);
    }

    // 获取群信息
    public static Group getGroupInfoFromCache(Context context, String s) {
        // There are three cases. A cached entry with a non-empty chatIcon returns a built Group. A
        // cached entry with an empty chatIcon triggers a refetch, and so does a miss. Both refetch
        // cases return null.
        JSONObject jsonObject = ACache.get(context).getAsJSONObject(s);
        Group group = null;
        if (jsonObject != null) {
            try {
                String chatIcon = jsonObject.optString("chatIcon");
                if (!TextUtils.isEmpty(chatIcon)) {
                    String chatId = jsonObject.optString("chatId");
                    String title = jsonObject.optString("title");
                    group = new Group(chatId, title, Uri.parse(chatIcon));
                    RongIM.getInstance().refreshGroupInfoCache(group);
                    RongIM.getInstance().setMessageAttachedUserInfo(true);
                } else {
                    String groupUrl = HttpFactory.ServerHost + "/api/public/index.php/track/GroupOrTeamInfo";
                    getDataInfoFromNet2(context, s, false, false, groupUrl, HttpFactory.getGroupRequestParams(s));
                }
            } catch (Exception e) {

            }
        } else {
            String groupUrl = HttpFactory.ServerHost + "/api/public/index.php/track/GroupOrTeamInfo";
            getDataInfoFromNet2(context, s, false, false, groupUrl, HttpFactory.getGroupRequestParams(s));
        }
        return group;
    }


    //解析获取群信息
    public static void parseNetGroupInfo(String json, Context context, final String s) {
        try {
            org.json.JSONObject jsonObject = new org.json.JSONObject(json);
            int ret = jsonObject.optInt("ret");
            if (ret == 1) {
                // 缓存群组信息
                ACache.get(context).put(s, jsonObject);
                String chatId = jsonObject.optString("chatId");
                String title = jsonObject.optString("title");
                String chatIcon = jsonObject.optString("chatIcon");
                Group group = new Group(chatId, title, Uri.parse(chatIcon));
                RongIM.getInstance().refreshGroupInfoCache(group);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * With no uid, or no SDK client, the dot is hidden. Otherwise, unread messages across six
     * conversation types show it. When that count is 0, the stored total message count decides
     * instead; for example, 0 unread and a stored total of 3 shows the dot.
     */
    public static void isHasMessage(String uid, ImageView point_iv) {// 是否有消息
        if (TextUtils.isEmpty(uid)) {
            point_iv.setVisibility(View.GONE);
        } else {
            if (RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null) {
                int count = RongIM.getInstance().getRongIMClient().getUnreadCount(Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP,
                        Conversation.ConversationType.SYSTEM, Conversation.ConversationType.APP_PUBLIC_SERVICE, Conversation.ConversationType.DISCUSSION,
                        Conversation.ConversationType.CUSTOMER_SERVICE);
                if (count <= 0) {
                    point_iv.setVisibility(View.GONE);
                    int totalMessageCount = new SharedPreferenceUtil(MApplication.getInstance().getApplicationContext()).getAllTotalMessageCount();
                    if (totalMessageCount > 0) {
                        point_iv.setVisibility(View.VISIBLE);
                    } else {
                        point_iv.setVisibility(View.GONE);
                    }
                } else {
                    point_iv.setVisibility(View.VISIBLE);
                }
            } else {
                point_iv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Works like isHasMessage, but without the stored-total fallback, so the dot shows only when
     * the SDK's unread count is above 0.
     */
    public static void isHasSysMessage(String uid, ImageView point_iv) {// 是否有消息
        if (TextUtils.isEmpty(uid)) {
            point_iv.setVisibility(View.GONE);
        } else {
            if (RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null) {
                int count = RongIM.getInstance().getRongIMClient().getUnreadCount(Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP,
                        Conversation.ConversationType.SYSTEM, Conversation.ConversationType.APP_PUBLIC_SERVICE, Conversation.ConversationType.DISCUSSION,
                        Conversation.ConversationType.CUSTOMER_SERVICE);
                if (count <= 0) {
                    point_iv.setVisibility(View.GONE);
                } else {
                    point_iv.setVisibility(View.VISIBLE);
                }
            } else {
                point_iv.setVisibility(View.GONE);
            }
        }
    }
}
