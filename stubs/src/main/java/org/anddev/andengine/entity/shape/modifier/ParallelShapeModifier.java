// Stand-in for AndEngine (not the real engine): runs its modifiers side by side; done when all are done.
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;

public class ParallelShapeModifier implements IShapeModifier {
	private final IShapeModifierListener mModifierListener;
	private final IShapeModifier[] mShapeModifiers;
	private boolean mFinished;

	public ParallelShapeModifier(final IShapeModifier... pShapeModifiers) {
		this((IShapeModifierListener) null, pShapeModifiers);
	}

	public ParallelShapeModifier(final IShapeModifierListener pModifierListener, final IShapeModifier... pShapeModifiers) {
		this.mModifierListener = pModifierListener;
		this.mShapeModifiers = pShapeModifiers;
	}

	public float onUpdate(final float pSecondsElapsed, final IShape pShape) {
		if (this.mFinished) {
			return 0;
		}
		float used = 0;
		boolean allFinished = true;
		for (final IShapeModifier modifier : this.mShapeModifiers) {
			used = Math.max(used, modifier.onUpdate(pSecondsElapsed, pShape));
			allFinished &= modifier.isFinished();
		}
		if (allFinished) {
			this.mFinished = true;
			if (this.mModifierListener != null) {
				this.mModifierListener.onModifierFinished(this, pShape);
			}
		}
		return used;
	}

	public boolean isFinished() {
		return this.mFinished;
	}

	public void reset() {
		this.mFinished = false;
		for (final IShapeModifier modifier : this.mShapeModifiers) {
			modifier.reset();
		}
	}
}
