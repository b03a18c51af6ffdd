/*
 * Builds request parameters for one photo id together with the inherited token and device fields,
 * each read through its getter.
 */
package com.xq.main.entry;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class DeletePhotoEntry extends TokenEntry{

	private String photo_id;

	public String getPhoto_id() {
		return photo_id;
	}

	public void setPhoto_id(String photo_id) {
		this.photo_id = photo_id;
	}

	@Override
	public List<BasicNameValuePair> toBasicNameValuePair() {
		return this.autoHandleParams(getClass(), super.toBasicNameValuePair());
	}
	
}
