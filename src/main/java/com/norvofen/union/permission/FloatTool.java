/*
 * Asks for overlay permission by opening the system settings screen for this package, then logs
 * whether it was granted when the matching activity result comes back.
 */
package com.norvofen.union.permission;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.norvofen.union.platform.NorvofenAdapter;

/**
 * 悬浮窗权限请求
 */
public class FloatTool {
    private static final String TAG = "FloatTool";
    private static final int REQUEST_CODE = 0x4E02;

    public static void RequestOverlayPermission(Activity activity) {
        // When the permission is already held, no screen opens and no result with this request
        // code arrives.
        if (!Settings.canDrawOverlays(activity)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, REQUEST_CODE);
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
        // Results with other request codes are ignored, so the host activity can forward every
        // result here.
        if (requestCode == REQUEST_CODE) {
            NorvofenAdapter.ShowLog(TAG, "悬浮窗权限: " + Settings.canDrawOverlays(activity));
        }
    }
}
