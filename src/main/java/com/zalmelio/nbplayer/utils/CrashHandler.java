/*
 * Installs itself as the process-wide uncaught exception handler, writes each uncaught exception's
 * stack trace to a timestamped file in the crash folder under the cache directory, then forwards
 * the exception to the handler installed before it. Callers get the single instance with
 * getInstance and call init once with a context.
 */
package com.zalmelio.nbplayer.utils;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/** 未捕获异常的记录: 写入缓存目录的crash文件夹, 再交给系统原来的处理 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler instance;
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;

    private CrashHandler() {
    }

    /**
     * Lazily created singleton; synchronized so two threads cannot build two instances.
     */
    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Context context) {
        // Keeps the application context, so a crash file can be written without holding an
        // Activity.
        this.context = context.getApplicationContext();
        // Guards repeated init: without it a second call would store this handler as its own
        // delegate and forwarding would recurse forever.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            File dir = new File(context.getCacheDir(), "crash");
            dir.mkdirs();
            // The millisecond timestamp gives each crash its own file, e.g.
            // crash-1700000000000.log.
            PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, "crash-" + System.currentTimeMillis() + ".log")));
            ex.printStackTrace(writer);
            writer.close();
        } catch (Exception e) {
            Logger.error(e);
        }
        // Forwarding lets the previous handler end the process as usual; with none stored the
        // crash is only written to a file.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
