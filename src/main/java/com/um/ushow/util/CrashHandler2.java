/*
 * Records uncaught exceptions before the previous default handler runs. install registers this
 * single instance as the default handler and keeps whatever handler was there before.
 * uncaughtException may first dump the heap for out-of-memory errors. It then writes the exception
 * and its direct cause to a log file, using a separate thread that it waits on. Finally it passes
 * the exception to the saved handler. Which of these steps run depends on dumpFlags, which is
 * fixed from the app configuration when the class loads.
 */
package com.um.ushow.util;

import android.os.Debug;
import android.os.Environment;
import android.text.TextUtils;

import com.um.ushow.AppConfig;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * 程序异常退出时记录堆栈信息到sdcard中
 */
public class CrashHandler2 implements Thread.UncaughtExceptionHandler {
	private static CrashHandler2 instance;
	private static final String hprofPath = Environment.getExternalStorageDirectory().getPath() + "/data.hprof";
	private Thread.UncaughtExceptionHandler defaultHandler;
	/**
	 * Bit 2 is set when logging is enabled and bit 4 in test mode, so the value is 0, 2, 4 or 6.
	 */
	private static final int dumpFlags = (AppConfig.logEnabled ? 2 : 0) | (AppConfig.testMode ? 4 : 0);

	private CrashHandler2() {
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	public static CrashHandler2 getInstance() {
		if (instance == null) {
			instance = new CrashHandler2();
		}
		return instance;
	}

	private void handleException(Thread thread, final Throwable ex) {
		if (ex == null)
			return;
		final StackTraceElement[] stack = ex.getStackTrace();
		final String message = ex.getMessage();
		final String name = ex.getClass().getName();
		final Throwable cause = ex.getCause();
		// Writing runs on its own thread, and join blocks the crashing thread until that thread
		// finishes, so the saved handler is not reached before the log is written.
		Thread exceptionWriter = new ExceptionWriterThread(this, message, name, stack, cause);
		exceptionWriter.start();
		try {
			exceptionWriter.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public static boolean isOutOfMemory(Throwable e) {
		final String oomClassName = "java.lang.OutOfMemoryError";
		// This matches the exact class name, not subclasses. It also recurses down the cause
		// chain, so an OutOfMemoryError wrapped in another exception still counts.
		return oomClassName.equals(e.getClass().getName()) ||
				(e.getCause() != null && isOutOfMemory(e.getCause()));
	}

	static void writeLog(String filename, String message, String name, StackTraceElement stack[]) {
		String logPath = AppUtils.getExternalStoragePath();
		boolean isExternalStorageMounted = !TextUtils.isEmpty(logPath);
		// With no external storage path the method returns quietly and nothing is written.
		if (!isExternalStorageMounted) {
			return;
		}
		try {
			String path = logPath + File.separator + filename;
			// The file opens in append mode, so each crash adds another block to the same file.
			FileOutputStream fos = new FileOutputStream(path, true);
			Writer w = new BufferedWriter(new OutputStreamWriter(fos, "UTF-8"));
			String date = AppUtils.formatDate(System.currentTimeMillis(), "yyyy/MM/dd HH:mm:ss");
			w.write("++++++++++++++++  exception " + date + "  ++++++++++++++++ " + "\r\n");
			w.write("exception          " + name);
			w.write("\r\n");
			w.write("description           " + message);
			w.write("\r\n");
			if (stack != null && stack.length > 0) {
				for (int i = 0; i < stack.length; ++i) {
					w.write(date);
					w.write("    ");
					w.write(stack[i].toString());
					w.write("\r\n");
				}
			}
			w.write("----------------  exception end  ----------------");
			w.write("\r\n" + " " + "\r\n");
			w.flush();
			// sync forces the bytes onto the device before the process goes on to the saved
			// handler.
			fos.getFD().sync();
			w.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void install() {
		if (defaultHandler == null) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		if ((dumpFlags & 4) != 0 && isOutOfMemory(ex)) {
			try {
				Debug.dumpHprofData(hprofPath);
			} catch (Exception e) {
				android.util.Log.e("CrashHandler", "couldn’t dump hprof", e);
			}
		}
		// Any non-zero flag passes this test: with only test mode on, dumpFlags is 4, which is at
		// least 2, so the log is still written.
		if (ex != null && dumpFlags >= 2) {
			handleException(thread, ex);
		}
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
