/*
 * Builds parameters for a province id without a token, since it extends Entry directly rather than
 * TokenEntry.
 */
package com.xq.main.entry;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class ProvinceEntry extends Entry {
	private String province_id;

	public List<BasicNameValuePair> toBasicNameValuePair() {
		return this
				.autoHandleParams(this.getClass(), super.toBasicNameValuePair());
	}

	public String getProvince_id() {
		return province_id;
	}

	public void setProvince_id(String province_id) {
		this.province_id = province_id;
	}

}
