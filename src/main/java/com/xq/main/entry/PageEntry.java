/*
 * Holds a page number that starts at 1; addPgae steps it forward and reset returns it to 1. Its
 * toBasicNameValuePair adds nothing itself, so page is sent only when a subclass runs
 * autoHandleParams.
 */
package com.xq.main.entry;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class PageEntry extends Entry {

	private int page = 1;

	public List<BasicNameValuePair> toBasicNameValuePair() {
		List<BasicNameValuePair> data = super.toBasicNameValuePair();
		return data;
	}

	public void addPgae() {
		page += 1;
	}

	public void reset() {
		page = 1;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int pageNo) {
		page = pageNo;
	}

}
