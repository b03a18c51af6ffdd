/*
 * Requests another user's info by id. It also carries an is_push flag, which is kept as a string
 * and sent as given; both sit on top of the inherited token and device fields.
 */
package com.xq.main.entry;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class GetOtherUserInfoEntry extends TokenEntry {

	private String other_userid;
	private String is_push;

	public List<BasicNameValuePair> toBasicNameValuePair() {
		return this.autoHandleParams(this.getClass(),
				super.toBasicNameValuePair());
	}

	public String getOther_userid() {
		return other_userid;
	}

	public void setOther_userid(String other_userid) {
		this.other_userid = other_userid;
	}

	public String getIs_push() {
		return is_push;
	}

	public void setIs_push(String is_push) {
		this.is_push = is_push;
	}



}
