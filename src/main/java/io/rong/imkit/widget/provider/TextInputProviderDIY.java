/*
 * Sends messages itself rather than through the stock provider. It checks that a conversation with
 * a target id and type exists. Text is run through the sensitive-word filter when an app context
 * has been set, and an optional extra string is attached to the supported message types. The
 * message then goes to the conversation target and once more to each guest id. setContext,
 * setExtras and setGuests affect only publishes made after they are called.
 */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import io.rong.common.RLog;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.utils.SensitiveFilterUtils;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.CommandMessage;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;

public class TextInputProviderDIY extends TextInputProvider {
    private Context mAppContext;
    /**
     * Only the one-argument publish checks this flag; calling the two-argument form sends
     * regardless.
     */
    private boolean mPublishEnable = true;
    private String mExtra;
    /**
     * Extra target ids. Each one receives its own copy of every published message, using the
     * current conversation's type.
     */
    private ArrayList<String> guests;

    public TextInputProviderDIY(RongContext context) {
        super(context);
    }

    /**
     * Without a context, text messages are sent unfiltered.
     */
    public void setContext(Context context) {
        mAppContext = context;
    }

    public void setPublishEnable(boolean enable) {
        mPublishEnable = enable;
    }

    @Override
    public void publish(MessageContent content) {
        if (mPublishEnable) {
            // No callback is passed, so the caller learns nothing about the send result.
            publish(content, null);
        }
    }

    @Override
    public void publish(MessageContent content, final RongIMClient.ResultCallback<Message> callback) {
        if (content == null) {
            RLog.w("InputProvider", "publish content is null");
            return;
        }

        // A missing conversation, an empty target id or a null type aborts the send with only a
        // log line.
        if (mCurrentConversation == null || TextUtils.isEmpty(mCurrentConversation.getTargetId()) ||
                mCurrentConversation.getConversationType() == null) {
            Log.e("InputProvider", "the conversation hasn't been created yet!!!");
            return;
        }


        if (content instanceof TextMessage) {

            TextMessage textMsg = (TextMessage) content;

			/*消息敏感字过滤*/
            if (mAppContext != null) {
                // The filtered text is written back into the same message object. That object is
                // later sent to the guests too, so they also receive the filtered text.
                String filteredContent = SensitiveFilterUtils
                        .getFilteredContent(mAppContext, textMsg.getContent());
                textMsg.setContent(filteredContent);
            }

            // An empty or null extra leaves any extra already on the message untouched. The same
            // rule applies to each branch below.
            if (!TextUtils.isEmpty(mExtra)) {
                textMsg.setExtra(mExtra);
            }
        } else if (content instanceof ImageMessage) {
            ImageMessage imageMsg = (ImageMessage) content;

            if (!TextUtils.isEmpty(mExtra)) {
                imageMsg.setExtra(mExtra);
            }

        } else if (content instanceof VoiceMessage) {
            VoiceMessage voiceMsg = (VoiceMessage) content;

            if (!TextUtils.isEmpty(mExtra)) {
                voiceMsg.setExtra(mExtra);
            }

        } else if (content instanceof RichContentMessage) {
            RichContentMessage richMsg = (RichContentMessage) content;

            if (!TextUtils.isEmpty(mExtra)) {
                richMsg.setExtra(mExtra);
            }

        } else if (content instanceof InformationNotificationMessage) {
            InformationNotificationMessage informationMsg = (InformationNotificationMessage) content;

            if (!TextUtils.isEmpty(mExtra)) {
                informationMsg.setExtra(mExtra);
            }
        } else if (content instanceof CommandMessage) {
            // Command messages get no extra; they are sent as they are.
            CommandMessage commandMsg = (CommandMessage) content;
        }

        // The send callbacks below have empty bodies, so attach, success and failure are not acted
        // on here.
        Message message = Message.obtain(mCurrentConversation.getTargetId(), mCurrentConversation.getConversationType(), content);
        RongIM.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(io.rong.imlib.model.Message message) {

            }

            @Override
            public void onSuccess(io.rong.imlib.model.Message message) {

            }

            @Override
            public void onError(io.rong.imlib.model.Message message, RongIMClient.ErrorCode errorCode) {

            }
        });
        // A duplicate id in the list receives the message more than once, and an empty or null
        // list sends only to the conversation target.
        if (guests != null && guests.size() > 0) {
            for (String kId : guests) {
                message = Message.obtain(kId, mCurrentConversation.getConversationType(), content);
                RongIM.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {
                    @Override
                    public void onAttached(io.rong.imlib.model.Message message) {

                    }

                    @Override
                    public void onSuccess(io.rong.imlib.model.Message message) {

                    }

                    @Override
                    public void onError(io.rong.imlib.model.Message message, RongIMClient.ErrorCode errorCode) {

                    }
                });

            }
        }
    }

    /**
     * Stored as given; a null or empty value means no extra is attached.
     */
    public void setExtras(String extras) {
        mExtra = extras;
    }

    /**
     * The list is kept by reference, so later changes to it alter who receives the next publish.
     */
    public void setGuests(ArrayList list) {
        this.guests = list;
    }
}
