// Stand-in for the RongCloud IM kit's RongIM: keeps the user info provider, its cache and the listeners (its
// screens show no group info, so group info is not kept), connects through the stand-in RongIMClient, opens the
// stand-in ConversationActivity for a chat, and has its conversation list drawn again when the app refreshes a user.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RongIM {

    private static RongIM instance;
    private static UserInfoProvider userInfoProvider;
    private static ConversationBehaviorListener conversationBehaviorListener;

    private final Map<String, UserInfo> userCache = new ConcurrentHashMap<String, UserInfo>();
    private Runnable userInfoRefreshed;

    /** Null until init. */
    public static RongIM getInstance() {
        return instance;
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new RongIM();
        }
    }

    public static RongIMClient connect(String token, RongIMClient.ConnectCallback callback) {
        return RongIMClient.connect(token, callback);
    }

    public RongIMClient getRongIMClient() {
        return RongIMClient.getInstance();
    }

    public void disconnect() {
        RongIMClient.getInstance().disconnect();
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        // isCacheUserInfo is ignored: this stub always caches what the provider returns, while in
        // the RongCloud kit false means user info is not cached.
        userInfoProvider = provider;
    }

    public static void setGroupInfoProvider(GroupInfoProvider provider, boolean isCacheGroupInfo) {
    }

    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
        conversationBehaviorListener = listener;
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        RongIMClient.getInstance().setOnReceiveMessageListener(listener);
    }

    /**
     * This does nothing in this stub; in the RongCloud kit, true makes sent messages carry the
     * sender's user info.
     */
    public void setMessageAttachedUserInfo(boolean attached) {
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        userCache.put(userInfo.getUserId(), userInfo);
        Runnable redraw = userInfoRefreshed;
        if (redraw != null) {
            new Handler(Looper.getMainLooper()).post(redraw);
        }
    }

    /** The shown conversation list sets what draws it again (null when it goes), run on the main thread. */
    public void setOnUserInfoRefreshed(Runnable redraw) {
        userInfoRefreshed = redraw;
    }

    public void refreshGroupInfoCache(Group group) {
    }

    /** From the cache; on a miss the app's provider is asked on a worker thread and what it answers is cached. */
    public UserInfo getUserInfo(final String userId) {
        UserInfo info = userCache.get(userId);
        if (info == null && userInfoProvider != null) {
            new Thread() {
                @Override
                public void run() {
                    UserInfo found = userInfoProvider.getUserInfo(userId);
                    if (found != null) {
                        refreshUserInfoCache(found);
                    }
                }
            }.start();
        }
        return info;
    }

    ConversationBehaviorListener getConversationBehaviorListener() {
        return conversationBehaviorListener;
    }

    public void startPrivateChat(Context context, String targetUserId, String title) {
        startConversation(context, Conversation.ConversationType.PRIVATE, targetUserId, title);
    }

    public void startGroupChat(Context context, String targetGroupId, String title) {
        startConversation(context, Conversation.ConversationType.GROUP, targetGroupId, title);
    }

    private void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        Intent intent = new Intent(context, ConversationActivity.class);
        intent.putExtra(ConversationActivity.EXTRA_TYPE, type.name());
        intent.putExtra(ConversationActivity.EXTRA_TARGET_ID, targetId);
        intent.putExtra(ConversationActivity.EXTRA_TITLE, title);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface GroupInfoProvider {
        Group getGroupInfo(String groupId);
    }

    public interface ConversationBehaviorListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo user);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo user);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link);

        boolean onMessageLongClick(Context context, View view, Message message);
    }
}
