/*
 * Binds a ChatMessage to a reused row. Alignment, bubble color, date and text are set on every
 * call, so a recycled row never keeps the previous message's side.
 */
package com.xq.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xq.main.R;

import java.util.List;

/** The messages of a chat (ChatActivity): time and text, those received on the left, those sent on the right. */
public class ChatAdapter extends BaseListAdapter<ChatMessage> {
    public ChatAdapter(Context context, List<ChatMessage> list) {
        super(list, context);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_chat, parent, false);
        }
        ChatMessage message = list.get(position);
        // The root of item_chat must be a LinearLayout, as the gravity cast below requires.
        TextView text = (TextView) view.findViewById(R.id.chat_text);
        ((LinearLayout) view).setGravity(message.isIncoming() ? Gravity.LEFT : Gravity.RIGHT);
        // One fixed color for received messages and another for sent ones.
        text.setBackgroundColor(message.isIncoming() ? 0xFFFFFFFF : 0xFFFFD6E0);
        ((TextView) view.findViewById(R.id.chat_date)).setText(message.getDate());
        text.setText(message.getText());
        return view;
    }
}
