/*
 * Behaves exactly like PullToRefreshScrollView; only the type of the refreshable view differs,
 * being the internal ScrollView subclass. Edge detection uses that view's canScrollVertically, and
 * the layout's child goes into it.
 */
package com.dortetor.mainsupport.core.ui.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.dortetor.mainsupport.core.ui.pulltorefresh.internal.ScrollView;

/**
 * Pull-to-refresh around the library's own {@link ScrollView}, used by the profile screens; the
 * child given in the layout goes into the ScrollView.
 */
public class PullToRefreshScrollView1 extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView1(Context context) {
        super(context, null);
    }

    public PullToRefreshScrollView1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context) {
        return new ScrollView(context);
    }
}
