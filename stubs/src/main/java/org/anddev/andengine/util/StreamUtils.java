// Stand-in for AndEngine (not the real engine): stream helpers.
package org.anddev.andengine.util;

import java.io.Closeable;
import java.io.IOException;

public class StreamUtils {
	/** Closes the stream if not null; a failure to close is only logged. */
	public static void closeStream(final Closeable pStream) {
		if (pStream != null) {
			try {
				pStream.close();
			} catch (final IOException e) {
				Debug.e(e);
			}
		}
	}
}
