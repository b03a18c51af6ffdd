package com.xq.main.entry;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * Carries a report about another user: that user's id, a phone number and the reason. Each is read
 * through its getter, and empty ones are skipped, on top of the token and device fields.
 */
public class JbEntry extends TokenEntry {

	private String otherUserId;
	private String phone;
	private String report_reason;

	@Override
	public List<BasicNameValuePair> toBasicNameValuePair() {
		return this.autoHandleParams(this.getClass(),
				super.toBasicNameValuePair());
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getOtherUserId() {
		return otherUserId;
	}

	public void setOtherUserId(String otherUserId) {
		this.otherUserId = otherUserId;
	}

	public String getReport_reason() {
		return report_reason;
	}

	public void setReport_reason(String report_reason) {
		this.report_reason = report_reason;
	}

}
