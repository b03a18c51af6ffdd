/*
 * Adds a verification code to SendSmsEntry's parameters; the inherited fields are gathered by the
 * same reflective walk up the class chain.
 */
package com.xq.main.entry;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class CheckVerifyCodeEntry extends SendSmsEntry {

	private String code;

	public List<BasicNameValuePair> toBasicNameValuePair() {
		return this.autoHandleParams(getClass(),
				super.toBasicNameValuePair());
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

}
