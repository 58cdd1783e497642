/*
 * Makes sure READ_PHONE_STATE has been asked for before the caller continues. The callback runs at
 * once when the permission is already held, or otherwise after the answer is forwarded here. The
 * pending callback sits in one static field, so only one request can wait at a time.
 */
package com.norvofen.union.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.norvofen.union.platform.NorvofenAdapter;
import com.norvofen.union.util.SystemUtil;

/**
 * 运行时权限请求（READ_PHONE_STATE，读取设备标识前需要）
 */
public class PermissionTool {
    private static final String TAG = "PermissionTool";
    private static final int REQUEST_CODE = 0x4E01;

    private static PermissionCallBack mCallBack = null;

    public interface PermissionCallBack {
        void Success();
    }

    public static void Request(Activity activity, PermissionCallBack callBack) {
        if (SystemUtil.checkPermission(activity, Manifest.permission.READ_PHONE_STATE)) {
            callBack.Success();
            return;
        }
        // A second Request before the answer replaces the first callback, which then never runs.
        mCallBack = callBack;
        activity.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_CODE);
    }

    /**
     * Either forwarded path finishes the request, and finishRequest clears the field first, so
     * whichever arrives second finds nothing to call.
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE) finishRequest();
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE) finishRequest();
    }

    // 无论是否授权，等待中的回调只调用一次
    private static void finishRequest() {
        PermissionCallBack callBack = mCallBack;
        mCallBack = null;
        NorvofenAdapter.ShowLog(TAG, "权限请求结束");
        if (callBack != null) callBack.Success();
    }
}
