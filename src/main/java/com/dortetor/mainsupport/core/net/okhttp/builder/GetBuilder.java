/*
 * Collects url, headers and query params, then build turns them into an okhttp Request wrapped in
 * a RequestCall. Each build reads the builder's current state, so later changes do not affect
 * calls already built.
 */
package com.dortetor.mainsupport.core.net.okhttp.builder;

import com.dortetor.mainsupport.core.net.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * A GET request; params are appended to the url as an encoded query.
 */
public class GetBuilder {

	private String url;
	private final Headers.Builder headers = new Headers.Builder();
	/**
	 * LinkedHashMap keeps params in the order they were first added, which is their order in the
	 * query.
	 */
	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public GetBuilder url(String url) {
		this.url = url;
		return this;
	}

	public GetBuilder addHeader(String name, String value) {
		// Headers.add keeps every value, so adding the same name twice sends two headers.
		headers.add(name, value);
		return this;
	}

	/**
	 * A later value for the same key replaces the earlier one.
	 */
	public GetBuilder addParams(String key, String value) {
		params.put(key, value);
		return this;
	}

	/**
	 * @throws IllegalArgumentException when the url is not an http or https URL
	 */
	public RequestCall build() {
		// Query params already in the url are kept and the new ones are appended after them.
		// addQueryParameter percent-encodes, so a value of a b&c is sent as a%20b%26c.
		HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
		for (Map.Entry<String, String> param : params.entrySet()) {
			urlBuilder.addQueryParameter(param.getKey(), param.getValue());
		}
		return new RequestCall(new Request.Builder().url(urlBuilder.build()).headers(headers.build()).build());
	}
}
