// Stand-in for the Unity engine's player class (not available here): messages are only logged.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

    public static void UnitySendMessage(String gameObject, String method, String message) {
        // Unity would call this method on that GameObject; here it is only logged.
        Log.d("Unity", gameObject + "." + method + ": " + message);
    }
}
