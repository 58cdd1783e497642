// Replacement for an outside utility library (not available here): main-thread helpers.
package com.fxlib.util;

import android.os.Handler;
import android.os.Looper;

public class FAApk {
    private static Handler mainHandler;

    public static boolean isUiThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
