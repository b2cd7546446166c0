// Stand-in for AndEngine (not the real engine): moves x.
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;

public class MoveXModifier extends SingleValueSpanShapeModifier {
	public MoveXModifier(final float pDuration, final float pFromX, final float pToX) {
		super(pDuration, pFromX, pToX, null, null);
	}

	@Override
	protected void onSetInitialValue(final IShape pShape, final float pX) {
		pShape.setPosition(pX, pShape.getY());
	}

	@Override
	protected void onSetValue(final IShape pShape, final float pPercentageDone, final float pX) {
		pShape.setPosition(pX, pShape.getY());
	}
}
