// Stand-in for AndEngine (not the real engine): a shape with a width, a height and a vertex buffer.
package org.anddev.andengine.entity.shape;

import javax.microedition.khronos.opengles.GL11;

import org.anddev.andengine.opengl.vertex.RectangleVertexBuffer;

public abstract class RectangularShape extends Shape {
	protected final float mBaseWidth;
	protected final float mBaseHeight;
	protected float mWidth;
	protected float mHeight;
	protected final RectangleVertexBuffer mVertexBuffer;

	/** A null buffer gets a new one of this size. Scale and rotation centres default to the middle. */
	public RectangularShape(final float pX, final float pY, final float pWidth, final float pHeight, final RectangleVertexBuffer pVertexBuffer) {
		super(pX, pY);
		this.mBaseWidth = this.mWidth = pWidth;
		this.mBaseHeight = this.mHeight = pHeight;
		if (pVertexBuffer == null) {
			this.mVertexBuffer = new RectangleVertexBuffer(GL11.GL_STATIC_DRAW);
			this.mVertexBuffer.update(pWidth, pHeight);
		} else {
			this.mVertexBuffer = pVertexBuffer;
		}
		this.setScaleCenter(pWidth * 0.5f, pHeight * 0.5f);
		this.setRotationCenter(pWidth * 0.5f, pHeight * 0.5f);
	}

	public RectangleVertexBuffer getVertexBuffer() {
		return this.mVertexBuffer;
	}

	@Override
	public float getWidth() {
		return this.mWidth;
	}

	@Override
	public float getHeight() {
		return this.mHeight;
	}

	@Override
	public float getBaseWidth() {
		return this.mBaseWidth;
	}

	@Override
	public float getBaseHeight() {
		return this.mBaseHeight;
	}

	public void setWidth(final float pWidth) {
		this.mWidth = pWidth;
	}

	public void setHeight(final float pHeight) {
		this.mHeight = pHeight;
	}

	@Override
	public void reset() {
		super.reset();
		this.mWidth = this.mBaseWidth;
		this.mHeight = this.mBaseHeight;
		this.setScaleCenter(this.mWidth * 0.5f, this.mHeight * 0.5f);
		this.setRotationCenter(this.mWidth * 0.5f, this.mHeight * 0.5f);
	}
}
