/*
 * Keeps three latest-item times as longs, one per message source, for the message page. Each
 * starts at 0 until set, and this class fixes no unit and does not compare them.
 */
package com.xq.main.model;

import com.dortetor.mainsupport.core.dao.domain.DomainObject;

public class MessagePageModel extends DomainObject {
	private long visitLastTime; // 最后一条看过我的时间
	private long userActivityLastTime; // 最后一条用户活动时间
	private long qyTipsLastTime; // 最后一条红线提示信息时间

	public long getVisitLastTime() {
		return visitLastTime;
	}

	public void setVisitLastTime(long visitLastTime) {
		this.visitLastTime = visitLastTime;
	}

	public long getUserActivityLastTime() {
		return userActivityLastTime;
	}

	public void setUserActivityLastTime(long userActivityLastTime) {
		this.userActivityLastTime = userActivityLastTime;
	}

	public long getQyTipsLastTime() {
		return qyTipsLastTime;
	}

	public void setQyTipsLastTime(long qyTipsLastTime) {
		this.qyTipsLastTime = qyTipsLastTime;
	}
}
