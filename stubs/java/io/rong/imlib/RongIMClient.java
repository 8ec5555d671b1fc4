// Stand-in for the RongCloud IM SDK's RongIMClient, an in-process chat service: connect succeeds for a non-empty
// token (the token names the connected user), a sent message is kept and handed to the receive listener on the
// main thread, and a message from another user counts as unread until its conversation is opened.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RongIMClient {

    private static final RongIMClient INSTANCE = new RongIMClient();

    private final List<Message> messages = new ArrayList<Message>();
    private final Map<String, Integer> unread = new HashMap<String, Integer>();
    private OnReceiveMessageListener receiveListener;
    private String currentUserId;

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /**
     * connect never calls onError here; it fails only for an empty token. The RongCloud SDK
     * reports connection failures through onError.
     */
    public static RongIMClient connect(final String token, final ConnectCallback callback) {
        INSTANCE.currentUserId = TextUtils.isEmpty(token) ? null : token;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(token)) {
                    callback.onTokenIncorrect();
                } else {
                    callback.onSuccess(token);
                }
            }
        });
        return INSTANCE;
    }

    public void disconnect() {
        currentUserId = null;
    }

    /** The connected user's id, or null when not connected. */
    public String getCurrentUserId() {
        return currentUserId;
    }

    public void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    /** Keeps the message and hands it to the receive listener on the main thread. */
    public synchronized void sendMessage(final Message message) {
        messages.add(message);
        if (message.getSenderUserId() == null || !message.getSenderUserId().equals(currentUserId)) {
            String key = key(message.getConversationType(), message.getTargetId());
            unread.put(key, (unread.containsKey(key) ? unread.get(key) : 0) + 1);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (receiveListener != null) {
                    // left is always 0 here, as if no more messages were waiting. The RongCloud
                    // SDK passes the number of messages still to be fetched.
                    receiveListener.onReceived(message, 0);
                }
            }
        });
    }

    /** The messages of one conversation, oldest first. */
    public synchronized List<Message> getMessages(Conversation.ConversationType type, String targetId) {
        List<Message> list = new ArrayList<Message>();
        for (Message message : messages) {
            if (message.getConversationType() == type && message.getTargetId().equals(targetId)) {
                list.add(message);
            }
        }
        return list;
    }

    /** The conversations of the given types, the one with the newest message first. */
    public synchronized List<Conversation> getConversationList(Conversation.ConversationType... types) {
        List<Conversation> list = new ArrayList<Conversation>();
        List<String> listed = new ArrayList<String>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            Message message = messages.get(i);
            String key = key(message.getConversationType(), message.getTargetId());
            if (Arrays.asList(types).contains(message.getConversationType()) && !listed.contains(key)) {
                listed.add(key);
                list.add(new Conversation(message.getTargetId(), unread.containsKey(key) ? unread.get(key) : 0));
            }
        }
        return list;
    }

    public synchronized void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
        unread.remove(key(type, targetId));
    }

    public synchronized int getUnreadCount(Conversation.ConversationType... types) {
        int count = 0;
        for (Conversation.ConversationType type : types) {
            for (Map.Entry<String, Integer> entry : unread.entrySet()) {
                if (entry.getKey().startsWith(type.name() + ":")) {
                    count += entry.getValue();
                }
            }
        }
        return count;
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type.name() + ":" + targetId;
    }

    public abstract static class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);

        public abstract void onTokenIncorrect();
    }

    public enum ErrorCode {
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }
}
