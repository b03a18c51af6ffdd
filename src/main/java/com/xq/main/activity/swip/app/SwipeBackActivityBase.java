package com.xq.main.activity.swip.app;

import com.xq.main.activity.swip.SwipeBackLayout;

public interface SwipeBackActivityBase {
	/**
	 * @return the SwipeBackLayout associated with this activity.
	 */
	SwipeBackLayout getSwipeBackLayout();

	/**
	 * Turns the swipe-back gesture on or off for this activity.
	 */
	void setSwipeBackEnable(boolean enable);

	/**
	 * Scroll out contentView and finish the activity
	 * 滑动出内容视图
	 * 并结束这个操作
	 *
	 */
	void scrollToFinishActivity();

}
