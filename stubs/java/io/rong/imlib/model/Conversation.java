// Stand-in for the RongCloud IM SDK's Conversation: the kinds of conversation, and one conversation as the client
// lists it (its target and its unread count).
package io.rong.imlib.model;

public class Conversation {

    private final String targetId;
    private final int unreadMessageCount;

    public Conversation(String targetId, int unreadMessageCount) {
        this.targetId = targetId;
        this.unreadMessageCount = unreadMessageCount;
    }

    public String getTargetId() {
        return targetId;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public enum ConversationType {
        PRIVATE, DISCUSSION, GROUP, SYSTEM, CUSTOMER_SERVICE, APP_PUBLIC_SERVICE
    }
}
