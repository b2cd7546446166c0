// Stand-in for AndEngine (not the real engine): moves x and y.
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;

public class MoveModifier extends DoubleValueSpanShapeModifier {
	public MoveModifier(final float pDuration, final float pFromX, final float pToX, final float pFromY, final float pToY) {
		super(pDuration, pFromX, pToX, pFromY, pToY, null, null);
	}

	@Override
	protected void onSetValues(final IShape pShape, final float pPercentageDone, final float pX, final float pY) {
		pShape.setPosition(pX, pY);
	}
}
