// Stand-in for RongCloud IMKit 2.x io.rong.imkit.widget.adapter.MessageListAdapter (the SDK is not on any
// reachable registry). A row is the sender's name as RongUserInfoManager knows it, else the sender's id, redrawn
// when the name arrives (tapping it is the portrait click that the
// ConversationBehaviorListener hears), the message as its template draws it (a TextMessage as its text,
// other types without a template as "[TypeName]"), and a hidden report view with id R.id.jb. Received
// rows sit at the start, sent rows at the end.
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.R;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

public class MessageListAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<UIMessage> mList = new ArrayList<>();

    public MessageListAdapter(Context context) {
        mContext = context;
        RongUserInfoManager.getInstance().addList(this);
    }

    public void clear() {
        mList.clear();
    }

    public void add(UIMessage message) {
        mList.add(message);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public UIMessage getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : newView(mContext, position, parent);
        bindView(view, position, getItem(position));
        return view;
    }

    protected View newView(Context context, int position, ViewGroup group) {
        LinearLayout row = new LinearLayout(context);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        TextView portrait = new TextView(context);
        portrait.setPadding(0, 0, pad, 0);
        row.addView(portrait);
        row.addView(new TextView(context));
        TextView jb = new TextView(context);
        jb.setId(R.id.jb);
        jb.setText("举报");
        jb.setPadding(pad, 0, 0, 0);
        jb.setVisibility(View.GONE);
        row.addView(jb);
        return row;
    }

    protected void bindView(View v, int position, UIMessage data) {
        final Message message = data.getMessage();
        LinearLayout row = (LinearLayout) v;
        row.setGravity(message.getMessageDirection() == Message.MessageDirection.SEND ? Gravity.END : Gravity.START);
        UserInfo info = RongUserInfoManager.getInstance().getUserInfo(message.getSenderUserId());
        final UserInfo sender = info != null ? info : new UserInfo(message.getSenderUserId(), message.getSenderUserId(), null);
        TextView portrait = (TextView) row.getChildAt(0);
        portrait.setText(sender.getName());
        // Only the portrait click reaches the ConversationBehaviorListener in this stub. IMKit's
        // message list also passes message clicks, long clicks and link clicks to onMessageClick,
        // onMessageLongClick and onMessageLinkClick.
        portrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RongIM.ConversationBehaviorListener listener = RongIM.getConversationBehaviorListener();
                if (listener != null) {
                    listener.onUserPortraitClick(mContext, message.getConversationType(), sender);
                }
            }
        });
        ((TextView) row.getChildAt(1)).setText(summary(message.getContent()));
    }

    @SuppressWarnings("unchecked")
    private static CharSequence summary(MessageContent content) {
        IContainerItemProvider.MessageProvider<MessageContent> template =
                (IContainerItemProvider.MessageProvider<MessageContent>) RongContext.getInstance().getMessageTemplate(content.getClass());
        if (template != null) {
            return template.getContentSummary(content);
        }
        if (content instanceof TextMessage) {
            return ((TextMessage) content).getContent();
        }
        return "[" + content.getClass().getSimpleName() + "]";
    }
}
