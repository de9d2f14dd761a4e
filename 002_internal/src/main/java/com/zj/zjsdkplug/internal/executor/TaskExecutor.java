/*
 * A process-wide single worker thread: tasks passed to execute run one at a time, in submission
 * order.
 */
package com.zj.zjsdkplug.internal.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One background thread that runs the plug-in's tasks in the order given.
 */
public class TaskExecutor {
    private static final TaskExecutor INSTANCE = new TaskExecutor();
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "zj-task");
        // A daemon thread, so pending tasks never keep the JVM from exiting.
        thread.setDaemon(true);
        return thread;
    });

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
