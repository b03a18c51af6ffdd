package com.xq.main.entry;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * Adds another user to or removes them from the blacklist; status takes one of the two constants
 * below.
 */
public class ReliveEntry extends TokenEntry {

	public static final int STATUS_REMOVE_BLACK_LIST = 1;
	public static final int STATUS_ADD_BLACK_LIST = 2;

	private String otherUserId;
	/**
	 * Sent as its number, so 2 means add. If left at 0, it is still sent, because only Integer
	 * fields are skipped at zero.
	 */
	private int status;

	@Override
	public List<BasicNameValuePair> toBasicNameValuePair() {
		return this.autoHandleParams(this.getClass(),
				super.toBasicNameValuePair());
	}

	public String getOtherUserId() {
		return otherUserId;
	}

	public void setOtherUserId(String otherUserId) {
		this.otherUserId = otherUserId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
