/*
 * Supplies a platform ScrollView as the refreshable view. A pull from the top therefore starts
 * only when that ScrollView cannot scroll further up, and the child given in the layout is placed
 * inside it.
 */
package com.dortetor.mainsupport.core.ui.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Pull-to-refresh around a {@link ScrollView}; the child given in the layout goes into the
 * ScrollView.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context) {
        super(context, null);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context) {
        return new ScrollView(context);
    }
}
