/*
 * Adds page titles to ChoicenessPagerAdapter from a fixed array indexed by position.
 */
package com.xq.main.adapter;

import android.content.Context;
import android.view.View;

/**
 * Pager over page views with a fixed title per page, for a tab strip.
 */
public class TabPageAdapter extends ChoicenessPagerAdapter<View> {
    private final String[] mTitles;

    public TabPageAdapter(Context context, String[] titles) {
        super(context);
        mTitles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The array must cover every page, or this throws for the extra positions.
        return mTitles[position];
    }
}
