package io.rong.app.message.provider;

import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * Conversation-list template for discussion groups. The app lists its conversations itself (TabMessage),
 * so the template adds nothing to the kit's own list.
 */
public class NewDiscussionConversationProvider implements IContainerItemProvider.ConversationProvider {
}
