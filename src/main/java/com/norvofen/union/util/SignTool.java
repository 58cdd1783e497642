/*
 * Logs the MD5 digest of each signature of the app's own package as lowercase hex. Any exception
 * is logged instead of thrown, and a null signature array logs nothing.
 */
package com.norvofen.union.util;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.norvofen.union.platform.NorvofenAdapter;

import java.security.MessageDigest;

/**
 * 读取应用签名并记录其 MD5（只记录，不做校验）
 */
public class SignTool {
    private static final String TAG = "SignTool";

    public static void ProcessSign(Activity activity) {
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null) return;
            for (Signature signature : info.signatures) {
                // A fresh MessageDigest is used for each signature, so no digest state carries
                // over between them.
                byte[] digest = MessageDigest.getInstance("MD5").digest(signature.toByteArray());
                StringBuilder md5 = new StringBuilder();
                for (byte b : digest) {
                    // The %02x format keeps leading zeros, so byte 0x0a becomes "0a" and -1
                    // becomes "ff", giving 32 characters in all.
                    md5.append(String.format("%02x", b));
                }
                NorvofenAdapter.ShowLog(TAG, "签名MD5: " + md5);
            }
        } catch (Exception e) {
            NorvofenAdapter.ShowLog(TAG, "读取签名异常: " + e);
        }
    }
}
