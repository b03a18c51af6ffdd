/*
 * Overrides only measurement: an unspecified height is replaced by a very large AT_MOST limit so
 * the ListView sizes itself to the sum of its rows. All other specs pass through unchanged.
 */
package com.xq.main.utils.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that, inside a ScrollView, grows to show all its rows instead of scrolling them.
 */
public class ExpandListView extends ListView {

    public ExpandListView(Context context) {
        super(context);
    }

    public ExpandListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A scrolling parent leaves the height unspecified; then every row is measured.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // Integer.MAX_VALUE >> 2 is the largest size that fits beside the mode bits packed
            // into a MeasureSpec.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
