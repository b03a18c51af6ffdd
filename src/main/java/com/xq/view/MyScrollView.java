/*
 * A plain ScrollView with the two-argument constructor that layout inflation needs; it adds no
 * behaviour of its own.
 */
package com.xq.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The vertical scroller of a layout (the tag grid of the tag search), shown and hidden as a whole.
 */
public class MyScrollView extends ScrollView {

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
