// Stand-in for AndEngine (not the real engine): runs its modifiers one after another; time left over by one goes to the next.
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;

public class SequenceShapeModifier implements IShapeModifier {
	private final IShapeModifierListener mModifierListener;
	private final IShapeModifier[] mShapeModifiers;
	private int mCurrentIndex;
	private boolean mFinished;

	public SequenceShapeModifier(final IShapeModifier... pShapeModifiers) {
		this((IShapeModifierListener) null, pShapeModifiers);
	}

	public SequenceShapeModifier(final IShapeModifierListener pModifierListener, final IShapeModifier... pShapeModifiers) {
		this.mModifierListener = pModifierListener;
		this.mShapeModifiers = pShapeModifiers;
	}

	public float onUpdate(final float pSecondsElapsed, final IShape pShape) {
		if (this.mFinished) {
			return 0;
		}
		float used = 0;
		while (this.mCurrentIndex < this.mShapeModifiers.length) {
			final IShapeModifier current = this.mShapeModifiers[this.mCurrentIndex];
			used += current.onUpdate(pSecondsElapsed - used, pShape);
			if (!current.isFinished()) {
				return used;
			}
			this.mCurrentIndex++;
		}
		this.mFinished = true;
		if (this.mModifierListener != null) {
			this.mModifierListener.onModifierFinished(this, pShape);
		}
		return used;
	}

	public boolean isFinished() {
		return this.mFinished;
	}

	public void reset() {
		this.mCurrentIndex = 0;
		this.mFinished = false;
		for (final IShapeModifier modifier : this.mShapeModifiers) {
			modifier.reset();
		}
	}
}
