/*
 * Logs every uncaught exception and then passes it to whichever default handler was installed when
 * this object was built, so the previous crash behaviour is kept.
 */
package com.dortetor.mainsupport.core.android;

import com.dortetor.mainsupport.core.utils.Log;

public class ExceptionHandler implements Thread.UncaughtExceptionHandler
{
	private static final String tag = ExceptionHandler.class.getSimpleName();
	private Thread.UncaughtExceptionHandler handler;

	public ExceptionHandler() {
		// Captured in the constructor, so the instance must be created before it replaces the
		// default handler, or it would capture itself.
		handler = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex)
	{
		Log.e(tag, ex.toString());

		if (handler != null) {
			handler.uncaughtException(thread, ex);
		}
	}

}
