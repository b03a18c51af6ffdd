/*
 * Keeps a row of title tabs in step with a ViewPager. setViewPager hooks both the adapter and the
 * pager, then notifyDataSetChanged builds one equal-width TextView per page, and updateTabStyles
 * applies the shared size, typeface and colors to them. During a swipe the pager reports the
 * current position and the fractional offset, and onDraw uses these to slide the indicator between
 * two tabs. Selecting a page scrolls the strip so that its tab is centered. The style setters work
 * before or after setViewPager, because each one restyles whatever tabs exist at that moment.
 */
package com.dortetor.mainsupport.core.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tab titles for a ViewPager (titles from the adapter's getPageTitle) with an indicator
 * line under the current tab that follows the paging. Tapping a tab shows its page. One tab can be
 * given its own text color with {@link #setItemTextColor}.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * The only child of the scroll view. It holds the tabs in page order, so a child's index
     * equals its page index; onDraw, onPageSelected and updateTabStyles all depend on this.
     */
    private final LinearLayout mTabsContainer;
    private final Paint mIndicatorPaint = new Paint();
    private ViewPager mPager;
    /**
     * The page at the left side of the current swipe, and how far (0 to 1) the pager has moved
     * towards the next page. Together they place the indicator.
     */
    private int mCurrentPosition;
    private float mCurrentOffset;
    private int mIndicatorHeight;
    private int mTextSize;
    /**
     * The default color of every tab's text. It is also the indicator color until setItemTextColor
     * changes it; setTextColor does not change the indicator.
     */
    private int mTextColor = 0xFF666666;
    private Typeface mTypeface;
    private int mTypefaceStyle = Typeface.NORMAL;
    private int mItemTextColor;
    /**
     * -1 means no tab uses mItemTextColor, since tab indices start at 0.
     */
    private int mItemPosition = -1;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Makes the container at least as wide as the strip, so the weighted tabs stretch across
        // it.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        mTabsContainer = new LinearLayout(context);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        float density = getResources().getDisplayMetrics().density;
        // 2 dp; for example, density 3 gives 6 px.
        mIndicatorHeight = (int) (2 * density);
        // scaledDensity includes the user's font scale. The value is stored in pixels and applied
        // with COMPLEX_UNIT_PX.
        mTextSize = (int) (14 * getResources().getDisplayMetrics().scaledDensity);
        mIndicatorPaint.setColor(mTextColor);
    }

    public void setViewPager(ViewPager pager) {
        mPager = pager;
        // The pager must already have its adapter when this is called; otherwise the method
        // throws.
        PagerAdapter adapter = pager.getAdapter();
        if (adapter == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        // Rebuilds the tabs whenever the adapter reports a change.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Called repeatedly during a swipe. For example, halfway from page 2 to page 3
                // gives position 2 and offset 0.5, and invalidate redraws the indicator at that
                // point.
                mCurrentPosition = position;
                mCurrentOffset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                View tab = mTabsContainer.getChildAt(position);
                if (tab != null) {
                    // Centers the tab. For example, a tab at left 300 and width 100 in a 400 px
                    // strip gives a scroll of 300 - (400 - 100) / 2 = 150, which puts the tab at
                    // 150..250 of the visible area.
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            }
        });
        // Builds the first set of tabs immediately, instead of waiting for an adapter change.
        notifyDataSetChanged();
    }

    /** Builds one tab per page of the pager's adapter. */
    private void notifyDataSetChanged() {
        // Clears the old tabs so the child count matches the adapter's current count.
        mTabsContainer.removeAllViews();
        PagerAdapter adapter = mPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Copied into a final local so that each click listener selects its own page.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 gives every tab an equal share of the container's width.
            mTabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        // The indicator starts under the pager's current page. The offset is reset because no
        // swipe is in progress.
        mCurrentPosition = mPager.getCurrentItem();
        mCurrentOffset = 0;
        updateTabStyles();
    }

    private void updateTabStyles() {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) mTabsContainer.getChildAt(i);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            tab.setTypeface(mTypeface, mTypefaceStyle);
            // Only the tab at mItemPosition gets the item color; every other tab gets mTextColor.
            tab.setTextColor(i == mItemPosition ? mItemTextColor : mTextColor);
        }
        invalidate();
    }

    /** Gives the tab at {@code position} the color resource {@code colorRes}; the others use the text color. */
    public void setItemTextColor(int colorRes, int position) {
        // colorRes is a resource id, not a color value, so it is looked up here.
        mItemTextColor = getResources().getColor(colorRes);
        mItemPosition = position;
        // The indicator takes the item color no matter which tab is current.
        mIndicatorPaint.setColor(mItemTextColor);
        updateTabStyles();
    }

    /** Height of the indicator line in pixels; 0 hides it. */
    public void setIndicatorHeight(int height) {
        mIndicatorHeight = height;
        invalidate();
    }

    /** Text size in pixels. */
    public void setTextSize(int size) {
        mTextSize = size;
        updateTabStyles();
    }

    public void setTextColor(int color) {
        mTextColor = color;
        updateTabStyles();
    }

    public void setTypeface(Typeface typeface, int style) {
        mTypeface = typeface;
        mTypefaceStyle = style;
        updateTabStyles();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // getChildAt returns null for an index outside the children, for example before any tabs
        // exist. In that case nothing is drawn.
        View tab = mTabsContainer.getChildAt(mCurrentPosition);
        if (tab == null || mIndicatorHeight <= 0) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        // Interpolates between the current tab and the next one. For example, a tab at 0..100, a
        // next tab at 100..250 and offset 0.4 give left 40 and right 100 + 150 × 0.4 = 160.
        View next = mTabsContainer.getChildAt(mCurrentPosition + 1);
        if (mCurrentOffset > 0 && next != null) {
            left += (next.getLeft() - left) * mCurrentOffset;
            right += (next.getRight() - right) * mCurrentOffset;
        }
        // Draws a bar mIndicatorHeight pixels tall along the bottom edge of the strip.
        canvas.drawRect(left, getHeight() - mIndicatorHeight, right, getHeight(), mIndicatorPaint);
    }
}
