/*
 * Sends feedback text as a content parameter, alongside the inherited token and device fields.
 */
package com.xq.main.entry;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class FeedBackEntry extends TokenEntry {

	private String content;

	public List<BasicNameValuePair> toBasicNameValuePair() {
		return autoHandleParams(getClass(), super.toBasicNameValuePair());
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
