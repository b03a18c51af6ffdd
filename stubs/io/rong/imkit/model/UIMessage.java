// Stand-in for RongCloud IMKit 2.x io.rong.imkit.model.UIMessage (the SDK is not on any reachable
// registry): a message as shown in a message list.
package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public class UIMessage {
    private final Message mMessage;

    private UIMessage(Message message) {
        mMessage = message;
    }

    public static UIMessage obtain(Message message) {
        return new UIMessage(message);
    }

    public Message getMessage() {
        return mMessage;
    }

    public Conversation.ConversationType getConversationType() {
        return mMessage.getConversationType();
    }

    public Message.MessageDirection getMessageDirection() {
        return mMessage.getMessageDirection();
    }
}
