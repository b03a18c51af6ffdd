/*
 * Inflates one row layout, keeps a ViewHolder on each row through the view tag, and lets the
 * caller's ICommonAdapter fill the holder from the row's item on every bind. The holder caches
 * findViewById results per id and loads images through the shared Picasso with a placeholder. The
 * list is the adapter's own copy, and each method that changes it also notifies the view.
 */
package com.xq.main.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.xq.main.R;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for one row layout: each row gets a ViewHolder and the caller's ICommonAdapter
 * fills it from the row's item.
 */
public class CommonAdapter<T> extends BaseAdapter {
    private final Context mContext;
    private final int mLayoutId;
    private final Picasso mPicasso;
    private final ICommonAdapter<T> mIAdapter;
    private List<T> mList = new ArrayList<>();

    public CommonAdapter(Context context, int layoutId, Picasso picasso, ICommonAdapter<T> iAdapter) {
        mContext = context;
        mLayoutId = layoutId;
        mPicasso = picasso;
        mIAdapter = iAdapter;
    }

    /**
     * Shows a copy of the list, so later changes to the caller's list do not reach the rows.
     */
    public void setList(List<T> list) {
        mList = list == null ? new ArrayList<T>() : new ArrayList<>(list);
        notifyDataSetChanged();
    }

    public void addList(List<T> list) {
        if (list != null) {
            // Appends onto the adapter's copy; a null list adds nothing but still refreshes.
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void remove(T item) {
        // Removes the first item equal to the given one; if none is equal, the list is unchanged.
        mList.remove(item);
        notifyDataSetChanged();
    }

    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    /**
     * Redraws the rows after their items changed.
     */
    public void update() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when items are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with the parent for its layout params but not attached, because the list
            // view attaches rows itself.
            convertView = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
            holder = new ViewHolder(convertView, mPicasso);
            convertView.setTag(holder);
        } else {
            // A recycled row brings its holder, so its views are not looked up again.
            holder = (ViewHolder) convertView.getTag();
        }
        mIAdapter.getView(holder, getItem(position));
        return convertView;
    }

    /**
     * Called for fresh and recycled holders alike, so it must set every view it uses, or old
     * values stay on screen.
     */
    public interface ICommonAdapter<T> {
        /**
         * Fills a row's views from its item.
         */
        void getView(ViewHolder viewHolder, T item);
    }

    /**
     * Finds a row's views by id once and keeps them.
     */
    public static class ViewHolder {
        private final SparseArray<View> mViews = new SparseArray<>();
        private final View mConvertView;
        private final Picasso mPicasso;

        ViewHolder(View convertView, Picasso picasso) {
            mConvertView = convertView;
            mPicasso = picasso;
        }

        public View getView(int viewId) {
            View view = mViews.get(viewId);
            if (view == null) {
                // The first request for an id searches the row; later requests hit the cache.
                view = mConvertView.findViewById(viewId);
                mViews.put(viewId, view);
            }
            return view;
        }

        public void setText(CharSequence text, int viewId) {
            ((TextView) getView(viewId)).setText(text);
        }

        public void setText(int textRes, int viewId) {
            ((TextView) getView(viewId)).setText(textRes);
        }

        public void setImageRes(String url, int viewId) {
            mPicasso.load(url).placeholder(R.mipmap.icon).into((ImageView) getView(viewId));
        }

        /**
         * Loads the image cropped to width x height pixels.
         */
        public void setImageRes(String url, int width, int height, int viewId) {
            // resize gives centerCrop the target size it needs in Picasso.
            mPicasso.load(url).resize(width, height).centerCrop().placeholder(R.mipmap.icon)
                    .into((ImageView) getView(viewId));
        }

        /**
         * Loads the image cropped to the sizes of two dimension resources.
         */
        public void setImageResResizeDimen(String url, int widthDimen, int heightDimen, int viewId) {
            // resizeDimen reads the pixel sizes from the two dimension resources.
            mPicasso.load(url).resizeDimen(widthDimen, heightDimen).centerCrop().placeholder(R.mipmap.icon)
                    .into((ImageView) getView(viewId));
        }
    }
}
