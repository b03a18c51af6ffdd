/*
 * Request entry whose token is read from Global once, when the object is created. Its parameter
 * list extends the one PageEntry builds and is passed, with the runtime class, to
 * autoHandleParams.
 */
package com.xq.main.entry;

import com.xq.main.Global;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class TokenPageEntry extends PageEntry {
	private String token = Global.getToken();

	@Override
	public List<BasicNameValuePair> toBasicNameValuePair() {
		List<BasicNameValuePair> params = super.toBasicNameValuePair();
		return autoHandleParams(getClass(), params);
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
