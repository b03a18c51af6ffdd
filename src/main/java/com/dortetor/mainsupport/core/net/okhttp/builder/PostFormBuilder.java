/*
 * Same fluent shape as GetBuilder, but build puts the params in a FormBody. They are sent in the
 * request body as application/x-www-form-urlencoded, never in the url.
 */
package com.dortetor.mainsupport.core.net.okhttp.builder;

import com.dortetor.mainsupport.core.net.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Request;

/**
 * A POST request whose params go in a url-encoded form body (empty when there are none).
 */
public class PostFormBuilder {

	private String url;
	private final Headers.Builder headers = new Headers.Builder();
	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public PostFormBuilder url(String url) {
		this.url = url;
		return this;
	}

	public PostFormBuilder addHeader(String name, String value) {
		headers.add(name, value);
		return this;
	}

	/**
	 * A later value for the same key replaces the earlier one; null is sent as "".
	 */
	public PostFormBuilder addParams(String key, String value) {
		params.put(key, value);
		return this;
	}

	public RequestCall build() {
		FormBody.Builder body = new FormBody.Builder();
		for (Map.Entry<String, String> param : params.entrySet()) {
			// A null value becomes an empty string, so the key is still sent as key=.
			body.add(param.getKey(), param.getValue() == null ? "" : param.getValue());
		}
		// Request.Builder parses the url here, so an unparseable url throws
		// IllegalArgumentException at build, not at execute.
		return new RequestCall(new Request.Builder().url(url).headers(headers.build()).post(body.build()).build());
	}
}
