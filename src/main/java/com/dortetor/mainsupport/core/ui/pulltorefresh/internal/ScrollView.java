/*
 * Adds nothing to the platform ScrollView: both constructors pass straight through. It behaves
 * like the platform class while giving PullToRefreshScrollView1 a view type of its own.
 */
package com.dortetor.mainsupport.core.ui.pulltorefresh.internal;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The ScrollView that {@link com.dortetor.mainsupport.core.ui.pulltorefresh.PullToRefreshScrollView1}
 * wraps its content in.
 */
public class ScrollView extends android.widget.ScrollView {

    public ScrollView(Context context) {
        super(context);
    }

    public ScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
