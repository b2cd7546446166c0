// Stand-in for AndEngine (not the real engine): position, motion, transform, colour and modifiers of a shape.
package org.anddev.andengine.entity.shape;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.input.touch.TouchEvent;

public abstract class Shape extends Entity implements IShape {
	protected float mX;
	protected float mY;
	private final float mInitialX;
	private final float mInitialY;

	protected float mVelocityX, mVelocityY;
	protected float mAccelerationX, mAccelerationY;

	protected float mScaleX = 1, mScaleY = 1;
	protected float mScaleCenterX, mScaleCenterY;
	protected float mRotation;
	protected float mRotationCenterX, mRotationCenterY;

	protected float mRed = 1, mGreen = 1, mBlue = 1, mAlpha = 1;
	protected int mSourceBlendFunction = GL10.GL_ONE;
	protected int mDestinationBlendFunction = GL10.GL_ONE_MINUS_SRC_ALPHA;

	private final ArrayList<IShapeModifier> mShapeModifiers = new ArrayList<IShapeModifier>();

	public Shape(final float pX, final float pY) {
		this.mX = this.mInitialX = pX;
		this.mY = this.mInitialY = pY;
	}

	public abstract float getWidth();

	public abstract float getHeight();

	public abstract float getBaseWidth();

	public abstract float getBaseHeight();

	public float getX() {
		return this.mX;
	}

	public float getY() {
		return this.mY;
	}

	public void setPosition(final float pX, final float pY) {
		this.mX = pX;
		this.mY = pY;
	}

	public float getVelocityX() {
		return this.mVelocityX;
	}

	public float getVelocityY() {
		return this.mVelocityY;
	}

	public void setVelocityX(final float pVelocityX) {
		this.mVelocityX = pVelocityX;
	}

	public void setVelocityY(final float pVelocityY) {
		this.mVelocityY = pVelocityY;
	}

	public void setAccelerationY(final float pAccelerationY) {
		this.mAccelerationY = pAccelerationY;
	}

	public float getScaleX() {
		return this.mScaleX;
	}

	public void setScale(final float pScale) {
		this.mScaleX = this.mScaleY = pScale;
	}

	public void setScale(final float pScaleX, final float pScaleY) {
		this.mScaleX = pScaleX;
		this.mScaleY = pScaleY;
	}

	public void setScaleCenter(final float pScaleCenterX, final float pScaleCenterY) {
		this.mScaleCenterX = pScaleCenterX;
		this.mScaleCenterY = pScaleCenterY;
	}

	public void setScaleCenterY(final float pScaleCenterY) {
		this.mScaleCenterY = pScaleCenterY;
	}

	public float getRotation() {
		return this.mRotation;
	}

	/** In degrees, about the rotation centre. */
	public void setRotation(final float pRotation) {
		this.mRotation = pRotation;
	}

	public void setRotationCenter(final float pRotationCenterX, final float pRotationCenterY) {
		this.mRotationCenterX = pRotationCenterX;
		this.mRotationCenterY = pRotationCenterY;
	}

	public float getAlpha() {
		return this.mAlpha;
	}

	public void setAlpha(final float pAlpha) {
		this.mAlpha = pAlpha;
	}

	public void setColor(final float pRed, final float pGreen, final float pBlue) {
		this.mRed = pRed;
		this.mGreen = pGreen;
		this.mBlue = pBlue;
	}

	public void setColor(final float pRed, final float pGreen, final float pBlue, final float pAlpha) {
		this.setColor(pRed, pGreen, pBlue);
		this.mAlpha = pAlpha;
	}

	public void setBlendFunction(final int pSourceBlendFunction, final int pDestinationBlendFunction) {
		this.mSourceBlendFunction = pSourceBlendFunction;
		this.mDestinationBlendFunction = pDestinationBlendFunction;
	}

	public float getWidthScaled() {
		return this.getWidth() * this.mScaleX;
	}

	public float getHeightScaled() {
		return this.getHeight() * this.mScaleY;
	}

	/** Adds the modifier unless it is already running on this shape. */
	public void addShapeModifier(final IShapeModifier pShapeModifier) {
		if (!this.mShapeModifiers.contains(pShapeModifier)) {
			this.mShapeModifiers.add(pShapeModifier);
		}
	}

	/** Stops the modifier without notifying its listener. */
	public boolean removeShapeModifier(final IShapeModifier pShapeModifier) {
		return this.mShapeModifiers.remove(pShapeModifier);
	}

	public void clearShapeModifiers() {
		this.mShapeModifiers.clear();
	}

	/** Back to the constructor position and default transform and colour, at rest and without modifiers. */
	public void reset() {
		this.mX = this.mInitialX;
		this.mY = this.mInitialY;
		this.mVelocityX = this.mVelocityY = this.mAccelerationX = this.mAccelerationY = 0;
		this.mScaleX = this.mScaleY = 1;
		this.mRotation = 0;
		this.setScaleCenter(0, 0);
		this.setRotationCenter(0, 0);
		this.mRed = this.mGreen = this.mBlue = this.mAlpha = 1;
		this.mSourceBlendFunction = GL10.GL_ONE;
		this.mDestinationBlendFunction = GL10.GL_ONE_MINUS_SRC_ALPHA;
		this.mShapeModifiers.clear();
	}

	/** Motion (acceleration, then velocity), then modifiers. Listeners may add or remove modifiers meanwhile. */
	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		this.mVelocityX += this.mAccelerationX * pSecondsElapsed;
		this.mVelocityY += this.mAccelerationY * pSecondsElapsed;
		if (this.mVelocityX != 0 || this.mVelocityY != 0) {
			final float dX = this.mVelocityX * pSecondsElapsed;
			final float dY = this.mVelocityY * pSecondsElapsed;
			this.mX += dX;
			this.mY += dY;
			this.onManagedPositionChanged(dX, dY);
		}
		if (!this.mShapeModifiers.isEmpty()) {
			final IShapeModifier[] modifiers = this.mShapeModifiers.toArray(new IShapeModifier[this.mShapeModifiers.size()]);
			for (final IShapeModifier modifier : modifiers) {
				if (this.mShapeModifiers.contains(modifier)) {
					modifier.onUpdate(pSecondsElapsed, this);
					if (modifier.isFinished()) {
						this.mShapeModifiers.remove(modifier);
					}
				}
			}
		}
	}

	/** Called by the update with this update's move, after mX/mY include it. */
	protected void onManagedPositionChanged(final float pX, final float pY) {
	}

	/** Nothing is drawn: the hooks below only keep the draw sequence overridable. */
	@Override
	protected void onManagedDraw(final GL10 pGL, final Camera pCamera) {
		if (!this.isCulled(pCamera)) {
			this.onInitDraw(pGL);
			this.onApplyTransformations(pGL);
			this.onApplyVertices(pGL);
			this.drawVertices(pGL, pCamera);
		}
	}

	protected void onInitDraw(final GL10 pGL) {
	}

	protected void onApplyTransformations(final GL10 pGL) {
	}

	protected void onApplyVertices(final GL10 pGL) {
	}

	protected void drawVertices(final GL10 pGL, final Camera pCamera) {
	}

	/**
	 * This stub always returns false, while AndEngine culls a rectangular shape that lies outside
	 * the camera's bounds and skips drawing it.
	 */
	protected boolean isCulled(final Camera pCamera) {
		return false;
	}

	/** Local to scene: scale about the scale centre, rotate about the rotation centre, then move by (mX, mY). */
	public float[] convertLocalToSceneCoordinates(final float pX, final float pY) {
		final float x = this.mScaleCenterX + (pX - this.mScaleCenterX) * this.mScaleX - this.mRotationCenterX;
		final float y = this.mScaleCenterY + (pY - this.mScaleCenterY) * this.mScaleY - this.mRotationCenterY;
		final double r = Math.toRadians(this.mRotation);
		final float cos = (float) Math.cos(r), sin = (float) Math.sin(r);
		return new float[] { this.mX + this.mRotationCenterX + x * cos - y * sin, this.mY + this.mRotationCenterY + x * sin + y * cos };
	}

	public float[] convertSceneToLocalCoordinates(final float pX, final float pY) {
		return this.toLocal(pX, pY);
	}

	private float[] toLocal(final float pX, final float pY) {
		final float x = pX - this.mX - this.mRotationCenterX;
		final float y = pY - this.mY - this.mRotationCenterY;
		final double r = Math.toRadians(this.mRotation);
		final float cos = (float) Math.cos(r), sin = (float) Math.sin(r);
		final float rX = this.mRotationCenterX + x * cos + y * sin;
		final float rY = this.mRotationCenterY - x * sin + y * cos;
		return new float[] { this.mScaleCenterX + (rX - this.mScaleCenterX) / this.mScaleX, this.mScaleCenterY + (rY - this.mScaleCenterY) / this.mScaleY };
	}

	public float[] getSceneCenterCoordinates() {
		return this.convertLocalToSceneCoordinates(this.getWidth() * 0.5f, this.getHeight() * 0.5f);
	}

	/** True when the scene point lies on the transformed (moved, scaled, rotated) shape. */
	public boolean contains(final float pX, final float pY) {
		final float[] local = this.toLocal(pX, pY);
		return local[0] >= 0 && local[0] <= this.getWidth() && local[1] >= 0 && local[1] <= this.getHeight();
	}

	/** Overlap of the two axis-aligned boxes at (x, y) with scaled size (scale centres ignored). */
	public boolean collidesWith(final IShape pOtherShape) {
		final Shape other = (Shape) pOtherShape;
		// This stub also ignores rotation, while AndEngine's rectangle check compares the shapes'
		// transformed corners in scene coordinates.
		return this.mX < other.mX + other.getWidthScaled() && other.mX < this.mX + this.getWidthScaled()
				&& this.mY < other.mY + other.getHeightScaled() && other.mY < this.mY + this.getHeightScaled();
	}

	/** A plain shape does not consume touches. */
	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		return false;
	}
}
