/*
 * Turns an attend id and a status flag, together with the inherited token and device fields, into
 * request name-value pairs.
 */
package com.xq.main.entry;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class AttendUserEntry extends TokenEntry {

	private String attend_id;
	private int status;

	public List<BasicNameValuePair> toBasicNameValuePair() {
		return this.autoHandleParams(getClass(),
				super.toBasicNameValuePair());
	}

	public String getAttend_id() {
		return attend_id;
	}

	public void setAttend_id(String attend_id) {
		this.attend_id = attend_id;
	}

	public int getStatus() {
		return Integer.valueOf(status);
	}

	/**
	 * Stores true as 1 and false as 0, so status is sent as a number.
	 */
	public void setStatus(boolean status) {
		this.status = status ? 1 : 0;
	}

}
