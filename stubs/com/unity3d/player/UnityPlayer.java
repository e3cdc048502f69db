/*
 * Stand-in for the Unity engine's UnityPlayer, which no registry serves. It holds only the two
 * members that the plug-ins use: the game's activity, and UnitySendMessage, which here logs each
 * message that it would hand to a game object (tag "Unity") instead of calling into the engine.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static final String TAG = "Unity";
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i(TAG, gameObject + "." + methodName + "(" + message + ")");
    }
}
