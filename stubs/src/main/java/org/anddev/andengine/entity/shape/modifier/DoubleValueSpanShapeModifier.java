// Stand-in for AndEngine (not the real engine): moves two values (A and B) from their 'from' to their 'to' over the duration.
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.util.modifier.ease.IEaseFunction;

public abstract class DoubleValueSpanShapeModifier extends BaseShapeModifier {
	private final float mFromValueA, mToValueA, mFromValueB, mToValueB;

	public DoubleValueSpanShapeModifier(final float pDuration, final float pFromValueA, final float pToValueA, final float pFromValueB, final float pToValueB, final IShapeModifierListener pModifierListener, final IEaseFunction pEaseFunction) {
		super(pDuration, pModifierListener, pEaseFunction);
		this.mFromValueA = pFromValueA;
		this.mToValueA = pToValueA;
		this.mFromValueB = pFromValueB;
		this.mToValueB = pToValueB;
	}

	@Override
	protected void onStart(final IShape pShape) {
		this.onSetValues(pShape, 0, this.mFromValueA, this.mFromValueB);
	}

	@Override
	protected void onTick(final IShape pShape, final float pPercentageDone) {
		if (pPercentageDone >= 1) {
			this.onSetValues(pShape, 1, this.mToValueA, this.mToValueB);
		} else {
			this.onSetValues(pShape, pPercentageDone, this.mFromValueA + (this.mToValueA - this.mFromValueA) * pPercentageDone, this.mFromValueB + (this.mToValueB - this.mFromValueB) * pPercentageDone);
		}
	}

	protected abstract void onSetValues(final IShape pShape, final float pPercentageDone, final float pValueA, final float pValueB);
}
