// Stand-in for RongCloud IMLib 2.x io.rong.imlib.model.Conversation (the SDK is not on any reachable
// registry): one user's conversation with a target, as kept by the in-process RongIMClient.
package io.rong.imlib.model;

import java.util.Locale;

public class Conversation {

    public enum ConversationType {
        /**
         * IMLib's ConversationType has more values, such as DISCUSSION, CHATROOM and SYSTEM. This
         * stub has only these three.
         */
        PRIVATE, GROUP, CUSTOMER_SERVICE;

        /** The lower-case name used in conversation URIs, e.g. "customer_service". */
        public String getName() {
            return name().toLowerCase(Locale.US);
        }
    }

    private final ConversationType conversationType;
    private final String targetId;
    private int unreadMessageCount;
    private long sentTime;
    private long receivedTime;

    public Conversation(ConversationType conversationType, String targetId) {
        this.conversationType = conversationType;
        this.targetId = targetId;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public void setUnreadMessageCount(int unreadMessageCount) {
        this.unreadMessageCount = unreadMessageCount;
    }

    public long getSentTime() {
        return sentTime;
    }

    public void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }

    public long getReceivedTime() {
        return receivedTime;
    }

    public void setReceivedTime(long receivedTime) {
        this.receivedTime = receivedTime;
    }
}
