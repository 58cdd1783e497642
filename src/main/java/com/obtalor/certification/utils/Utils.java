/*
 * Looks up resource ids by name in the context's own package at runtime, and shows short toasts.
 */
package com.obtalor.certification.utils;

import android.content.Context;
import android.widget.Toast;

public class Utils {

    /**
     * The id of the layout with this name in the context's package, 0 when there is none.
     */
    public static int getLayout(Context context, String name) {
        // Lookup by name avoids compile-time R references, so callers must check for 0 before
        // using the id.
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    /**
     * The id of the view id with this name in the context's package, 0 when there is none.
     */
    public static int getId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
