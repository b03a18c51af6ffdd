/*
 * Registers one instance as both RongIM's message listener and its user-info provider. onReceived
 * posts a notification for messages outside the open chat. Both onReceived and getUserInfo go
 * through loadUserInfo, which merges concurrent requests for one user into a single server call
 * and runs every waiting callback when the server answers. mWaiting is the state they share,
 * guarded by its own lock.
 */
package io.rong.app;

import android.content.Context;

import com.dortetor.mainsupport.core.Callback;
import com.xq.main.Global;
import com.xq.main.model.UserInfoModel;
import com.xq.main.net.NetAccess;
import com.xq.main.net.Result;
import com.xq.main.utils.RongCloudUtils;

import io.rong.app.utils.AndroidMessageNotifyManager;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.TextInputProviderDIY;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's listener of RongIM, set up once after RongIM.init: every conversation's input goes through
 * TextInputProviderDIY, which ConversationActivity configures per chat; a received message from anyone but
 * the user of the open chat becomes a notification; the names and avatars of users RongIM doesn't know come
 * from the app's server.
 */
public class RongCloudEvent implements RongIMClient.OnReceiveMessageListener, RongIM.UserInfoProvider {
    /**
     * User ids with a request out, each with the callbacks to run when it answers; a key's
     * presence marks a request in flight.
     */
    private final Map<String, List<Runnable>> mWaiting = new HashMap<>();

    public static void init(Context context) {
        // Installed on the shared RongContext, so every conversation uses the same input provider.
        RongContext.getInstance().setPrimaryInputProvider(new TextInputProviderDIY(RongContext.getInstance()));
        RongCloudEvent event = new RongCloudEvent();
        RongIM.setOnReceiveMessageListener(event);
        RongIM.setUserInfoProvider(event, true);
    }

    /**
     * Notifies with the sender's name (the id if the server can't tell) and the message's text; a message of
     * the open chat is left to the chat.
     */
    @Override
    public boolean onReceived(Message message, int left) {
        final String senderId = message.getSenderUserId();
        // A null current chat id never equals a sender, so while no chat is open every message
        // notifies.
        if (senderId.equals(Global.getCurrentChatUserId())) {
            return false;
        }
        // Content other than text notifies with empty text.
        final String text = message.getContent() instanceof TextMessage ? ((TextMessage) message.getContent()).getContent() : "";
        UserInfo userInfo = RongCloudUtils.getUserInfoById(senderId);
        if (userInfo != null) {
            AndroidMessageNotifyManager.sendRongCloudMessageNotification(senderId, userInfo.getName(), userInfo.getName(), text);
        } else {
            // The notification waits for the server; if the look-up fails or finds nothing, the
            // sender id stands in for the name.
            loadUserInfo(senderId, new Runnable() {
                @Override
                public void run() {
                    UserInfo userInfo = RongCloudUtils.getUserInfoById(senderId);
                    String name = userInfo != null ? userInfo.getName() : senderId;
                    AndroidMessageNotifyManager.sendRongCloudMessageNotification(senderId, name, name, text);
                }
            });
        }
        return false;
    }

    /** Answers later: RongIM gets the user through RongCloudUtils.refreshUserInfo once the server has answered. */
    @Override
    public UserInfo getUserInfo(String userId) {
        loadUserInfo(userId, null);
        // Null for now; the answer arrives later through refreshUserInfo.
        return null;
    }

    /**
     * Asks the server for the user, once while a request for the user is out, and runs then (if given) after
     * the answer. A name look-up counts as no visit (is_push false).
     */
    private void loadUserInfo(final String userId, Runnable then) {
        synchronized (mWaiting) {
            // Checking, registering and queueing happen under one lock, so two callers for the
            // same user never both send a request.
            boolean asked = mWaiting.containsKey(userId);
            if (!asked) {
                mWaiting.put(userId, new ArrayList<Runnable>());
            }
            if (then != null) {
                mWaiting.get(userId).add(then);
            }
            if (asked) {
                return;
            }
        }
        // Sent outside the lock; later callers for this user only add their callbacks.
        NetAccess.getUserInfoById(userId, false, new Callback() {
            @Override
            public void call(Object[] values) {
                Result result = (Result) values[0];
                if (result.isDataSuccess()) {
                    // Only a successful answer updates RongCloudUtils; the callbacks run either
                    // way.
                    RongCloudUtils.refreshUserInfo(userId, (UserInfoModel) result.getData());
                }
                List<Runnable> waiting;
                synchronized (mWaiting) {
                    // Removing the key lets the next look-up for this user send a new request.
                    waiting = mWaiting.remove(userId);
                }
                // Callbacks run outside the lock, so one may call loadUserInfo again without
                // deadlock.
                for (Runnable then : waiting) {
                    then.run();
                }
            }
        });
    }
}
