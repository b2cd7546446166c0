// Stand-in for AndEngine (not the real engine): hands each new particle a random value in [min, max].
package org.anddev.andengine.entity.particle.modifier;

import org.anddev.andengine.entity.particle.Particle;
import org.anddev.andengine.util.MathUtils;

public abstract class BaseSingleValueInitializer implements IParticleInitializer {
	protected final float mMinValue;
	protected final float mMaxValue;

	public BaseSingleValueInitializer(final float pMinValue, final float pMaxValue) {
		this.mMinValue = pMinValue;
		this.mMaxValue = pMaxValue;
	}

	@Override
	public void onInitializeParticle(final Particle pParticle) {
		this.onInitializeParticle(pParticle, MathUtils.random(this.mMinValue, this.mMaxValue));
	}

	public abstract void onInitializeParticle(final Particle pParticle, final float pValue);
}
