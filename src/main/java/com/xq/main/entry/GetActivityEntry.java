/*
 * Paged activity query that can be filtered by city and by one of the two type constants below.
 */
package com.xq.main.entry;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class GetActivityEntry extends TokenPageEntry {

	public final static String TYPE_INDOOR = "1";
	public final static String TYPE_OUTDOOR = "2";

	/**
	 * Starts as an empty string, which Entry's empty check leaves out of the parameters until a
	 * city is set.
	 */
	private String city = "";
	private String type;

	public String getCity() {
		return city;
	}

	public String getType() {
		return type;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setType(String type) {
		this.type = type;
	}

	public List<BasicNameValuePair> toBasicNameValuePair() {
		return this.autoHandleParams(getClass(), super.toBasicNameValuePair());
	}

}
