/*
 * Shows a chat-style list of CommonMessageModel items, each drawn on the "from" side when its
 * direction is 0 and on the "to" side otherwise, with the avatar loaded by Picasso. getView reuses
 * rows through a ViewHolder kept in the row's tag, and mHolder is a field overwritten on every
 * call. setLatestForthClickable stores a flag and a listener that later binds read: when the flag
 * is set, the last four characters of from-side messages become a link that passes its row
 * position to that listener. Every mutator changes mList and then calls notifyDataSetChanged.
 */
package com.xq.main.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.xq.main.R;
import com.xq.main.model.CommonMessageModel;
import com.xq.main.model.QYTipsModel;

import java.util.ArrayList;
import java.util.List;

public class ActivityListAdapter extends BaseAdapter {
    private Context mContext;
    private Picasso mPicasso;
    /**
     * Holder of the row most recently bound. It is shared across getView calls, so it is only
     * valid inside one call.
     */
    private ViewHolder mHolder;
    private boolean mClicable;
    private List<CommonMessageModel> mList;
    private View.OnClickListener mClickListener;

    public ActivityListAdapter(Context context) {
        this(context, Picasso.with(context));
    }

    public ActivityListAdapter(Context context, Picasso picasso) {
        mContext = context;
        mPicasso = picasso;
        mList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        CommonMessageModel item = mList.get(position);
        if (view == null) {
            view = View.inflate(mContext, R.layout.list_item_common_message, null);
            mHolder = new ViewHolder(view);
            view.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) view.getTag();
        }
        // All four content and avatar views are hidden first because a reused row may still show
        // the other side from its previous item. Only this item's side is made visible again
        // below.
        mHolder.mToContent.setVisibility(View.GONE);
        mHolder.mFromContent.setVisibility(View.GONE);
        mHolder.mFromAvatarView.setVisibility(View.GONE);
        mHolder.mToAvatarView.setVisibility(View.GONE);
        String avatar = item.getAvatar();
        ImageView avatarView;
        // Only direction 0 takes the from side. Every other value, including negatives, takes the
        // to side.
        if (item.getDirection() == 0) {
            mHolder.mFromAvatarView.setVisibility(View.VISIBLE);
            mHolder.mFromContent.setVisibility(View.VISIBLE);
            // From-side content is rendered as HTML, while the to-side branch sets its content as
            // plain text.
            mHolder.mFromContent.setText(Html.fromHtml(item.getContent()));
            mHolder.mFromTime.setText(item.getTime());
            avatarView = mHolder.mFromAvatarView;
            // When clickable, the HTML text is replaced by a span built from the raw content
            // string. LinkMovementMethod is what lets the ClickableSpan receive taps.
            if (mClicable) {
                mHolder.mFromContent.setText(getClickableSpan(item.getContent(), position));
                mHolder.mFromContent.setMovementMethod(LinkMovementMethod.getInstance());
            }
        } else {
            mHolder.mToAvatarView.setVisibility(View.VISIBLE);
            mHolder.mToContent.setVisibility(View.VISIBLE);
            mHolder.mToContent.setText(item.getContent());
            mHolder.mToTime.setText(item.getTime());
            avatarView = mHolder.mToAvatarView;
        }
        // An empty or null avatar cancels any pending Picasso load into this reused ImageView, so
        // an image still loading for a previous row cannot land here later. The view is then
        // cleared.
        if (!TextUtils.isEmpty(avatar)) {
            // Using the same dimen for width and height gives a square, center-cropped thumbnail,
            // and the app icon shows until the load finishes.
            mPicasso.load(avatar)
                    .resizeDimen(R.dimen.avatar_size_small, R.dimen.avatar_size_small)
                    .centerCrop()
                    .placeholder(R.mipmap.icon)
                    .into(avatarView);
        } else {
            mPicasso.cancelRequest(avatarView);
            avatarView.setImageDrawable(null);
        }
        return view;
    }

    /**
     * Makes the last four characters clickable. For "abcdef", start is 2 and end is 6, which
     * covers "cdef". Content shorter than four characters is made clickable as a whole.
     */
    private SpannableString getClickableSpan(String content, final int position) {
        SpannableString spanableInfo = new SpannableString(content);
        int start = Math.max(0, spanableInfo.length() - 4);
        int end = spanableInfo.length();
        spanableInfo.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // The position is stored on the tapped view under R.id.position so one shared
                // listener can tell which row was hit. mClickListener must have been supplied
                // through setLatestForthClickable before any tap.
                view.setTag(R.id.position, position);
                mClickListener.onClick(view);
            }

            @Override
            public void updateDrawState(TextPaint paint) {
                paint.setColor(mContext.getResources().getColor(R.color.main_theme_color));
                paint.setUnderlineText(true);// 设置下划线
                paint.bgColor = Color.WHITE; // 设置背景色为白色
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanableInfo;
    }

    /**
     * The passed list itself is kept, not copied, so later addList, addItem and clear change the
     * caller's list, and that list must be mutable.
     */
    public void setList(List data) {
        mList = data;
        notifyDataSetChanged();
    }

    public void addList(List data) {
        mList.addAll(data);
        notifyDataSetChanged();
    }

    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    public void update() {
        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView mFromTime;
        TextView mToTime;
        TextView mFromContent;
        TextView mToContent;
        ImageView mFromAvatarView;
        ImageView mToAvatarView;

        public ViewHolder(View view) {
            mFromTime = (TextView) view.findViewById(R.id.list_item_from_time);
            mToTime = (TextView) view.findViewById(R.id.list_item_to_time);
            mFromContent = (TextView) view.findViewById(R.id.list_item_message_from_content);
            mToContent = (TextView) view.findViewById(R.id.list_item_message_to_content);
            mFromAvatarView = (ImageView) view.findViewById(R.id.list_item_message_from_avatar);
            mToAvatarView = (ImageView) view.findViewById(R.id.list_item_message_to_avatar);
        }
    }

    /**
     * 让消息的最后四个字符可点击
     *
     * @param b 表示是否可点击
     */
    public void setLatestForthClickable(boolean b, View.OnClickListener clickListener) {
        // Both values are read during the next bind, so rows already on screen change only after a
        // notify such as update().
        mClicable = b;
        mClickListener = clickListener;
    }

    public void addItem(CommonMessageModel item) {
        mList.add(item);
        notifyDataSetChanged();
    }

    /**
     * Only from-side messages, those with direction 0, get the new avatar, and the models are
     * changed in place.
     */
    public void updateUserAvatar(String userAvatar) {
        for (CommonMessageModel messageModel :
                mList) {
            if (messageModel.getDirection() == 0) {
                messageModel.setAvatar(userAvatar);
            }
        }
        notifyDataSetChanged();
    }

    public void remove(QYTipsModel qyTipsModel) {
        // Removal uses equals. When nothing matches, the list is unchanged but the notify still
        // runs.
        mList.remove(qyTipsModel);
        notifyDataSetChanged();
    }
}
