/*
 * Holds the phone, code and both new-password values of a password reset. toBasicNameValuePair
 * passes the runtime class and the parent's pairs to autoHandleParams to build the request pairs.
 */
package com.xq.main.entry;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 找回密码：重设密码参数
 */
public class ChangePasswordEntry extends Entry {
	private String phone;
	private String code;
	private String newpwd;
	/**
	 * Both new-password values are carried as given; no comparison happens here.
	 */
	private String newpwd2;

	public List<BasicNameValuePair> toBasicNameValuePair() {
		return this.autoHandleParams(getClass(), super.toBasicNameValuePair());
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getNewpwd() {
		return newpwd;
	}

	public void setNewpwd(String newpwd) {
		this.newpwd = newpwd;
	}

	public String getNewpwd2() {
		return newpwd2;
	}

	public void setNewpwd2(String newpwd2) {
		this.newpwd2 = newpwd2;
	}
}
