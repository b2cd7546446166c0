// Stand-in for AndEngine (not the real engine): moves y.
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;

public class MoveYModifier extends SingleValueSpanShapeModifier {
	public MoveYModifier(final float pDuration, final float pFromY, final float pToY) {
		this(pDuration, pFromY, pToY, null);
	}

	public MoveYModifier(final float pDuration, final float pFromY, final float pToY, final IShapeModifierListener pModifierListener) {
		super(pDuration, pFromY, pToY, pModifierListener, null);
	}

	@Override
	protected void onSetInitialValue(final IShape pShape, final float pY) {
		pShape.setPosition(pShape.getX(), pY);
	}

	@Override
	protected void onSetValue(final IShape pShape, final float pPercentageDone, final float pY) {
		pShape.setPosition(pShape.getX(), pY);
	}
}
