/*
 * Installs a process-wide uncaught-exception handler. It logs the failing thread's name and stack
 * trace, then passes the exception on to whichever default handler was set before, so the usual
 * crash handling still follows.
 */
package com.norvofen.union;

import android.content.Context;
import android.util.Log;

/**
 * 未捕获异常记录：记录线程与堆栈，再交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";

    private final Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler(Thread.UncaughtExceptionHandler defaultHandler) {
        mDefaultHandler = defaultHandler;
    }

    /**
     * The context argument is not used. Each call wraps the current default handler, so calling
     * this twice logs every crash twice.
     */
    public static void CatchException(Context context) {
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(Thread.getDefaultUncaughtExceptionHandler()));
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e(TAG, "uncaught exception in thread " + thread.getName() + "\n" + Log.getStackTraceString(ex));
        // With no earlier default handler, logging is the only thing that happens.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
