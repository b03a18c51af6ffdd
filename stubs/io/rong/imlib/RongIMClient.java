// Stand-in for RongCloud IMLib 2.x io.rong.imlib.RongIMClient (the SDK is not on any reachable registry).
// An in-process IM service: connect() signs a user in (the user id is the token's text before its first
// ':', or the whole token), and every user's conversations, messages and blacklist live in memory for the
// life of the process. A private message is stored as SEND in the sender's conversation and, unless the
// target has blacklisted the sender, as an unread RECEIVE in the target's conversation with the sender;
// other conversation types stay with the sender. A RECEIVE copy is delivered to the OnReceiveMessageListener
// when its target connects, right after the connect callback. Callbacks run on the main looper.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RongIMClient {

    public enum ErrorCode {
        /**
         * IMLib's ErrorCode has many more values than these two, so only these two can ever reach
         * a callback from this stub.
         */
        IPC_DISCONNECT, REJECTED_BY_BLACKLIST
    }

    /**
     * IMLib's listener has an onChanged(ConnectionStatus) callback, and its ConnectionStatus also
     * has states such as CONNECTING and NETWORK_UNAVAILABLE. This stub has neither, and a listener
     * cannot be registered.
     */
    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            CONNECTED, DISCONNECTED
        }
    }

    public interface OnReceiveMessageListener {
        /** left: how many of the messages being delivered come after this one. */
        boolean onReceived(Message message, int left);
    }

    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public static abstract class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class SendMessageCallback {
        public abstract void onSuccess(Integer messageId);

        public abstract void onError(Integer messageId, ErrorCode errorCode);
    }

    private static final RongIMClient sInstance = new RongIMClient();
    private static OnReceiveMessageListener sReceiveMessageListener;

    private final Map<String, List<Conversation>> mConversations = new HashMap<>();
    private final Map<Conversation, List<Message>> mMessages = new IdentityHashMap<>();
    private final Map<String, Set<String>> mBlacklists = new HashMap<>();
    private final Map<String, List<Message>> mUndelivered = new HashMap<>();
    private String mUserId;
    private int mLastMessageId;

    public static RongIMClient getInstance() {
        return sInstance;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        sReceiveMessageListener = listener;
    }

    /**
     * Any non-empty token signs in here, unlike IMLib, which sends the token to its server and
     * calls onTokenIncorrect when the server rejects it.
     */
    public void connect(String token, final ConnectCallback callback) {
        if (TextUtils.isEmpty(token)) {
            post(callback::onTokenIncorrect);
            return;
        }
        int end = token.indexOf(':');
        final String userId = end < 0 ? token : token.substring(0, end);
        final List<Message> received;
        synchronized (this) {
            mUserId = userId;
            received = mUndelivered.remove(userId);
        }
        post(() -> {
            callback.onSuccess(userId);
            for (int i = 0; received != null && sReceiveMessageListener != null && i < received.size(); i++) {
                sReceiveMessageListener.onReceived(received.get(i), received.size() - 1 - i);
            }
        });
    }

    public synchronized void logout() {
        mUserId = null;
    }

    public synchronized ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return mUserId != null ? ConnectionStatusListener.ConnectionStatus.CONNECTED
                : ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    }

    /** The signed-in user's conversations of the given types (all types if none), latest message first. */
    public synchronized void getConversationList(ResultCallback<List<Conversation>> callback,
                                                 Conversation.ConversationType... types) {
        List<Conversation> list = null;
        if (mUserId != null) {
            list = new ArrayList<>();
            for (Conversation c : conversations(mUserId)) {
                if (types.length == 0 || Arrays.asList(types).contains(c.getConversationType())) {
                    list.add(c);
                }
            }
        }
        reply(callback, list);
    }

    /** Up to count of the conversation's messages, latest first. */
    public synchronized void getLatestMessages(Conversation.ConversationType type, String targetId, int count,
                                               ResultCallback<List<Message>> callback) {
        List<Message> list = null;
        if (mUserId != null) {
            list = new ArrayList<>();
            Conversation c = find(mUserId, type, targetId, false);
            if (c != null) {
                List<Message> all = mMessages.get(c);
                for (int i = all.size() - 1; i >= 0 && list.size() < count; i--) {
                    list.add(all.get(i));
                }
            }
        }
        reply(callback, list);
    }

    public synchronized void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId,
                                                       ResultCallback<Boolean> callback) {
        Conversation c = mUserId == null ? null : find(mUserId, type, targetId, false);
        if (c != null) {
            c.setUnreadMessageCount(0);
        }
        reply(callback, mUserId == null ? null : Boolean.TRUE);
    }

    public synchronized void removeConversation(Conversation.ConversationType type, String targetId,
                                                ResultCallback<Boolean> callback) {
        Conversation c = mUserId == null ? null : find(mUserId, type, targetId, false);
        if (c != null) {
            conversations(mUserId).remove(c);
            mMessages.remove(c);
        }
        reply(callback, mUserId == null ? null : Boolean.TRUE);
    }

    public synchronized void addToBlacklist(String userId, OperationCallback callback) {
        if (mUserId != null) {
            blacklist(mUserId).add(userId);
        }
        reply(callback);
    }

    public synchronized void removeFromBlacklist(String userId, OperationCallback callback) {
        if (mUserId != null) {
            blacklist(mUserId).remove(userId);
        }
        reply(callback);
    }

    /**
     * pushContent and pushData are ignored in this stub. In IMLib they set the push notification
     * shown to a recipient who is offline.
     */
    public void sendMessage(final Message message, String pushContent, String pushData,
                            final IRongCallback.ISendMessageCallback callback) {
        final ErrorCode error = store(message);
        post(() -> {
            if (callback == null) {
                return;
            }
            callback.onAttached(message);
            if (error == null) {
                callback.onSuccess(message);
            } else {
                callback.onError(message, error);
            }
        });
    }

    /**
     * The push arguments are ignored here as well.
     */
    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                            String pushContent, String pushData, final SendMessageCallback sendCallback,
                            final ResultCallback<Message> resultCallback) {
        final Message message = Message.obtain(targetId, type, content);
        final ErrorCode error = store(message);
        post(() -> {
            if (resultCallback != null) {
                resultCallback.onSuccess(message);
            }
            if (sendCallback != null) {
                if (error == null) {
                    sendCallback.onSuccess(message.getMessageId());
                } else {
                    sendCallback.onError(message.getMessageId(), error);
                }
            }
        });
    }

    /** Stores a message sent by the signed-in user and delivers it; returns null on success. */
    private synchronized ErrorCode store(Message message) {
        if (mUserId == null) {
            return ErrorCode.IPC_DISCONNECT;
        }
        long now = System.currentTimeMillis();
        message.setMessageId(++mLastMessageId);
        message.setSenderUserId(mUserId);
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSentTime(now);
        Conversation own = touch(mUserId, message.getConversationType(), message.getTargetId());
        mMessages.get(own).add(message);
        own.setSentTime(now);
        if (message.getConversationType() != Conversation.ConversationType.PRIVATE) {
            return null;
        }
        if (blacklist(message.getTargetId()).contains(mUserId)) {
            return ErrorCode.REJECTED_BY_BLACKLIST;
        }
        Message received = Message.obtain(mUserId, message.getConversationType(), message.getContent());
        received.setMessageId(++mLastMessageId);
        received.setSenderUserId(mUserId);
        received.setMessageDirection(Message.MessageDirection.RECEIVE);
        received.setSentTime(now);
        Conversation other = touch(message.getTargetId(), message.getConversationType(), mUserId);
        mMessages.get(other).add(received);
        List<Message> undelivered = mUndelivered.get(message.getTargetId());
        if (undelivered == null) {
            undelivered = new ArrayList<>();
            mUndelivered.put(message.getTargetId(), undelivered);
        }
        undelivered.add(received);
        other.setReceivedTime(now);
        other.setUnreadMessageCount(other.getUnreadMessageCount() + 1);
        return null;
    }

    private List<Conversation> conversations(String userId) {
        List<Conversation> list = mConversations.get(userId);
        if (list == null) {
            list = new ArrayList<>();
            mConversations.put(userId, list);
        }
        return list;
    }

    private Conversation find(String userId, Conversation.ConversationType type, String targetId, boolean create) {
        for (Conversation c : conversations(userId)) {
            if (c.getConversationType() == type && c.getTargetId().equals(targetId)) {
                return c;
            }
        }
        if (!create) {
            return null;
        }
        Conversation c = new Conversation(type, targetId);
        conversations(userId).add(c);
        mMessages.put(c, new ArrayList<Message>());
        return c;
    }

    /** The user's conversation with the target, made if needed and moved to the front of the list. */
    private Conversation touch(String userId, Conversation.ConversationType type, String targetId) {
        Conversation c = find(userId, type, targetId, true);
        conversations(userId).remove(c);
        conversations(userId).add(0, c);
        return c;
    }

    private Set<String> blacklist(String userId) {
        Set<String> set = mBlacklists.get(userId);
        if (set == null) {
            set = new HashSet<>();
            mBlacklists.put(userId, set);
        }
        return set;
    }

    /** Answers result, or IPC_DISCONNECT when it is null (no user signed in). */
    private static <T> void reply(final ResultCallback<T> callback, final T result) {
        if (callback == null) {
            return;
        }
        post(() -> {
            if (result != null) {
                callback.onSuccess(result);
            } else {
                callback.onError(ErrorCode.IPC_DISCONNECT);
            }
        });
    }

    private void reply(final OperationCallback callback) {
        final boolean connected = mUserId != null;
        if (callback == null) {
            return;
        }
        post(() -> {
            if (connected) {
                callback.onSuccess();
            } else {
                callback.onError(ErrorCode.IPC_DISCONNECT);
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
