/*
 * Carries the user name, password and code for a register or login request, added to the parent
 * Entry's pairs through autoHandleParams with the runtime class.
 */
package com.xq.main.entry;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 注册、登录参数
 */
public class RegisterEntry extends Entry {
	private String user_name;
	private String login_password;
	/**
	 * Held as given; nothing here checks whether a code is present.
	 */
	private String code;

	public List<BasicNameValuePair> toBasicNameValuePair() {
		return this.autoHandleParams(getClass(), super.toBasicNameValuePair());
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getLogin_password() {
		return login_password;
	}

	public void setLogin_password(String login_password) {
		this.login_password = login_password;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
