/*
 * Keeps the given list itself rather than a copy, so later changes to that list are seen by the
 * wheel.
 */
package com.xq.main.utils.ui.pickerview.adapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel items from a list.
 */
public class ArrayWheelAdapter<T> implements WheelAdapter<T> {
    private List<T> mItems;

    public ArrayWheelAdapter(List<T> items) {
        update(items);
    }

    @Override
    public int getItemsCount() {
        return mItems.size();
    }

    @Override
    public T getItem(int index) {
        return mItems.get(index);
    }

    @Override
    public int indexOf(T item) {
        return mItems.indexOf(item);
    }

    @Override
    public void update(List<T> list) {
        // null becomes an empty list, so getItemsCount returns 0 instead of failing.
        mItems = list == null ? new ArrayList<T>() : list;
    }
}
