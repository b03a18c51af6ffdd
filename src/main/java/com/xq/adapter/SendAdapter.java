/*
 * Keeps ReceiveAdapter's row binding and changes only the state text. Here the state reports
 * whether the recipient has read the wink, and the count is dropped.
 */
package com.xq.adapter;

import android.content.Context;

import java.util.List;
import java.util.Map;

/** The winks (秋波) sent (QiuBoListActivity), as ReceiveAdapter shows them, with whether the other side has read them. */
public class SendAdapter extends ReceiveAdapter {

    public SendAdapter(List list, Context context) {
        super(list, context);
    }

    @Override
    protected String state(Map item) {
        // Only "0" means unread. Any other value, null included, reads as read.
        return "0".equals(item.get("is_read")) ? "对方未读" : "对方已读";
    }
}
