/*
 * Carries a phone number and an SMS type for a verification-code request, and builds its form
 * pairs the same way as the profile entry: the parent's pairs plus this class, handed to
 * autoHandleParams.
 */
package com.xq.main.entry;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 发送短信验证码参数，type 为 register 或 findPw
 */
public class SendSmsEntry extends Entry {
	private String phone;
	private String type;

	public List<BasicNameValuePair> toBasicNameValuePair() {
		return this.autoHandleParams(getClass(), super.toBasicNameValuePair());
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
