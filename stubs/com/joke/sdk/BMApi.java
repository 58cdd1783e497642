// Stand-in for a channel's sign-in and billing SDK (not available here).
// Login always succeeds with a fresh code; billing answers unpaid unless a test calls setPaid(true).
package com.joke.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.joke.bamenshenqi.hostandpluginnews.BMSwitchAccountCallBackListener;
import com.joke.bamenshenqi.hostandpluginnews.BMSwitchResultListener;

import java.util.UUID;

public class BMApi {
    private static volatile BMSwitchAccountCallBackListener switchListener;
    private static volatile boolean paid;

    private BMApi() {
    }

    public static BMApi newInstance(Activity activity, int appId, String packageName) {
        return new BMApi();
    }

    public static void bmAccountSwitch280(BMSwitchAccountCallBackListener listener) {
        switchListener = listener;
    }

    public void bmLogin280Dialog(Activity activity, BMLoginCallbackListener listener) {
        Bundle bundle = new Bundle();
        bundle.putString("com.joke.sdk.code", UUID.randomUUID().toString());
        listener.onLoginSuccess(bundle);
    }

    public static void bmPay280Activity(Bundle bundle, BMPaymentCallbackListener listener) {
        String orderNo = bundle.getString("gameOrderNo");
        Log.d("BMApi", "pay gameOrderNo=" + orderNo + ", totalAmount=" + bundle.getLong("totalAmount"));
        if (paid) {
            listener.onPaymentSuccess(1, "paid", orderNo);
        } else {
            listener.onPaymentError(-1, "not paid", orderNo);
        }
    }

    /** Test hook: makes later payments succeed (true) or stay unpaid (false, the default). */
    public static void setPaid(boolean value) {
        paid = value;
    }

    /** Test hook: fires the account switch listener kept by bmAccountSwitch280, if any. */
    public static void switchAccount(BMSwitchResultListener result) {
        BMSwitchAccountCallBackListener listener = switchListener;
        if (listener != null) {
            listener.onBmSwitchAccount(result);
        }
    }
}
