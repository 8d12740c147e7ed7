/*
 * Records crash and diagnostic information as text appended to files under the path returned by
 * Util.getExternalStoragePath. The class is a lazily created singleton; once init registers it as
 * the process-wide default uncaught-exception handler, each crash is written to the crash file and
 * then passed on to the handler that was registered before it. Static helpers can be called at any
 * time without init: they append caught exceptions to a separate file, and send, record and delete
 * events to a log file. Every write opens its file in append mode, writes a timestamped banner and
 * its fields, flushes and syncs to disk, then closes. Nothing is written when the storage path is
 * null or empty.
 */
package com.um.actionlog.common.util;

import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.um.actionlog.common.datapacket.AnalyticsData;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.List;

/**
 * UncaughtException handler
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Crashes go to the first file, exceptions passed to recordNorMalException go to the second,
     * and every logXxx helper appends to the third.
     */
    public final static String CRASH_EX = "trash_exception.txt";
    public final static String NORMAL_EX = "normal_exception.txt";
    public final static String LOG = "um_log_info.txt";

    private static final String TAG = "CrashHandler";
    private static CrashHandler mInstance;
    // default handler
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private static final int LEVEL = 4;
    /**
     * LEVEL 4 shifted right by one gives 2, so the two levels are 2 and 4.
     */
    private static final int TRASH_EXCEPTION = (LEVEL >> 1);
    private static final int NOLMAL_EXCEPTION = LEVEL;

    private CrashHandler() {
        // Captures the default handler that exists when the singleton is first built, so crashes
        // can be passed on to it after they are recorded.
        this.mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    /**
     * Creates the instance on the first call, and every later call returns that same object.
     */
    public static CrashHandler getInstance() {
        if (mInstance == null) {
            mInstance = new CrashHandler();
        }

        return mInstance;
    }

    public void init() {
        // The handler is read again only if none was captured at construction. This must happen
        // before setDefaultUncaughtExceptionHandler(this); after it, the lookup would return this
        // object, and uncaughtException would keep calling itself.
        if (mDefaultHandler == null) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // The crash is recorded first and then forwarded to the previous default handler, so that
        // handler's normal crash behaviour still runs after the file is written.
        if (throwable != null) {
            handlerException(thread, throwable);
        }

        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, throwable);
        }
    }

    private void handlerException(Thread thread, Throwable throwable) {
        String fileName = CRASH_EX;
        StackTraceElement[] st = null;
        String className = null;
        String message = null;

        if (throwable == null) {
            Log.w(TAG, " throwable is null");
            return;
        }

        st = throwable.getStackTrace();
        message = throwable.getMessage();
        className = throwable.getClass().getName();

        // These final copies are what the anonymous writer thread captures.
        final String tmpClassName = className;
        final String tmpMessage = message;
        final StackTraceElement[] tmpStack = st;
        // The file is written on a new thread. The crashing thread blocks in join until that write
        // is done, so the record is on disk before control returns to uncaughtException and the
        // default handler runs.
        Thread writer = new Thread() {
            @Override
            public void run() {
                // prepare gives the worker thread a Looper. Quitting it before loop makes loop
                // return at once, so the thread ends as soon as recordException finishes.
                Looper.prepare();
                recordException(fileName, tmpMessage, tmpClassName, tmpStack);
                Looper.myLooper().quit();
                Looper.loop();
            }
        };
        writer.start();
        try {
            writer.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public static void recordNorMalException(Exception ex) {
        recordNorMalException(ex, null);
    }

    // File name:normal_exception.txt
    public static void recordNorMalException(Exception ex, String message) {
        String fileName = NORMAL_EX;

        // ex must not be null, because its stack trace is printed before anything else is done.
        ex.printStackTrace();

        // A message from the caller replaces the exception's own message; null falls back to
        // ex.getMessage().
        if (message == null) {
            message = ex.getMessage();
        }

        try {
            recordException(fileName, message, ex.getClass().getName(), ex.getStackTrace());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends one entry: a banner with the current time, the exception class, the description,
     * then one line per stack frame, each starting with the same timestamp. For example, the frame
     * a.B.c(B.java:10) is written as "<time>    a.B.c(B.java:10)". Errors are printed and not
     * rethrown.
     */
    private static void recordException(String fileName, String message, String className, StackTraceElement[] st) {
        final String path = Util.getExternalStoragePath();
        final boolean isTextEmpty = TextUtils.isEmpty(path);
        OutputStream fileWriter = null;
        Writer mWriter = null;
        try {
            // A null or empty path skips the write completely; there is no fallback location.
            if (!isTextEmpty) {
                // The second argument, true, opens the file in append mode, so each entry is added
                // after the earlier ones.
                fileWriter = new FileOutputStream(path + File.separator + fileName, true);

                mWriter = new BufferedWriter(new OutputStreamWriter(fileWriter, "UTF-8"));

                String setOtherTag = Util.transforTime(System.currentTimeMillis(), "yyyy/MM/dd HH:mm:ss");

                String report = "++++++++++++++++  exception " + setOtherTag + "  ++++++++++++++++ \r\n";
                mWriter.write(report);
                mWriter.write("exception          " + className);
                mWriter.write("\r\n");
                mWriter.write("description           " + message);
                mWriter.write("\r\n");

                // A null or empty stack array writes only the header lines.
                if (st != null) {
                    if (st.length > 0) {
                        for (int i = 0; i < st.length; i++) {
                            mWriter.write(setOtherTag);
                            mWriter.write("    ");
                            mWriter.write(st[i].toString());
                            mWriter.write("\r\n");
                        }
                    }
                }

                mWriter.write("\r\n");
                mWriter.write("\r\n \r\n");
                // flush pushes the buffered characters into the stream, and getFD().sync() then
                // forces the data onto the storage device before close. This matters on the crash
                // path, where the process may end right after.
                mWriter.flush();

                ((FileOutputStream)fileWriter).getFD().sync();

                mWriter.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    
    /**
     * Writes a "Send" banner and the description, then one "item = " line per element, giving
     * start time, type, count and total time separated by commas. A null or empty list writes the
     * single line "Datas = null or 0" instead.
     */
    public static void logSendInfo(String description,
            List<AnalyticsData> list) {
        final String path = Util.getExternalStoragePath();
        final boolean isTextEmpty = TextUtils.isEmpty(path);
        OutputStream fileWriter = null;
        Writer mWriter = null;
        try {
            if (!isTextEmpty) {
                String fileName = LOG;

                fileWriter = new FileOutputStream(path + File.separator + fileName, true);

                mWriter = new BufferedWriter(new OutputStreamWriter(fileWriter, "UTF-8"));

                String setOtherTag = Util.transforTime(System.currentTimeMillis(), "yyyy/MM/dd HH:mm:ss");

                String report = "++++++++++++++++  Send " + setOtherTag + "  ++++++++++++++++ \r\n";
                mWriter.write(report);
                mWriter.write("description           " + description);
                mWriter.write("\r\n");
                // The null check comes first, so size() is never called on a null list.
                if (list != null && list.size() != 0) {
                    for (int i = 0; i < list.size(); i++) {
                        AnalyticsData temp = list.get(i);
                        String item = temp.getStartTime() + ", " + temp.getType() + ", " + temp.getCount() + ", " + temp.getAllTime();
                        mWriter.write("item = " + item);
                        mWriter.write("\r\n");
                    }
                } else {
                    mWriter.write("Datas = null or 0");
                }
                mWriter.write("\r\n");
                mWriter.write("\r\n");
                mWriter.write("\r\n \r\n");
                mWriter.flush();

                ((FileOutputStream)fileWriter).getFD().sync();

                mWriter.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    
    /**
     * Writes a "Record" banner, the description and one line such as "type = 3, count = 5" for
     * type 3 and counts 5.
     */
    public static void logRecordInfo(String description, int type, int counts) {
        final String path = Util.getExternalStoragePath();
        final boolean isTextEmpty = TextUtils.isEmpty(path);
        OutputStream fileWriter = null;
        Writer mWriter = null;
        // Here the path check is outside the try, but as in the other helpers, every I/O error is
        // caught and printed.
        if (!isTextEmpty) {
            try {
                String fileName = LOG;

                fileWriter = new FileOutputStream(path + File.separator + fileName, true);

                mWriter = new BufferedWriter(new OutputStreamWriter(fileWriter, "UTF-8"));

                String setOtherTag = Util.transforTime(System.currentTimeMillis(), "yyyy/MM/dd HH:mm:ss");

                String report = "++++++++++++++++  Record " + setOtherTag + "  ++++++++++++++++ \r\n";
                mWriter.write(report);
                mWriter.write("description           " + description);
                mWriter.write("\r\n");
                mWriter.write("type = " + type + ", count = " + counts);
                mWriter.write("\r\n");
                mWriter.write("\r\n");
                mWriter.write("\r\n \r\n");
                mWriter.flush();

                ((FileOutputStream)fileWriter).getFD().sync();

                mWriter.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
    }
    
    /**
     * Writes a "Record" banner, the description and the fields of data in the same comma-separated
     * order as logSendInfo, without the "item = " prefix. data must not be null, or the getter
     * calls throw and the catch below prints the error.
     */
    public static void logRecordItem(String description, AnalyticsData data) {
        final String path = Util.getExternalStoragePath();
        final boolean isTextEmpty = TextUtils.isEmpty(path);
        OutputStream fileWriter = null;
        Writer mWriter = null;
        if (!isTextEmpty) {
            try {
                String fileName = LOG;

                fileWriter = new FileOutputStream(path + File.separator + fileName, true);

                mWriter = new BufferedWriter(new OutputStreamWriter(fileWriter, "UTF-8"));

                String setOtherTag = Util.transforTime(System.currentTimeMillis(), "yyyy/MM/dd HH:mm:ss");

                String report = "++++++++++++++++  Record " + setOtherTag + "  ++++++++++++++++ \r\n";
                mWriter.write(report);
                mWriter.write("description           " + description);
                mWriter.write("\r\n");
                mWriter.write(data.getStartTime() + ", " + data.getType() + ", " + data.getCount() + ", " + data.getAllTime());
                mWriter.write("\r\n");
                mWriter.write("\r\n");
                mWriter.write("\r\n \r\n");
                mWriter.flush();

                ((FileOutputStream)fileWriter).getFD().sync();

                mWriter.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
    }
    
    /**
     * Writes only a "Delect" banner and the description, using the same open, flush, sync and
     * close steps as the other helpers.
     */
    public static void logDelectiData(String description) {
        final String path = Util.getExternalStoragePath();
        final boolean isTextEmpty = TextUtils.isEmpty(path);
        OutputStream fileWriter = null;
        Writer mWriter = null;
        if (!isTextEmpty) {
            try {
                String fileName = LOG;

                fileWriter = new FileOutputStream(path + File.separator + fileName, true);

                mWriter = new BufferedWriter(new OutputStreamWriter(fileWriter, "UTF-8"));

                String setOtherTag = Util.transforTime(System.currentTimeMillis(), "yyyy/MM/dd HH:mm:ss");
                String report = "++++++++++++++++  Delect " + setOtherTag + "  ++++++++++++++++ \r\n";
                mWriter.write(report);
                mWriter.write("description           " + description);
                mWriter.write("\r\n");
                mWriter.write("\r\n \r\n");
                mWriter.flush();

                ((FileOutputStream)fileWriter).getFD().sync();

                mWriter.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
