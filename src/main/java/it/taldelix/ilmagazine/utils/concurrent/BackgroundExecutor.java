/*
 * Hands each submitted task to one shared fixed pool, so at most three tasks run at once and the
 * rest wait in the pool's queue.
 */
package it.taldelix.ilmagazine.utils.concurrent;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Runs work off the UI thread on a small pool of daemon threads.
 */
@Singleton
public class BackgroundExecutor implements Executor {
    private final ExecutorService _pool = Executors.newFixedThreadPool(3, runnable -> {
        Thread thread = new Thread(runnable, "BackgroundExecutor");
        // Daemon threads do not keep the JVM alive at exit.
        thread.setDaemon(true);
        return thread;
    });

    @Inject
    public BackgroundExecutor() {
    }

    @Override
    public void execute(Runnable runnable) {
        _pool.execute(runnable);
    }
}
