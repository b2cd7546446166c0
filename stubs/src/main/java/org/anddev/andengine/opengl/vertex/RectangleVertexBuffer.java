// Stand-in for AndEngine (not the real engine): the vertices of a width x height rectangle, kept as its size.
package org.anddev.andengine.opengl.vertex;

import org.anddev.andengine.opengl.buffer.BufferObject;

public class RectangleVertexBuffer extends BufferObject {
	private float mWidth;
	private float mHeight;

	public RectangleVertexBuffer(final int pDrawType) {
		super(pDrawType);
	}

	public void update(final float pWidth, final float pHeight) {
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	public float getWidth() {
		return this.mWidth;
	}

	public float getHeight() {
		return this.mHeight;
	}
}
