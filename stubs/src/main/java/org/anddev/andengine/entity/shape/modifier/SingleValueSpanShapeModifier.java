// Stand-in for AndEngine (not the real engine): moves one value from 'from' to 'to' over the duration.
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.util.modifier.ease.IEaseFunction;

public abstract class SingleValueSpanShapeModifier extends BaseShapeModifier {
	private final float mFromValue;
	private final float mToValue;

	public SingleValueSpanShapeModifier(final float pDuration, final float pFromValue, final float pToValue, final IShapeModifierListener pModifierListener, final IEaseFunction pEaseFunction) {
		super(pDuration, pModifierListener, pEaseFunction);
		this.mFromValue = pFromValue;
		this.mToValue = pToValue;
	}

	protected SingleValueSpanShapeModifier(final SingleValueSpanShapeModifier pModifier) {
		this(pModifier.mDuration, pModifier.mFromValue, pModifier.mToValue, pModifier.mModifierListener, pModifier.mEaseFunction);
	}

	@Override
	protected void onStart(final IShape pShape) {
		this.onSetInitialValue(pShape, this.mFromValue);
	}

	@Override
	protected void onTick(final IShape pShape, final float pPercentageDone) {
		this.onSetValue(pShape, pPercentageDone, pPercentageDone >= 1 ? this.mToValue : this.mFromValue + (this.mToValue - this.mFromValue) * pPercentageDone);
	}

	protected abstract void onSetInitialValue(final IShape pShape, final float pValue);

	protected abstract void onSetValue(final IShape pShape, final float pPercentageDone, final float pValue);
}
