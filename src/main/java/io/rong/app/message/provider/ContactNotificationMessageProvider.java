/*
 * Supplies the fixed summary text that the conversation list shows for an
 * AgreedFriendRequestMessage.
 */
package io.rong.app.message.provider;

import io.rong.app.message.AgreedFriendRequestMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * Shows a contact notification (an agreed friend request) in the message list.
 */
public class ContactNotificationMessageProvider extends IContainerItemProvider.MessageProvider<AgreedFriendRequestMessage> {

    @Override
    public CharSequence getContentSummary(AgreedFriendRequestMessage data) {
        // The same text for every such message, whatever it holds.
        return "[已同意好友请求]";
    }
}
