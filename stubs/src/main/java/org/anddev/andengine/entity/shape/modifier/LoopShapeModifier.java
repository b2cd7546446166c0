// Stand-in for AndEngine (not the real engine): repeats its modifier forever, restarting it from its start values each pass.
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;

public class LoopShapeModifier implements IShapeModifier {
	private final IShapeModifier mShapeModifier;

	public LoopShapeModifier(final IShapeModifier pShapeModifier) {
		this.mShapeModifier = pShapeModifier;
	}

	public float onUpdate(final float pSecondsElapsed, final IShape pShape) {
		float used = 0;
		while (true) {
			final float pass = this.mShapeModifier.onUpdate(pSecondsElapsed - used, pShape);
			used += pass;
			if (!this.mShapeModifier.isFinished()) {
				break;
			}
			this.mShapeModifier.reset();
			if (pass <= 0) {
				break; // a pass that takes no time restarts on the next update
			}
		}
		return pSecondsElapsed;
	}

	public boolean isFinished() {
		return false;
	}

	public void reset() {
		this.mShapeModifier.reset();
	}
}
