// Stand-in for AndEngine (not the real engine): a GL buffer object, kept as data only.
package org.anddev.andengine.opengl.buffer;

public class BufferObject {
	protected final int mDrawType;

	public BufferObject(final int pDrawType) {
		this.mDrawType = pDrawType;
	}
}
