/*
 * Runs doInBackground on an executor the caller picks and delivers the outcome on the main thread
 * through one shared Handler that is created lazily. executeOnExecutor calls onPreExecute on the
 * calling thread, stores the arguments and submits a FutureTask. The task's done() hook posts the
 * result back. The posted runnable picks onCancelled or onPostExecute from the cancel flag as it
 * stands when it runs. publishProgress posts onProgressUpdate the same way, and each instance may
 * be executed once.
 */
package com.um.ushow.util;

import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

import android.os.Handler;
import android.os.Looper;

/**
 * android.os.AsyncTask 的拷贝。
 */
public abstract class AsyncTask {

    /** 网络请求线程池 */
    public static final Executor NETWORK_EXECUTOR = Executors.newFixedThreadPool(5);
    /** 图片加载线程池 */
    public static final Executor IMAGE_EXECUTOR = Executors.newFixedThreadPool(3);

    /**
     * Shared by every task and bound to the main looper, so all callbacks run on the UI thread;
     * created under the class lock in handler().
     */
    private static Handler sHandler;

    /**
     * Set by cancel() before the future is cancelled, so the callback posted from done() already
     * sees it and routes to onCancelled.
     */
    private final AtomicBoolean mCancelled = new AtomicBoolean();
    private final AtomicBoolean mStarted = new AtomicBoolean();
    private final FutureTask<Object> mFuture;
    /**
     * Written before exec.execute and read in call() on the pool thread; the Executor handoff
     * makes the write visible there.
     */
    private Object[] mParams;

    public AsyncTask() {
        mFuture = new FutureTask<Object>(new Callable<Object>() {
            public Object call() {
                return doInBackground(mParams);
            }
        }) {
            @Override
            protected void done() {
                Object result = null;
                try {
                    // A cancelled future throws CancellationException here, so result stays null
                    // and onCancelled(null) is delivered; a failure inside doInBackground is
                    // rethrown on the pool thread instead of being posted.
                    result = get();
                } catch (InterruptedException e) {
                } catch (ExecutionException e) {
                    throw new RuntimeException(e.getCause());
                } catch (CancellationException e) {
                }
                postResult(result);
            }
        };
    }

    private static synchronized Handler handler() {
        if (sHandler == null) {
            sHandler = new Handler(Looper.getMainLooper());
        }
        return sHandler;
    }

    private void postResult(final Object result) {
        handler().post(new Runnable() {
            public void run() {
                if (isCancelled()) {
                    onCancelled(result);
                } else {
                    onPostExecute(result);
                }
            }
        });
    }

    protected Object doInBackground(Object... params) {
        return null;
    }

    protected void onPostExecute(Object result) {
    }

    protected void onCancelled(Object result) {
    }

    protected void onPreExecute() {
    }

    protected void onProgressUpdate(Object... values) {
    }

    public void publishProgress(final Object... values) {
        if (!isCancelled()) {
            handler().post(new Runnable() {
                public void run() {
                    onProgressUpdate(values);
                }
            });
        }
    }

    public boolean isCancelled() {
        return mCancelled.get();
    }

    /**
     * The flag is set even when the future has already finished and cancel returns false, so a
     * result that was posted but has not run yet still goes to onCancelled.
     */
    public boolean cancel(boolean mayInterruptIfRunning) {
        mCancelled.set(true);
        return mFuture.cancel(mayInterruptIfRunning);
    }

    public AsyncTask executeOnExecutor(Executor exec, Object... params) {
        if (mStarted.getAndSet(true)) {
            throw new IllegalStateException("task already executed");
        }
        onPreExecute();
        mParams = params;
        // Only a plain Object[] built from varargs is converted; for example ("a", null) becomes a
        // String[], ("a", 1) stays Object[], and a String[] passed directly is left alone.
        if (params.getClass() == Object[].class) {
            // 同 android.os.AsyncTask<String, ...>: 字符串参数以 String[] 交给后台 (如 BitmapLoadTask、DownloadTask)
            try {
                mParams = Arrays.copyOf(params, params.length, String[].class);
            } catch (ArrayStoreException e) {
                // 不全是字符串: 原样交给后台
            }
        }
        exec.execute(mFuture);
        return this;
    }
}
