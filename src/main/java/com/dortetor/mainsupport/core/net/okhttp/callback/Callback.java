package com.dortetor.mainsupport.core.net.okhttp.callback;

import okhttp3.Call;

/**
 * Result of an asynchronous RequestCall, delivered on the main thread.
 */
public abstract class Callback {

	/**
	 * The request failed, or the response was not 2xx (then an IOException with its message).
	 */
	public abstract void onError(Call call, Exception e);

	/**
	 * The body of a 2xx response.
	 */
	public abstract void onResponse(String response);
}
