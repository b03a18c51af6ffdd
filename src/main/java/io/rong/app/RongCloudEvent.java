package io.rong.app;

import android.content.Context;

import io.rong.imkit.RongContext;
import io.rong.imkit.widget.provider.TextInputProviderDIY;

/**
 * Chat setup that runs once after RongIM.init: every conversation's input goes through
 * TextInputProviderDIY, which ConversationActivity configures per chat.
 */
public class RongCloudEvent {

    public static void init(Context context) {
        RongContext.getInstance().setPrimaryInputProvider(new TextInputProviderDIY(RongContext.getInstance()));
    }
}
