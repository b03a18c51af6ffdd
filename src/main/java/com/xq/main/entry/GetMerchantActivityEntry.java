/*
 * Paged query for one business id's activities, with the page and token fields inherited from
 * TokenPageEntry.
 */
package com.xq.main.entry;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class GetMerchantActivityEntry extends TokenPageEntry {

	private String business_id;

	@Override
	public List<BasicNameValuePair> toBasicNameValuePair() {
		return this.autoHandleParams(this.getClass(),
				super.toBasicNameValuePair());
	}

	public String getBusiness_id() {
		return business_id;
	}

	public void setBusiness_id(String business_id) {
		this.business_id = business_id;
	}

}
