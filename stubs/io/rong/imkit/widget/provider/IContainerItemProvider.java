// Stand-in for RongCloud IMKit 2.x io.rong.imkit.widget.provider.IContainerItemProvider (the SDK is not on
// any reachable registry): the kinds of templates an app registers.
package io.rong.imkit.widget.provider;

import io.rong.imlib.model.MessageContent;

public interface IContainerItemProvider {

    /** Draws one message type, the T of the subclass, in the message list. */
    abstract class MessageProvider<T extends MessageContent> implements IContainerItemProvider {
        /**
         * IMKit's version also has newView, bindView and click handlers.
         */
        public abstract CharSequence getContentSummary(T data);
    }

    /** A conversation-list template. The stand-in has no conversation-list screen to draw it in. */
    interface ConversationProvider extends IContainerItemProvider {
    }
}
