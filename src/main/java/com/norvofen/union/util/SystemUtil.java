/*
 * Reports whether the context already holds the permission. checkSelfPermission needs API 23 or
 * later.
 */
package com.norvofen.union.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class SystemUtil {
    public static boolean checkPermission(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
