/*
 * Builds its layout in code: a message list filling the space above an input bar. onCreateView
 * parses the conversation from the activity's data. onResume claims the shared input provider for
 * it, clears its unread count and reloads, and sending reloads again. loadMessages replaces the
 * adapter's whole content each time rather than appending to it.
 */
package io.rong.app.ui.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import io.rong.imkit.MessageListAdapterDIY;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.List;
import java.util.Locale;

/**
 * The chat part of ConversationActivity: the conversation's latest messages, oldest first, and an
 * input whose text is published through the primary input provider (TextInputProviderDIY). The
 * conversation comes from the activity's rong://&lt;package&gt;/conversation/&lt;type&gt;?targetId=.. data.
 */
public class ConversationFragment extends Fragment {
    /**
     * The most messages shown; older ones are not loaded.
     */
    private static final int MESSAGE_COUNT = 100;
    private Conversation mConversation;
    private MessageListAdapterDIY mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        Uri data = getActivity().getIntent().getData();
        mConversation = new Conversation(
                Conversation.ConversationType.valueOf(data.getLastPathSegment().toUpperCase(Locale.US)),
                data.getQueryParameter("targetId"));

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        ListView listView = new ListView(context);
        // New messages scroll into view.
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        mAdapter = new MessageListAdapterDIY(context);
        listView.setAdapter(mAdapter);
        // Height 0 with weight 1 lets the list take all the space the input bar leaves.
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout inputBar = new LinearLayout(context);
        final EditText input = new EditText(context);
        // Likewise the input takes all the width beside the send button.
        inputBar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(context);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString();
                // Empty text sends nothing and leaves the input as it is.
                if (!TextUtils.isEmpty(text)) {
                    RongContext.getInstance().getPrimaryInputProvider().publish(TextMessage.obtain(text));
                    input.setText("");
                    // Reloads the whole list after each send.
                    loadMessages();
                }
            }
        });
        inputBar.addView(send);
        root.addView(inputBar);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The input provider is shared by all chats, so the one in front claims it.
        RongContext.getInstance().getPrimaryInputProvider().setCurrentConversation(mConversation);
        // Clears the unread state for this conversation each time it comes to the front; the null
        // means no result callback.
        RongIM.getInstance().clearMessagesUnreadStatus(mConversation.getConversationType(), mConversation.getTargetId(), null);
        loadMessages();
    }

    /**
     * Passes the flag and the click handler straight to the adapter.
     */
    public void showJb(boolean isShow, View.OnClickListener onClickListener) {
        mAdapter.showJb(isShow, onClickListener);
    }

    private void loadMessages() {
        RongIM.getInstance().getLatestMessages(mConversation.getConversationType(), mConversation.getTargetId(), MESSAGE_COUNT,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        // Clearing first makes each load replace the list rather than add to it.
                        mAdapter.clear();
                        // Walks the list from its end, so the adapter gets the messages in the
                        // reverse of the order RongIM gives them.
                        for (int i = messages.size() - 1; i >= 0; i--) {
                            mAdapter.add(UIMessage.obtain(messages.get(i)));
                        }
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
    }
}
