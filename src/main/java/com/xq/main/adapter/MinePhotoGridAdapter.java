/*
 * Shows up to nine photos in a grid, plus a trailing add cell while there are fewer than nine
 * items. An item may be a UserAttention, QYPhoto, UserPhoto or String. Its image string is loaded
 * from the network when it contains "http" and as a local file otherwise. For a UserPhoto, an
 * overlay marks a photo that is being checked or that failed the check. Each cell's root view
 * carries its position and a tag_is_last flag, so the one shared click listener can tell the add
 * cell apart from a photo.
 */
package com.xq.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dortetor.mainsupport.core.utils.ViewUtil;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.xq.main.R;
import com.xq.main.model.QYPhoto;
import com.xq.main.model.UserAttention;
import com.xq.main.model.UserPhoto;
import com.xq.main.utils.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MinePhotoGridAdapter extends BaseAdapter {
    private Context mContext;
    private Picasso mPicasso;
    private ViewHolder holder;
    private static final int MAX_LIMIT_COUNT = 9;

    private List items;
    private int mItemSize;

    public MinePhotoGridAdapter(Context context, Picasso picasso, int resizeDimen) {
        this.mContext = context;
        this.mPicasso = picasso;
        this.items = new ArrayList();
        mItemSize = (int) mContext.getResources().getDimension(resizeDimen);
    }

    @Override
    public int getCount() {
        // Five items give six cells with the last one as the add cell. Nine or more items give
        // exactly their own count, with no add cell.
        return items.size() < MAX_LIMIT_COUNT ? items.size() + 1 : items.size();
    }

    @Override
    public Object getItem(int i) {
        // The add cell's index equals items.size(), so getItem on it throws. Callers should check
        // tag_is_last first.
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call and the reused view is ignored, so no state carries
        // over from a previous cell.
        view = View.inflate(mContext, R.layout.list_item_mine_photo, null);
        holder = new ViewHolder(view);
        view.setTag(holder);
        // This is the add cell: it is the last index while under the limit.
        if (items.size() < MAX_LIMIT_COUNT && i == getCount() - 1) {//显示加号
            holder.coverView.setVisibility(View.GONE);
            holder.rootView.setBackgroundResource(R.color.halfTransparent);
            holder.rootView.setTag(R.id.tag_is_last, true);
            holder.image.setImageResource(R.drawable.icon_add_selector);
            holder.image.setScaleType(ImageView.ScaleType.CENTER);
        } else {
            holder.rootView.setTag(R.id.tag_is_last, false);
            holder.rootView.setBackgroundResource(R.color.transparent);
            holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.coverView.setVisibility(View.GONE);
            Object object = items.get(i);
            String imageUrl = "";
            if (object instanceof UserAttention) {
                imageUrl = ((UserAttention) object).getHead_img();
            } else if (object instanceof QYPhoto) {
                imageUrl = ((QYPhoto) object).getHead_img();
            } else if (object instanceof UserPhoto) {
                imageUrl = CommonUtils.getAbsolutelyUrl(((UserPhoto) object).getImg());
                // If both flags are true, the failed overlay wins because it is set second.
                if (((UserPhoto) object).isChecking()) {
                    holder.coverView.setImageResource(R.drawable.icon_checking);
                    holder.coverView.setVisibility(View.VISIBLE);
                }
                if (((UserPhoto) object).isCheckingNotOk()) {
                    holder.coverView.setImageResource(R.drawable.icon_check_failed);
                    holder.coverView.setVisibility(View.VISIBLE);
                }
            } else if (object instanceof String) {
                imageUrl = (String) object;
            }
            // An empty url shows the app icon at the cell size.
            if (TextUtils.isEmpty(imageUrl)) {
                mPicasso.load(R.mipmap.icon)
                        .resize(mItemSize, mItemSize).centerCrop()
                        .into(holder.image);
            } else {
                RequestCreator requestCreator;
                //不为null并且是网络下的图片
                if (imageUrl.contains("http")) {
                    requestCreator = mPicasso.load(imageUrl);
                } else {
                    //将File转换成Request
                    requestCreator = mPicasso.load(new File(imageUrl));
                }
                requestCreator.resize(mItemSize, mItemSize)
                        .centerCrop()
                        .placeholder(R.mipmap.icon).into(holder.image);
            }
        }
        // The image, the overlay and the root are all forced to the same square pixel size that
        // Picasso resizes to.
        ViewUtil.resizeView(holder.image, mItemSize, mItemSize);
        ViewUtil.resizeView(holder.coverView, mItemSize, mItemSize);
        ViewUtil.resizeAbsView(holder.rootView, mItemSize, mItemSize);
        // The position tag, together with tag_is_last, is what the shared click listener reads to
        // find the tapped cell.
        holder.rootView.setTag(R.id.position, i);
        holder.rootView.setOnClickListener(onClickListener);
        return view;
    }

    private View.OnClickListener onClickListener;

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setList(List data) {
        // The passed list is kept by reference, so addList and clear change the caller's list
        // afterwards.
        items = data;
        notifyDataSetChanged();
    }

    /**
     * 设置显示图片的大小
     *
     * @param size
     */
    public void setItemSize(int size) {
        // The size is set in pixels here, unlike the constructor, which takes a dimen resource. It
        // applies from the next getView, so call update() afterwards.
        mItemSize = size;
    }

    public void addList(List data) {
        items.addAll(data);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void update() {
        notifyDataSetChanged();
    }

    class ViewHolder {
        public ImageView image;
        public View rootView;
        public ImageView coverView;

        public ViewHolder(View convertView) {
            image = (ImageView) convertView.findViewById(R.id.image_view);
            coverView = (ImageView) convertView.findViewById(R.id.image_view_text_cover);
            rootView = convertView.findViewById(R.id.list_item_image);
        }
    }
}
