// Stand-in for AndEngine (not the real engine): alpha 1 to 0.
package org.anddev.andengine.entity.shape.modifier;

public class FadeOutModifier extends AlphaModifier {
	public FadeOutModifier(final float pDuration) {
		super(pDuration, 1, 0);
	}

	public FadeOutModifier(final float pDuration, final IShapeModifierListener pModifierListener) {
		super(pDuration, 1, 0, pModifierListener);
	}
}
