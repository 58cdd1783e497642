// Stand-in for a channel's sign-in SDK (not available here): login result listener.
package com.joke.sdk;

import android.os.Bundle;

public interface BMLoginCallbackListener {
    void onLoginSuccess(Bundle bundle);
}
