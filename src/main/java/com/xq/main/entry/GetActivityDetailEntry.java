/*
 * Builds parameters for one activity id, added to the token and device fields collected from the
 * superclasses.
 */
package com.xq.main.entry;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class GetActivityDetailEntry extends TokenEntry {

	private String activityId;

	public List<BasicNameValuePair> toBasicNameValuePair() {
		return this.autoHandleParams(getClass(), super.toBasicNameValuePair());
	}

	public String getActivityId() {
		return activityId;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

}
