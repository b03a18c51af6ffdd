/*
 * Wraps one okhttp Request and runs it through the shared OkHttp client. The synchronous execute
 * hands back the raw Response. The callback form reads the body on OkHttp's thread, closes the
 * response, and posts both success and every failure to the main thread through one lazily made
 * static Handler. Each execute creates a new Call.
 */
package com.dortetor.mainsupport.core.net.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.dortetor.mainsupport.core.net.okhttp.OkHttp;
import com.dortetor.mainsupport.core.net.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A built request, run once either synchronously or asynchronously.
 */
public class RequestCall {

	private static Handler mMainHandler;

	private final Request request;

	public RequestCall(Request request) {
		this.request = request;
	}

	/**
	 * Runs on the calling thread; the caller reads and closes the response.
	 */
	public Response execute() throws IOException {
		return OkHttp.getClient().newCall(request).execute();
	}

	/**
	 * Runs on OkHttp's threads; the callback is called on the main thread.
	 */
	public void execute(final Callback callback) {
		OkHttp.getClient().newCall(request).enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				sendError(callback, call, e);
			}

			@Override
			public void onResponse(final Call call, Response response) {
				try {
					// A non-2xx status goes to onError with the response's status message, and
					// onResponse is not called.
					if (!response.isSuccessful()) {
						sendError(callback, call, new IOException(response.message()));
						return;
					}
					// The body is read here, off the main thread, because string() performs I/O
					// and can be read only once.
					final String body = response.body().string();
					post(new Runnable() {
						@Override
						public void run() {
							callback.onResponse(body);
						}
					});
				} catch (IOException e) {
					sendError(callback, call, e);
				} finally {
					// Runs on every path, including the early return, so the connection is
					// released. The body has already been copied into a String.
					response.close();
				}
			}
		});
	}

	private static void sendError(final Callback callback, final Call call, final Exception e) {
		post(new Runnable() {
			@Override
			public void run() {
				callback.onError(call, e);
			}
		});
	}

	/**
	 * Synchronized so that two OkHttp threads posting first at the same moment create only one
	 * Handler. The main looper makes callbacks run on the UI thread whichever thread started the
	 * call.
	 */
	private static synchronized void post(Runnable runnable) {
		if (mMainHandler == null) {
			mMainHandler = new Handler(Looper.getMainLooper());
		}
		mMainHandler.post(runnable);
	}
}
