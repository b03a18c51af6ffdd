/*
 * Binds UserAttention or QYPhoto items into circular image cells in a RecyclerView. Each head
 * image is loaded through Picasso at a square size taken from a dimen resource. Images are blurred
 * unless the attendance has been bought, but only for normal members. The first cell sits flush,
 * and every later cell gets the left margin from setMarginSize. setBuyAttendStatus,
 * setOnClickListener and setMarginSize only store values that take effect on the next bind, so
 * follow them with update() to change cells already shown.
 */
package com.xq.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dortetor.mainsupport.core.utils.ViewUtil;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.xq.main.Global;
import com.xq.main.R;
import com.xq.main.model.QYPhoto;
import com.xq.main.model.UserAttention;
import com.xq.main.utils.CommonUtils;
import com.xq.main.utils.PicassoBlurTransformation;

import java.util.ArrayList;
import java.util.List;

public class MineAttendImageAdapter<T> extends RecyclerView.Adapter<MineAttendImageAdapter.ViewHolder> {


    /**
     * 要显示图片的大小
     */
    private final int mResize;
    /**
     * This dimen resource id is passed to Picasso's resizeDimen. mResize holds the same dimension
     * converted to pixels for sizing the view.
     */
    private int mResizeDimen = R.dimen.avatar_size_small;
    private List<T> items = new ArrayList<>();
    private final Context mContext;
    private final Picasso mPicasso;

    public MineAttendImageAdapter(Context context, Picasso picasso, int resizeDimen) {
        mResizeDimen = resizeDimen;
        // getDimension returns float pixels and the cast truncates, so 40.5 becomes 40.
        mResize = (int) context.getResources().getDimension(mResizeDimen);
        mContext = context;
        mPicasso = picasso;
        blurTransformation = new PicassoBlurTransformation();
    }

    @Override
    public MineAttendImageAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_circle_image, parent, false);
        // Return a new holder instance
        return new MineAttendImageAdapter.ViewHolder(v);
    }

    private boolean mBuyAttendStatus;
    PicassoBlurTransformation blurTransformation;

    // Involves populating data into the item through holder
    @Override
    public void onBindViewHolder(MineAttendImageAdapter.ViewHolder holder, int position) {
        // Get the data model based on position
        T object = items.get(position);
        // Set item views based on your views and data model
        String imageUrl = "";
        // Items of any other type keep the empty url and fall through to the icon branch.
        if (object instanceof UserAttention) {
            imageUrl = ((UserAttention) object).getHead_img();
        } else if (object instanceof QYPhoto) {
            imageUrl = ((QYPhoto) object).getHead_img();
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            RequestCreator requestCreator = mPicasso
                    .load(CommonUtils.getAbsolutelyUrl(imageUrl));
            // The blur applies only when the attendance is not bought and the user is a normal
            // member. If either condition fails, the image loads unblurred.
            if (!mBuyAttendStatus) {
                if (Global.isNormalMember()) {
                    requestCreator.transform(blurTransformation);
                }
            }
            requestCreator.resizeDimen(mResizeDimen, mResizeDimen)
                    .centerCrop()
                    .placeholder(R.mipmap.icon)
                    .into(holder.image);
        } else {
            // Any pending load into this reused view is cancelled so that a late result from an
            // earlier binding cannot overwrite the icon.
            mPicasso.cancelRequest(holder.image);
            holder.image.setImageResource(R.mipmap.icon);
        }
        // The view is sized in pixels to match the Picasso resize.
        ViewUtil.resizeView(holder.image, mResize, mResize);
        int marginLeft;
        // Position 0 gets no left margin, so only the gaps between cells use mMarginLeftSize,
        // which defaults to 0.
        if (position == 0) {
            marginLeft = 0;
        } else {
            marginLeft = mMarginLeftSize;
        }
        setViewMargin(holder.rootView, marginLeft, 0, 0, 0);
        // A null listener leaves any listener the image already has in place.
        if (onClickListener != null) {
            holder.image.setOnClickListener(onClickListener);
        }
    }

    private void setViewMargin(View view, int marginLeft, int top, int right, int bottom) {
        // The cast requires the item view's params to be RecyclerView.LayoutParams or null.
        // Inflating with the parent gives them.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new RecyclerView.LayoutParams(ViewGroup
                    .LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        layoutParams.setMargins(marginLeft, top, right, bottom);
    }

    private View.OnClickListener onClickListener;

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void add(T item, int position) {
        // position must lie in 0..size, and only that single insertion is announced.
        items.add(position, item);
        notifyItemInserted(position);
    }

    public void remove(T item) {
        // The item must be present, because indexOf returns -1 otherwise and remove(-1) throws.
        int position = items.indexOf(item);
        items.remove(position);
        notifyItemRemoved(position);
    }

    public void setList(List<T> list) {
        // The list is kept by reference, so later add and remove calls change the caller's list.
        items = list;
        notifyDataSetChanged();
    }


    public void setBuyAttendStatus(boolean buyAttendStatus) {
        mBuyAttendStatus = buyAttendStatus;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setOnLongClickListener(View.OnLongClickListener onLongClickListener) {
        mOnLongClickListener = onLongClickListener;
    }

    private View.OnLongClickListener mOnLongClickListener;

    /**
     * Returns the live list, not a copy.
     */
    public List getList() {
        return items;
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public List<T> getItems() {
        return items;
    }

    public void update() {
        notifyDataSetChanged();
    }

    public int getItemSize() {
        // Returns the pixel size, not the dimen resource id.
        return mResize;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        // Your holder should contain a member variable
        // for any view that will be set as you render a row
        public View rootView;
        public ImageView image;

        // We also create a constructor that accepts the entire item row// and does the view lookups to find each subview

        public ViewHolder(View itemView) {
            // Stores the itemView in a public final member variable that can be used
            // to access the context from any ViewHolder instance.
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image_view);
            rootView = itemView;
        }
    }

    private int mMarginLeftSize;

    public void setMarginSize(int marginLeftSize) {
        mMarginLeftSize = marginLeftSize;
    }
}
