// Stand-in for AndEngine (not the real engine): logging through android.util.Log, filtered by a level.
package org.anddev.andengine.util;

import android.util.Log;

public class Debug {
	public static enum DebugLevel {
		NONE, ERROR, WARNING, INFO, DEBUG, VERBOSE;
	}

	/**
	 * The tag is fixed here, whereas AndEngine's Debug can change it through setTag.
	 */
	private static final String TAG = "AndEngine";
	private static DebugLevel sDebugLevel = DebugLevel.VERBOSE;

	public static void setDebugLevel(final DebugLevel pDebugLevel) {
		sDebugLevel = pDebugLevel;
	}

	public static void d(final String pMessage) {
		if (sDebugLevel.compareTo(DebugLevel.DEBUG) >= 0) {
			Log.d(TAG, pMessage);
		}
	}

	public static void w(final String pMessage) {
		if (sDebugLevel.compareTo(DebugLevel.WARNING) >= 0) {
			Log.w(TAG, pMessage);
		}
	}

	public static void e(final String pMessage) {
		e(pMessage, null);
	}

	public static void e(final Throwable pThrowable) {
		e(TAG, pThrowable);
	}

	public static void e(final String pMessage, final Throwable pThrowable) {
		if (sDebugLevel.compareTo(DebugLevel.ERROR) >= 0) {
			Log.e(TAG, pMessage, pThrowable);
		}
	}
}
