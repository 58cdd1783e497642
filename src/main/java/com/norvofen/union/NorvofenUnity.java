/*
 * Writes two kinds of diagnostic lines through NorvofenAdapter.ShowLog. One is an init step with
 * its type; the other lists the package version, device model, Android release, UUID and MAC.
 */
package com.norvofen.union;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.norvofen.union.platform.NorvofenAdapter;

/**
 * 基本信息与初始化日志记录
 */
public class NorvofenUnity {
    private static final String TAG = "NorvofenUnity";

    public static void addInitLog(Context context, String type) {
        // A null context logs an empty package name instead of failing, and the type string is
        // logged as given, for example type=3.
        String packageName = context == null ? "" : context.getPackageName();
        NorvofenAdapter.ShowLog(TAG, "initLog: type=" + type + ", package=" + packageName);
    }

    public static void sendBasicParams(Context context) {
        String versionName = "";
        int versionCode = 0;
        // If the package lookup fails, the name stays empty and the code stays 0, and the log line
        // is still written.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
            versionCode = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        NorvofenAdapter.ShowLog(TAG, "basicParams: package=" + context.getPackageName()
                + ", versionName=" + versionName + ", versionCode=" + versionCode
                + ", model=" + Build.MODEL + ", android=" + Build.VERSION.RELEASE
                + ", uuid=" + Norvofen.getUuid(context) + ", mac=" + Norvofen.getMac(context));
    }
}
