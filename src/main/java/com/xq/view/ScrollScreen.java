/*
 * A ViewPager whose adapter serves a fixed array of page views built once by setPageProvider.
 * Every page change, setHeader call and setPageProvider call pushes the page count and current
 * index to the ScrollHeaderView. Page changes also go to the PageChangeListener.
 */
package com.xq.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pages side by side that the user swipes between. The pages are all made at once by a
 * PageProvider and kept, so what a page is later filled with stays; the header, if set, shows
 * which page is on show.
 */
public class ScrollScreen extends ViewPager {
    private ScrollHeaderView mHeader;
    private PageChangeListener mPageChangeListener;

    public ScrollScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registered once here, so the header and the listener follow swipes and setCurrentItem
        // alike.
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPageInHeader();
                if (mPageChangeListener != null) {
                    mPageChangeListener.onPageSelected(position);
                }
            }
        });
    }

    public void setHeader(ScrollHeaderView header) {
        mHeader = header;
        showPageInHeader();
    }

    /**
     * Asks provider for pages 0 to pageCount - 1 and shows the first.
     */
    public void setPageProvider(int pageCount, PageProvider provider) {
        final View[] pages = new View[pageCount];
        for (int i = 0; i < pageCount; i++) {
            // Every page is made up front, before the adapter is set.
            pages[i] = provider.getPageView(i);
        }
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The same view object is added each time, so its state survives being taken off
                // screen.
                container.addView(pages[position]);
                return pages[position];
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // This only detaches the view; pages keeps it for the next instantiateItem.
                container.removeView((View) object);
            }
        });
        showPageInHeader();
    }

    public void setOnPageChangeListener(PageChangeListener listener) {
        mPageChangeListener = listener;
    }

    private void showPageInHeader() {
        if (mHeader != null) {
            // With no adapter the header shows no dots.
            mHeader.setPage(getAdapter() == null ? 0 : getAdapter().getCount(), getCurrentItem());
        }
    }
}
