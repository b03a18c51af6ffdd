/*
 * ViewPager whose measured height is capped at mHeight, which starts as the screen height and can
 * be changed with setPagerHeight.
 */
package com.xq.main.utils.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.dortetor.mainsupport.core.utils.ViewUtil;

/**
 * 可展开高度的ViewPager
 * */
public class ExpandPagerView extends ViewPager{

	private int mHeight;

	public ExpandPagerView(Context context) {
		super(context);
		init();
	}

	public ExpandPagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mHeight = ViewUtil.getScreenHeight();
	}

	public void setPagerHeight(int height) {
		mHeight = height;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent's height spec is replaced by an AT_MOST limit, so the pager may measure
		// shorter but never taller than mHeight. A new height applies at the next measure pass.
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(mHeight, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
