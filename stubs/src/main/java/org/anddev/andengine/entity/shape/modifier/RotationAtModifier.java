// Stand-in for AndEngine (not the real engine): rotates (degrees) about the given point (it becomes the shape's rotation centre).
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;

public class RotationAtModifier extends SingleValueSpanShapeModifier {
	private final float mRotationCenterX;
	private final float mRotationCenterY;

	public RotationAtModifier(final float pDuration, final float pFromRotation, final float pToRotation, final float pRotationCenterX, final float pRotationCenterY) {
		super(pDuration, pFromRotation, pToRotation, null, null);
		this.mRotationCenterX = pRotationCenterX;
		this.mRotationCenterY = pRotationCenterY;
	}

	@Override
	protected void onSetInitialValue(final IShape pShape, final float pRotation) {
		this.onSetValue(pShape, 0, pRotation);
	}

	@Override
	protected void onSetValue(final IShape pShape, final float pPercentageDone, final float pRotation) {
		pShape.setRotationCenter(this.mRotationCenterX, this.mRotationCenterY);
		pShape.setRotation(pRotation);
	}
}
