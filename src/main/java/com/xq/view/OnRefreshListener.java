/*
 * MyListView calls each method at most once until the matching stopRefresh or stopLoadMore.
 */
package com.xq.view;

/** MyListView's callbacks: pulled down (the first page again), or asked for more (the next page). */
public interface OnRefreshListener {

    void onRefresh();

    void onLoadMore();
}
