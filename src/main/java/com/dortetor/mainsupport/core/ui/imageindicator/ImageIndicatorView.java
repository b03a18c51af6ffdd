/*
 * Layers a full-size ViewPager under a centered row of dots near the bottom edge. setAdapter only
 * stores the adapter; show() must follow to hand it to the pager and rebuild the dots, one per
 * page. The internal page listener keeps the dots in step by lighting the selected one, then
 * passes every event on to the listener from setOnPageChangeListener. That listener can be set or
 * replaced at any time.
 */
package com.dortetor.mainsupport.core.ui.imageindicator;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * A ViewPager of pages with a row of dots at the bottom marking the current page. The adapter is
 * set with {@link #setAdapter} and put in place, with one dot per page, by {@link #show()}.
 */
public class ImageIndicatorView extends FrameLayout {

    private final ViewPager mPager;
    private final LinearLayout mIndicator;
    private PagerAdapter mAdapter;
    /**
     * An optional outside listener. It may be null, and every forwarded call checks for that.
     */
    private ViewPager.OnPageChangeListener mListener;

    public ImageIndicatorView(Context context) {
        this(context, null);
    }

    public ImageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new ViewPager(context);
        // The pager is added first, so the dot row added after it draws on top.
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicator = new LinearLayout(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // Places the dots 16 dp above the bottom edge.
        lp.bottomMargin = dp(16);
        addView(mIndicator, lp);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mListener != null) {
                    mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Updates the dots before forwarding the event, so the outside listener sees them
                // already in the new state.
                selectDot(position);
                if (mListener != null) {
                    mListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mListener != null) {
                    mListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    public void setAdapter(PagerAdapter adapter) {
        mAdapter = adapter;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    public void showIndicator(boolean show) {
        // GONE removes the dots from layout entirely. Paging keeps working either way.
        mIndicator.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** Puts the adapter's pages in place and draws one dot per page. */
    public void show() {
        mPager.setAdapter(mAdapter);
        mIndicator.removeAllViews();
        // A null adapter leaves the pager empty and draws no dots.
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            // Each dot gets its own drawable, so selectDot can color it without affecting the
            // others.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            View view = new View(getContext());
            view.setBackground(dot);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(8), dp(8));
            lp.leftMargin = lp.rightMargin = dp(4);
            mIndicator.addView(view, lp);
        }
        // Lights the dot for whatever page the pager shows after its adapter is set.
        selectDot(mPager.getCurrentItem());
    }

    private void selectDot(int position) {
        for (int i = 0; i < mIndicator.getChildCount(); i++) {
            ((GradientDrawable) mIndicator.getChildAt(i).getBackground())
                    .setColor(i == position ? 0xFFFFFFFF : 0x80FFFFFF);
        }
    }

    private int dp(int value) {
        // Truncates to whole pixels; for example, 8 dp at density 1.5 gives 12.
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
