/*
 * Shape modifier that eases a shape's vertical velocity, not its position, from one value to
 * another over a duration; how far the shape moves depends on how the shape applies that velocity
 * each frame. With the default ease, a duration of 1 s and values from 0 to 200, the velocity is
 * 100 halfway through. The constructors only fill in a null listener or the default ease.
 */
package com.valberia.bubblepop.control;

import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.entity.shape.modifier.SingleValueSpanShapeModifier;
import org.anddev.andengine.util.modifier.ease.IEaseFunction;

public class VelocityYModifier extends SingleValueSpanShapeModifier{

	public VelocityYModifier(float pDuration, float pFromY, float pToY) {
		this(pDuration, pFromY, pToY, null, IEaseFunction.DEFAULT);
	}
	
	public VelocityYModifier(float pDuration, float pFromY, float pToY, final IEaseFunction pEaseFunction) {
		this(pDuration, pFromY, pToY, null, pEaseFunction);
	}
	
	public VelocityYModifier(float pDuration, float pFromY, float pToY, final IShapeModifier.IShapeModifierListener pShapeModifierListener) {
		super(pDuration, pFromY, pToY, pShapeModifierListener, IEaseFunction.DEFAULT);
	}
	
	public VelocityYModifier(float pDuration, float pFromY, float pToY, final IShapeModifier.IShapeModifierListener pShapeModifierListener, final IEaseFunction pEaseFunction) {
		super(pDuration, pFromY, pToY, pShapeModifierListener, pEaseFunction);
	}

	/**
	 * This copy constructor backs clone, which returns a fresh instance with the same duration and
	 * span.
	 */
	protected VelocityYModifier(final VelocityYModifier pVelocityYModifier) {
		super(pVelocityYModifier);
	}
	
	@Override
	public VelocityYModifier clone() {
		return new VelocityYModifier(this);
	}

	@Override
	protected void onSetInitialValue(final IShape pShape, final float pVelocityY) {
		pShape.setVelocityY(pVelocityY); 
	}
	
	@Override
	protected void onSetValue(final IShape pShape, final float pPercentageDone, final float pVelocityY) {
		pShape.setVelocityY(pVelocityY);
	}

}
