// Stand-in for a channel's sign-in SDK (not available here): account switch request listener.
package com.joke.bamenshenqi.hostandpluginnews;

public interface BMSwitchAccountCallBackListener {
    void onBmSwitchAccount(BMSwitchResultListener listener);
}
