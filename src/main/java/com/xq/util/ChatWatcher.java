/*
 * Ties a connectivity receiver to a chat activity's lifetime. register stores the receiver and
 * registers it for connectivity changes; unregister removes it and forgets it. Calling unregister
 * again, or before register, does nothing, because receiver is null then.
 */
package com.xq.util;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.xq.main.ChatActivity;

/**
 * Watches the network connection for an open chat: the receiver given to register hears each change until
 * unregister (when the chat is left).
 */
public class ChatWatcher {
    private final ChatActivity activity;
    private BroadcastReceiver receiver;

    public ChatWatcher(ChatActivity activity) {
        this.activity = activity;
    }

    public void register(BroadcastReceiver receiver) {
        this.receiver = receiver;
        activity.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void unregister() {
        if (receiver != null) {
            activity.unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
