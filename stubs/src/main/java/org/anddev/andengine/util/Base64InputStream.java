// Stand-in for AndEngine (not the real engine): Base64 decoding handed on to android.util.Base64InputStream.
package org.anddev.andengine.util;

import java.io.InputStream;

public class Base64InputStream extends android.util.Base64InputStream {
	public Base64InputStream(final InputStream pInputStream, final int pFlags) {
		super(pInputStream, pFlags);
	}
}
