/*
 * Builds one footer row holding a TextView at construction and keeps it for the list's whole life.
 * The footer methods only fill that text and show or hide it. Expansion is done entirely in
 * onMeasure, which rewrites the height spec before ListView measures.
 */
package com.dortetor.mainsupport.core.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView for paged lists, loaded page by page by the pull-up of the surrounding pull-to-refresh
 * view. Its footer line (hidden at first) tells e.g. that no more items come. Expanded, or placed
 * in a ScrollView, it is as tall as all its rows.
 */
public class AutoLoadListView extends ListView {

    private final TextView mFootText;
    private boolean mExpand;

    public AutoLoadListView(Context context) {
        this(context, null);
    }

    public AutoLoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout footer = new LinearLayout(context);
        mFootText = new TextView(context);
        // 12dp converted to pixels and truncated. At density 3 this gives 36px above and below the
        // text.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        mFootText.setPadding(0, padding, 0, padding);
        mFootText.setGravity(Gravity.CENTER);
        mFootText.setTextColor(Color.GRAY);
        mFootText.setVisibility(View.GONE);
        // The text goes GONE inside the footer row instead of the row being removed, so the row
        // collapses to no height while staying in the list.
        footer.addView(mFootText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Not selectable, so a tap on it reaches no item click listener.
        addFooterView(footer, null, false);
    }

    /** Expanded, the list measures all its rows instead of scrolling them. */
    public void setExpand(boolean expand) {
        mExpand = expand;
        // requestLayout applies the new mode at the next measure pass.
        requestLayout();
    }

    /** Shows the footer line with the string resource {@code resId}. */
    public void setFootText(int resId) {
        // setText(int) looks up a string resource, so an int that is not a resource id throws
        // Resources.NotFoundException.
        mFootText.setText(resId);
        mFootText.setVisibility(View.VISIBLE);
    }

    public void hideFooter() {
        mFootText.setVisibility(View.GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A ScrollView measures its child with an UNSPECIFIED height, and ListView then measures
        // only one row. Treating that case like expand avoids it.
        if (mExpand || MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // Integer.MAX_VALUE >> 2 is 536870911, far larger than any screen yet within a
            // MeasureSpec's size bits. With AT_MOST, ListView adds up its rows' heights up to that
            // limit, which in practice means all of them.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
