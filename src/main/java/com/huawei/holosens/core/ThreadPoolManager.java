/*
 * Lazily created singleton that wraps one cached thread pool, which creates threads on demand and
 * reuses idle ones. Every submit call shares this pool, including SubjectCenter.notify.
 */
package com.huawei.holosens.core;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class ThreadPoolManager {
    private final ExecutorService mThreadPoolExecutor;
    private static volatile ThreadPoolManager instance;

    private ThreadPoolManager() {
        mThreadPoolExecutor = Executors.newCachedThreadPool();
    }

    public static ThreadPoolManager getInstance() {
        if (null == instance) {
            synchronized (ThreadPoolManager.class) {
                if (null == instance) {
                    instance = new ThreadPoolManager();
                }
            }
        }
        return instance;
    }

    /**
     * Blocks for up to 10 seconds. It returns early only once shutdown was requested and queued
     * tasks have finished. An interrupt is logged rather than rethrown.
     */
    public void await() {
        try {
            mThreadPoolExecutor.awaitTermination(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Timber.d(e);
        }
    }

    public void shutdown() {
        mThreadPoolExecutor.shutdown();
    }

    /**
     * The Future is discarded, so an exception thrown by the task never reaches the caller.
     */
    public void submit(Runnable runnable) {
        mThreadPoolExecutor.submit(runnable);
    }

    public <T> Future<T> submit(Callable<T> runnable) {
        return mThreadPoolExecutor.submit(runnable);
    }
}
