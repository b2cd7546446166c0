// Stand-in for AndEngine (not the real engine): a GL buffer object; nothing is on a GPU, so nothing is kept.
package org.anddev.andengine.opengl.buffer;

public class BufferObject {
	public BufferObject(final int pDrawType) {
	}
}
