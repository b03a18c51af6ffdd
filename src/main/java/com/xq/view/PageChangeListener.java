/*
 * ScrollScreen calls it after updating its header, with the page index counted from 0.
 */
package com.xq.view;

/**
 * Hears which page of a ScrollScreen the user moved to.
 */
public interface PageChangeListener {
    void onPageSelected(int position);
}
