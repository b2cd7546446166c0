// Stand-in for the Umeng analytics SDK (not the real SDK): logs events locally, sends nothing.
package com.mobclick.android;

import android.content.Context;
import android.util.Log;

/**
 * Analytics calls of the game. Events are written to the log; nothing leaves the device.
 */
public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public static void onEvent(final Context context, final String eventId) {
        Log.i(TAG, "event " + eventId);
    }

    public static void onEvent(final Context context, final String eventId, final String label) {
        Log.i(TAG, "event " + eventId + " " + label);
    }

    public static void onPause(final Context context) {
    }

    public static void onResume(final Context context) {
    }

    public static void onError(final Context context) {
    }

    public static void setReportPolicy(final int policy) {
    }
}
