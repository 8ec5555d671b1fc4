// Stand-in for the RongCloud IM SDK's Conversation: here only the kinds of conversation.
package io.rong.imlib.model;

public class Conversation {

    public enum ConversationType {
        PRIVATE, DISCUSSION, GROUP, SYSTEM, CUSTOMER_SERVICE, APP_PUBLIC_SERVICE
    }
}
