// Replacement for an outside utility library (not available here): one shared thread pool.
package com.fxlib.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FJThread {
    private static ExecutorService cachedPool;

    public static synchronized ExecutorService getCachedPool() {
        if (cachedPool == null) {
            cachedPool = Executors.newCachedThreadPool();
        }
        return cachedPool;
    }
}
