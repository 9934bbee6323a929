/*
 * Stand-in for the terminal vendor's utility FutureThreadPool: runs tasks on a shared pool.
 */
package util;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class FutureThreadPool {
    private static final FutureThreadPool INSTANCE = new FutureThreadPool();
    private final ExecutorService pool = Executors.newCachedThreadPool();

    public static FutureThreadPool getInstance() {
        return INSTANCE;
    }

    public <T> Future<T> executeTask(Callable<T> task) {
        return pool.submit(task);
    }
}
