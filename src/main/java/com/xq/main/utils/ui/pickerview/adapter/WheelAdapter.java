package com.xq.main.utils.ui.pickerview.adapter;

import java.util.List;

/**
 * 数据适配器
 */
public interface WheelAdapter<T> {

    /**
     * 获取资源大小
     */
    int getItemsCount();

    /**
     * 根据索引获取子项的数据
     */
    T getItem(int index);

    /**
     * Getter for an index of item
     *
     * @param item the item
     * @return the item index
     */
    int indexOf(T item);

    /**
     * 更新数据源
     */
    void update(List<T> list);
}
