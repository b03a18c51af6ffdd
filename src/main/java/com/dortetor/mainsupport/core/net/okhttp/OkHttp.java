/*
 * Static entry point. get and post return new builders, and every RequestCall they produce runs on
 * the single client from getClient, so all requests share its connections and threads.
 */
package com.dortetor.mainsupport.core.net.okhttp;

import com.dortetor.mainsupport.core.net.okhttp.builder.GetBuilder;
import com.dortetor.mainsupport.core.net.okhttp.builder.PostFormBuilder;

import okhttp3.OkHttpClient;

/**
 * Entry to the request builders; every request goes through one shared OkHttpClient.
 */
public class OkHttp {

	private static OkHttpClient mClient;

	/**
	 * Created lazily on first use. The method is synchronized, so simultaneous first calls still
	 * make only one client.
	 */
	public static synchronized OkHttpClient getClient() {
		if (mClient == null) {
			mClient = new OkHttpClient();
		}
		return mClient;
	}

	public static GetBuilder get() {
		return new GetBuilder();
	}

	public static PostFormBuilder post() {
		return new PostFormBuilder();
	}
}
