package com.xq.main.entry;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * Paged hot-user query by city. It declares its own token, and its getToken overrides
 * TokenEntry's, so setToken here controls the token parameter.
 */
public class GetHotUserEntry extends TokenPageEntry {
	private String city;
	private String token;

	public List<BasicNameValuePair> toBasicNameValuePair() {
		return autoHandleParams(getClass(), super.toBasicNameValuePair());
	}

	public String getCity() {
		return city;
	}

	public String getToken() {
		return token;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setToken(String token) {
		this.token = token;
	}

}
