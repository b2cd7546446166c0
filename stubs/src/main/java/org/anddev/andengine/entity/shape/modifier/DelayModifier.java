// Stand-in for AndEngine (not the real engine): does nothing for a while (a timer when given a listener).
package org.anddev.andengine.entity.shape.modifier;

public class DelayModifier extends BaseShapeModifier {
	public DelayModifier(final float pDuration) {
		this(pDuration, null);
	}

	public DelayModifier(final float pDuration, final IShapeModifierListener pModifierListener) {
		super(pDuration, pModifierListener, null);
	}
}
