// Stand-in for RongCloud IMKit 2.x io.rong.imkit.widget.provider.TextInputProvider (the SDK is not on any
// reachable registry): the input that publishes what the user writes into the current conversation,
// which the showing conversation screen sets.
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public abstract class TextInputProvider {
    protected Conversation mCurrentConversation;

    public TextInputProvider(RongContext context) {
    }

    public void setCurrentConversation(Conversation conversation) {
        mCurrentConversation = conversation;
    }

    public abstract void publish(MessageContent content);

    public abstract void publish(MessageContent content, RongIMClient.ResultCallback<Message> callback);
}
