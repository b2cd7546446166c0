// Stand-in for AndEngine (not the real engine): a timed shape modifier that notifies its listener once when done.
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.util.modifier.ease.IEaseFunction;

public abstract class BaseShapeModifier implements IShapeModifier {
	protected final float mDuration;
	protected final IShapeModifierListener mModifierListener;
	protected final IEaseFunction mEaseFunction;
	protected float mSecondsElapsed;
	private boolean mStarted;
	private boolean mFinished;

	public BaseShapeModifier(final float pDuration, final IShapeModifierListener pModifierListener, final IEaseFunction pEaseFunction) {
		this.mDuration = pDuration;
		this.mModifierListener = pModifierListener;
		this.mEaseFunction = pEaseFunction == null ? IEaseFunction.DEFAULT : pEaseFunction;
	}

	public float onUpdate(final float pSecondsElapsed, final IShape pShape) {
		if (this.mFinished) {
			return 0;
		}
		if (!this.mStarted) {
			this.mStarted = true;
			this.onStart(pShape);
		}
		final float used = Math.max(0, Math.min(pSecondsElapsed, this.mDuration - this.mSecondsElapsed));
		this.mSecondsElapsed += used;
		this.mFinished = this.mSecondsElapsed >= this.mDuration;
		// Ends exactly at 1 so values end exactly at their target.
		this.onTick(pShape, this.mFinished ? 1 : this.mEaseFunction.getPercentage(this.mSecondsElapsed, this.mDuration));
		if (this.mFinished && this.mModifierListener != null) {
			this.mModifierListener.onModifierFinished(this, pShape);
		}
		return used;
	}

	public boolean isFinished() {
		return this.mFinished;
	}

	public void reset() {
		this.mSecondsElapsed = 0;
		this.mStarted = false;
		this.mFinished = false;
	}

	/** Once, before the first tick of each run. */
	protected void onStart(final IShape pShape) {
	}

	/** Every update with the eased progress (1 on the last). */
	protected void onTick(final IShape pShape, final float pPercentageDone) {
	}
}
