package com.valberia.bubblepop.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.zip.GZIPInputStream;

/**
 * Texture and map assets are stored gzip-compressed (as made by the gzip tool); this unpacks them
 * on load.
 */
public class ZipTexCompressor {

	/**
	 * Returns a stream of the decompressed bytes. Throws an unchecked exception when the stream is
	 * not gzip data, since the texture translator cannot throw checked ones.
	 */
	public static InputStream getDecompressedStream(final InputStream pInputStream) {
		try {
			return new GZIPInputStream(pInputStream);
		} catch (final IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
