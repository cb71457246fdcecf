/*
 * Holds one executor, built on first use, that receives the app's background work. getInstance
 * builds it under the class lock, and getExecutor, execute and runOnBackground all reach that same
 * pool.
 */
package com.lorririx.durian.common.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's background thread pool: requests, parsing, file and database work. Threads are made
 * as work comes and end after a minute idle.
 */
public final class ThreadUtils {
    private static final AtomicInteger COUNT = new AtomicInteger();
    private static ExecutorService pool;

    private ThreadUtils() {
    }

    /** The shared pool, made on first use. */
    public static synchronized ExecutorService getInstance() {
        if (pool == null) {
            // With a core size of 0 and a SynchronousQueue, a task is never queued. It goes to an
            // idle thread, or a new thread is made for it, so the thread count has no fixed bound.
            // Threads end after 60 idle seconds.
            pool = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS,
                    new SynchronousQueue<Runnable>(), new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    // Threads are numbered app-worker-1, app-worker-2 and so on across the
                    // process. They are daemon threads, so they do not keep the JVM alive.
                    Thread t = new Thread(r, "app-worker-" + COUNT.incrementAndGet());
                    t.setDaemon(true);
                    return t;
                }
            });
        }
        return pool;
    }

    public static ExecutorService getExecutor() {
        return getInstance();
    }

    public static void execute(Runnable task) {
        getInstance().execute(task);
    }

    public static void runOnBackground(Runnable task) {
        execute(task);
    }
}
