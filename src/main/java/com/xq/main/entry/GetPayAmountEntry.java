/*
 * Extends Entry directly, so the request carries no token. It sends only the pay type, the period
 * type and the common platform, version, time and device fields.
 */
package com.xq.main.entry;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class GetPayAmountEntry extends Entry {
	private String pay_type;
	private String period_type;

	public List<BasicNameValuePair> toBasicNameValuePair() {
		return this.autoHandleParams(getClass(), super.toBasicNameValuePair());
	}

	public String getPay_type() {
		return pay_type;
	}

	public void setPay_type(String pay_type) {
		this.pay_type = pay_type;
	}

	public String getPeriod_type() {
		return period_type;
	}

	public void setPeriod_type(String period_type) {
		this.period_type = period_type;
	}

}
