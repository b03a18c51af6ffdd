/*
 * Shows a report button (the view with id jb) on the row of the earliest message received from the
 * other side, unless the conversation is customer service. showJb turns the feature on or off and
 * sets the click listener, then refreshes the list. The earliest received position is cached, and
 * notifyDataSetChanged clears that cache.
 */
package io.rong.imkit;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public class MessageListAdapterDIY extends MessageListAdapter {

    /**
     * -1 means the position has not been computed yet, or that no received message was found.
     */
    private int mFirstPosition = -1;
    private View.OnClickListener mClickListene;
    private boolean mIsFirst;
    //是否显示举报按钮
    private boolean mShowJb = false;

    public MessageListAdapterDIY(Context context) {
        super(context);
    }

    @Override
    protected View newView(Context context, int position, final ViewGroup group) {
        return super.newView(context, position, group);
    }


    @Override
    protected void bindView(View v, final int position, final UIMessage data) {
        super.bindView(v, position, data);
        int firstMessagePositon = getTargetUserFirstMessagePosition();
        // The button appears only when the feature is on, this row is the first received message,
        // and the conversation type is not customer service.
        if (mShowJb && firstMessagePositon == position &&  !Conversation.ConversationType.CUSTOMER_SERVICE.equals(data.getConversationType())) {
            View jb = v.findViewById(R.id.jb);
            jb.setVisibility(View.VISIBLE);
            // With a null listener, the view keeps whatever listener it already had.
            if (mClickListene != null) {
                jb.setOnClickListener(mClickListene);
            }
        } else {
            // Rows are recycled, so every other row must hide the button explicitly. Otherwise a
            // reused view would keep showing it.
            v.findViewById(R.id.jb).setVisibility(View.GONE);
        }

    }

    /**
     * 得到对方发出的第一条消息位置
     */
    private int getTargetUserFirstMessagePosition() {
        // The scan runs from the last index to the first, so the final assignment is the lowest
        // index with RECEIVE. A found position is cached until the list changes. With no received
        // message it stays -1, matches no row, and is scanned again on each bind.
        int firstPosition = 0;
        if (mFirstPosition != -1) {
            firstPosition = mFirstPosition;
        } else {
            int cnt = getCount();
            for (int position = cnt - 1; position >= 0; position--) {
                UIMessage uiMessage = getItem(position);
                if (Message.MessageDirection.RECEIVE.equals(uiMessage.getMessageDirection())) {
                    mFirstPosition = position;
                }
            }
            firstPosition = mFirstPosition;
        }
        return firstPosition;
    }

    @Override
    public void notifyDataSetChanged() {
        // The cache is cleared before the super call, so the rebind that follows rescans the
        // changed list.
        mFirstPosition = -1;
        super.notifyDataSetChanged();
    }

    /**
     * Calling this refreshes the list at once, so the new setting applies to the rows already on
     * screen.
     */
    public void showJb(boolean isShow,View.OnClickListener onClickListener) {
        mShowJb = isShow;
        mClickListene = onClickListener;
        notifyDataSetChanged();

    }
}
