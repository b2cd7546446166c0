// Stand-in for AndEngine (not the real engine): scales about the given point (it becomes the shape's scale centre).
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;

public class ScaleAtModifier extends ScaleModifier {
	private final float mScaleCenterX;
	private final float mScaleCenterY;

	public ScaleAtModifier(final float pDuration, final float pFromScale, final float pToScale, final float pScaleCenterX, final float pScaleCenterY) {
		this(pDuration, pFromScale, pToScale, pScaleCenterX, pScaleCenterY, null);
	}

	public ScaleAtModifier(final float pDuration, final float pFromScale, final float pToScale, final float pScaleCenterX, final float pScaleCenterY, final IShapeModifierListener pModifierListener) {
		super(pDuration, pFromScale, pToScale, pFromScale, pToScale, pModifierListener);
		this.mScaleCenterX = pScaleCenterX;
		this.mScaleCenterY = pScaleCenterY;
	}

	@Override
	protected void onSetValues(final IShape pShape, final float pPercentageDone, final float pScaleX, final float pScaleY) {
		pShape.setScaleCenter(this.mScaleCenterX, this.mScaleCenterY);
		super.onSetValues(pShape, pPercentageDone, pScaleX, pScaleY);
	}
}
