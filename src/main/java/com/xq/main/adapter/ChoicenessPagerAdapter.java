/*
 * Keeps the page views themselves and adds or removes them in the pager's container as pages come
 * and go. The views serve as the page keys, so isViewFromObject is a plain identity check.
 */
package com.xq.main.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager over a list of ready-made page views.
 */
public class ChoicenessPagerAdapter<T extends View> extends PagerAdapter {
    private List<T> mViews = new ArrayList<>();

    public ChoicenessPagerAdapter(Context context) {
    }

    public void setList(List<T> views) {
        // setList takes a copy, while addList and addItem append to the adapter's own list.
        mViews = new ArrayList<>(views);
        notifyDataSetChanged();
    }

    public void addList(List<T> views) {
        mViews.addAll(views);
        notifyDataSetChanged();
    }

    public void addItem(T view) {
        mViews.add(view);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        T view = mViews.get(position);
        // The same view instance comes back for a position, so destroyItem must have removed it
        // before it can be added again.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Pages that left the list are dropped and the others follow their new place.
     */
    @Override
    public int getItemPosition(Object object) {
        int index = mViews.indexOf(object);
        return index < 0 ? POSITION_NONE : index;
    }
}
