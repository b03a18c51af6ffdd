/*
 * A ViewPager whose touch interception catches IllegalArgumentException and
 * ArrayIndexOutOfBoundsException thrown by the base class and logs them.
 */
package com.xq.main;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		boolean handled = false;
		try {
			handled = super.onInterceptTouchEvent(e);
		} catch (IllegalArgumentException iae) {
			Log.e("HackyViewPager", "hacky viewpager error1");
		} catch (ArrayIndexOutOfBoundsException aioobe) {
			Log.e("HackyViewPager", "hacky viewpager error2");
		}
		// After a caught exception this is false, so the touch is treated as not intercepted.
		return handled;
	}
}
