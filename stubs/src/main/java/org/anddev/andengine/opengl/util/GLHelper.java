// Stand-in for AndEngine (not the real engine): GL state helpers; nothing is drawn, so they do nothing.
package org.anddev.andengine.opengl.util;

import javax.microedition.khronos.opengles.GL10;

public class GLHelper {
	public static void enableVertexArray(final GL10 pGL) {
	}

	public static void enableTextures(final GL10 pGL) {
	}

	public static void enableTexCoordArray(final GL10 pGL) {
	}
}
