/*
 * Background thread that appends an exception's name, message and stack to a log file through
 * CrashHandler2.writeLog, then does the same for the exception's direct cause if there is one.
 */
package com.um.ushow.util;

import android.os.Looper;

class ExceptionWriterThread extends Thread {
	final CrashHandler2 crashHandler;
	private final String message;
	private final String className;
	private final StackTraceElement[] stackTrace;
	private final Throwable cause;

	ExceptionWriterThread(CrashHandler2 crashHandler, String message, String className, StackTraceElement[] stackTrace, Throwable cause) {
		this.crashHandler = crashHandler;
		this.message = message;
		this.className = className;
		this.stackTrace = stackTrace;
		this.cause = cause;
	}

	public void run() {
		Looper.prepare();
		CrashHandler2.writeLog("us_trash_exception.txt", message, className, stackTrace);
		if (cause != null) {
			CrashHandler2.writeLog("us_trash_exception.txt", cause.getMessage(), cause.getClass().getName(), cause.getStackTrace());
		}
		// Quit is requested before loop is entered, so loop returns at once and run ends.
		Looper.myLooper().quit();
		Looper.loop();
	}
}
