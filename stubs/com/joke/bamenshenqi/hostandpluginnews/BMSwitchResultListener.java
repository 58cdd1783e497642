// Stand-in for a channel's sign-in SDK (not available here): account switch result listener.
package com.joke.bamenshenqi.hostandpluginnews;

public interface BMSwitchResultListener {
    void onSwitchSuccess();
}
