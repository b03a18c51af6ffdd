/*
 * Order request parameters: period type, activity id and other user id, on top of the token
 * fields.
 */
package com.xq.main.entry;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class OrderEntry extends TokenEntry {

	/**
	 * A primitive int, so Entry's Integer-only zero check does not drop it, and an unset value is
	 * sent as 0.
	 */
	private int period_type;
	private String activity_id;
	private String other_userid;

	public List<BasicNameValuePair> toBasicNameValuePair() {
		return this.autoHandleParams(getClass(), super.toBasicNameValuePair());
	}

	public int getPeriod_type() {
		return period_type;
	}

	public void setPeriod_type(int period_type) {
		this.period_type = period_type;
	}

	public String getActivity_id() {
		return activity_id;
	}

	public void setActivity_id(String activity_id) {
		this.activity_id = activity_id;
	}

	public String getOther_userid() {
		return other_userid;
	}

	public void setOther_userid(String other_userid) {
		this.other_userid = other_userid;
	}

}
