// Stand-in for AndEngine (not the real engine): random start rotation in degrees.
package org.anddev.andengine.entity.particle.modifier;

import org.anddev.andengine.entity.particle.Particle;

public class RotationInitializer extends BaseSingleValueInitializer {
	public RotationInitializer(final float pMinRotation, final float pMaxRotation) {
		super(pMinRotation, pMaxRotation);
	}

	@Override
	public void onInitializeParticle(final Particle pParticle, final float pValue) {
		pParticle.setRotation(pValue);
	}
}
