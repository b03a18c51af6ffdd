// Stand-in for RongCloud IMKit 2.x io.rong.imkit.RongContext (the SDK is not on any reachable registry):
// made by RongIM.init, it holds the primary input provider and the message templates.
package io.rong.imkit;

import android.content.Context;

import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.TextInputProvider;

import java.lang.reflect.ParameterizedType;
import java.util.HashMap;
import java.util.Map;

public class RongContext {
    private static RongContext sInstance;

    private final Map<Class<?>, IContainerItemProvider.MessageProvider<?>> mMessageTemplates = new HashMap<>();
    private TextInputProvider mPrimaryInputProvider;

    static void init(Context context) {
        if (sInstance == null) {
            sInstance = new RongContext();
        }
    }

    /** Null until RongIM.init has run. */
    public static RongContext getInstance() {
        return sInstance;
    }

    public TextInputProvider getPrimaryInputProvider() {
        return mPrimaryInputProvider;
    }

    public void setPrimaryInputProvider(TextInputProvider provider) {
        mPrimaryInputProvider = provider;
    }

    /** Does nothing: the stand-in has no conversation-list screen to use the template in. */
    public void registerConversationTemplate(IContainerItemProvider.ConversationProvider provider) {
    }

    /** The template draws the content class that the provider's subclass names as its type argument. */
    public synchronized void registerMessageTemplate(IContainerItemProvider.MessageProvider<?> provider) {
        // A provider whose direct superclass has no type argument fails this cast; IMKit instead
        // reads the content class from the provider's ProviderTag annotation.
        ParameterizedType type = (ParameterizedType) provider.getClass().getGenericSuperclass();
        mMessageTemplates.put((Class<?>) type.getActualTypeArguments()[0], provider);
    }

    public synchronized IContainerItemProvider.MessageProvider<?> getMessageTemplate(Class<?> contentClass) {
        return mMessageTemplates.get(contentClass);
    }
}
