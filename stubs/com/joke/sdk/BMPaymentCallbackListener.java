// Stand-in for a channel's billing SDK (not available here): payment result listener.
package com.joke.sdk;

public interface BMPaymentCallbackListener {
    void onPaymentSuccess(int paymentChannel, String desc, String orderNo);

    void onPaymentError(int errorCode, String errorMsg, String orderNo);

    void onPayCancel(String errorMsg);
}
