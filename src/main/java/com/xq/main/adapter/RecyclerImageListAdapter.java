package com.xq.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortetor.mainsupport.core.utils.ViewUtil;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.xq.main.R;
import com.xq.main.model.QYPhoto;
import com.xq.main.model.UserAttention;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView form of the photo grid. It holds up to nine items, plus a trailing add cell while
 * there are fewer than nine.
 */
public class RecyclerImageListAdapter<T> extends RecyclerView.Adapter<RecyclerImageListAdapter.ViewHolder> {


    private static final int MAX_LIMIT_COUNT = 9;
    private int mResizeDimen = R.dimen.avatar_size_small;
    private List<T> items = new ArrayList<>();
    private final Context mContext;
    private final Picasso mPicasso;

    public RecyclerImageListAdapter(Context context, Picasso picasso, int resizeDimen) {
        mResizeDimen = resizeDimen;
        mContext = context;
        mPicasso = picasso;
        // Pixel size from the dimension resource. setItemSize can override it later.
        mItemSize = (int) mContext.getResources().getDimension(mResizeDimen);
    }

    @Override
    public RecyclerImageListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_mine_photo, parent, false);
        // Return a new holder instance
        return new RecyclerImageListAdapter.ViewHolder(v);
    }

    // Involves populating data into the item through holder
    @Override
    public void onBindViewHolder(RecyclerImageListAdapter.ViewHolder holder, int position) {
        // Get the data model based on position
        if (items.size() < MAX_LIMIT_COUNT && position == getItemCount() - 1) {
            // This is the add cell, which is only ever the last position and only while fewer than
            // nine items are held.
            holder.textView.setVisibility(View.VISIBLE);
            holder.rootView.setBackgroundResource(R.color.halfTransparent);
            holder.rootView.setTag(R.id.tag_is_last, true);
            holder.image.setImageResource(R.drawable.icon_add_selector);
        } else {
            // A recycled holder may have been the add cell, so the tag, text visibility and
            // background are all reset here.
            holder.rootView.setTag(R.id.tag_is_last, false);
            holder.textView.setVisibility(View.GONE);
            holder.rootView.setBackgroundResource(R.color.transparent);
            T object = items.get(position);
            // Set item views based on your views and data model
            String imageUrl = "";
            if (object instanceof UserAttention) {
                imageUrl = ((UserAttention) object).getHead_img();
            } else if (object instanceof QYPhoto) {
                imageUrl = ((QYPhoto) object).getHead_img();
            } else if (object instanceof String) {
                imageUrl = (String) object;
            }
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
            ViewUtil.resizeView(holder.image, mItemSize, mItemSize);
        }
        int marginLeft;
        // The first cell gets no left margin, so marginSize only separates neighbours.
        if (position == 0) {
            marginLeft = 0;
        } else {
            marginLeft = marginSize;
        }
        setViewMargin(holder.rootView, marginLeft, 0, 0, 0);
        ViewUtil.resizeView(holder.rootView, mItemSize, mItemSize);
        // The position and tag_is_last tags let the shared listener tell which cell was tapped,
        // and whether it was the add cell.
        holder.rootView.setTag(R.id.position, position);
        holder.rootView.setOnClickListener(onClickListener);
    }

    private void setViewMargin(View view, int marginLeft, int top, int right, int bottom) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new RecyclerView.LayoutParams(ViewGroup
                    .LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        layoutParams.setMargins(marginLeft, top, right, bottom);
    }

    @Override
    public int getItemCount() {
        // 8 items give 9 positions including the add cell. 9 items give 9 positions and no add
        // cell.
        return items.size() < MAX_LIMIT_COUNT ? items.size() + 1 : items.size();
    }


    /**
     * position must lie in 0..size of the item list, not counting the add cell. The ninth item
     * takes the add cell's place, and the cells after position are bound again to their new
     * positions.
     */
    public void add(T item, int position) {
        items.add(position, item);
        notifyItemInserted(position);
        if (items.size() == MAX_LIMIT_COUNT) notifyItemRemoved(MAX_LIMIT_COUNT);
        notifyItemRangeChanged(position, getItemCount() - position);
    }

    /**
     * item must be present, because indexOf gives -1 otherwise and remove(-1) throws. Going below
     * nine items brings the add cell back.
     */
    public void remove(T item) {
        int position = items.indexOf(item);
        items.remove(position);
        notifyItemRemoved(position);
        if (items.size() == MAX_LIMIT_COUNT - 1) notifyItemInserted(items.size());
        notifyItemRangeChanged(position, getItemCount() - position);
    }

    /**
     * Adopts the list by reference, without copying.
     */
    public void setList(List<T> list) {
        items = list;
        notifyDataSetChanged();
    }

    private View.OnClickListener onClickListener;

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public List getList() {
        return items;
    }

    /**
     * Valid only for positions below items.size(). The add cell has no item.
     */
    public T getItem(int position) {
        return items.get(position);
    }

    public List<T> getItems() {
        return items;
    }

    /**
     * Method to update after changes in the dataset
     */
    public void update() {
        notifyDataSetChanged();
    }

    private int mItemSize;


    /**
     * 设置显示图片的大小
     *
     * @param size
     */
    public void setItemSize(int size) {
        // Read at bind time, so call update() to redraw cells already shown.
        mItemSize = size;
    }

    private int marginSize;

    /**
     * Left margin in pixels for every cell except the first.
     */
    public void setMarginSize(int size) {
        marginSize = size;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        // Your holder should contain a member variable
        // for any view that will be set as you render a row
        public ImageView image;
        public View rootView;
        public TextView textView;

        // We also create a constructor that accepts the entire item row// and does the view lookups to find each subview

        public ViewHolder(View itemView) {
            // Stores the itemView in a public final member variable that can be used
            // to access the context from any ViewHolder instance.
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image_view);
            textView = (TextView) itemView.findViewById(R.id.list_item_content);
            rootView = itemView.findViewById(R.id.list_item_image);
        }
    }
}
