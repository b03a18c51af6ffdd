/*
 * Base for requests that carry a token. The constructor copies the current global token, and
 * toBasicNameValuePair starts the reflective field walk from the runtime class.
 */
package com.xq.main.entry;

import com.xq.main.Global;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 带令牌的参数实体基类
 */
public class TokenEntry extends Entry {
	/**
	 * 令牌码
	 */
	private String token;

	public TokenEntry() {
		// The token is read once at construction, so a later global change is not seen unless
		// setToken is called.
		this.token = Global.getToken();
	}

	/**
	 * 将参数转化为键值对列表
	 */
	public List<BasicNameValuePair> toBasicNameValuePair() {
		return autoHandleParams(this.getClass(), super.toBasicNameValuePair());
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

}
