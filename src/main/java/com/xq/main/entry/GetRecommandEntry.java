/*
 * Paged recommendation filter. Level, qy_id, user city, zodiac and a height range each become a
 * string parameter, and an empty value is left out by Entry's empty check. Each value is read
 * through its getter by the reflective walk started in TokenEntry, on top of the page and token
 * fields.
 */
package com.xq.main.entry;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class GetRecommandEntry extends TokenPageEntry {

	private String level;
	private String qy_id;
	private String user_city;
	private String zodiac;
	/**
	 * The height range is two independent string parameters, and neither bound is compared with
	 * the other here.
	 */
	private String height_begin;
	private String height_end;

	public String getLevel() {
		return level;
	}

	public String getQy_id() {
		return qy_id;
	}

	public String getUser_city() {
		return user_city;
	}

	public String getZodiac() {
		return zodiac;
	}

	public String getHeight_begin() {
		return height_begin;
	}

	public void setHeight_begin(String height_begin) {
		this.height_begin = height_begin;
	}

	public String getHeight_end() {
		return height_end;
	}

	public void setHeight_end(String height_end) {
		this.height_end = height_end;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setQy_id(String qy_id) {
		this.qy_id = qy_id;
	}

	public void setUser_city(String user_city) {
		this.user_city = user_city;
	}

	public void setZodiac(String zodiac) {
		this.zodiac = zodiac;
	}

	public List<BasicNameValuePair> toBasicNameValuePair() {
		return this.autoHandleParams(getClass(), super.toBasicNameValuePair());
	}

}
