/*
 * Binds one mail row from an untyped Map per list item. A recycled row is reused and every field
 * is written again, so no stale text remains.
 */
package com.xq.a;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xq.adapter.BaseListAdapter;
import com.xq.main.R;

import java.util.List;
import java.util.Map;

/** The mails of a mail box (EmailListActivity): the other side, the title, the day, and whether it is read. */
public class MailBoxAdapter extends BaseListAdapter {
    public MailBoxAdapter(List list, Context context) {
        super(list, context);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_mail, parent, false);
        }
        // Each value is cast to String, so a key must hold a String or be absent; an absent key
        // shows empty text. Only an s_status of exactly "0" counts as unread; any other value, or
        // none, shows as read.
        Map item = (Map) list.get(position);
        ((TextView) view.findViewById(R.id.mail_name)).setText((String) item.get("nickname"));
        ((TextView) view.findViewById(R.id.mail_title)).setText((String) item.get("s_title"));
        ((TextView) view.findViewById(R.id.mail_time)).setText((String) item.get("s_time"));
        ((TextView) view.findViewById(R.id.mail_state)).setText("0".equals(item.get("s_status")) ? "未读" : "已读");
        return view;
    }
}
