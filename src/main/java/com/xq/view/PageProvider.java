package com.xq.view;

import android.view.View;

/**
 * Makes the pages of a ScrollScreen.
 */
public interface PageProvider {
    /**
     * The view of page position, counted from 0.
     */
    View getPageView(int position);
}
