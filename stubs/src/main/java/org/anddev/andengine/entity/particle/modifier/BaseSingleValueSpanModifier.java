// Stand-in for AndEngine (not the real engine): goes linearly from one value to another between two particle ages.
package org.anddev.andengine.entity.particle.modifier;

import org.anddev.andengine.entity.particle.Particle;

public abstract class BaseSingleValueSpanModifier implements IParticleModifier {
	private final float mFromValue;
	private final float mToValue;
	private final float mFromTime;
	private final float mToTime;

	public BaseSingleValueSpanModifier(final float pFromValue, final float pToValue, final float pFromTime, final float pToTime) {
		this.mFromValue = pFromValue;
		this.mToValue = pToValue;
		this.mFromTime = pFromTime;
		this.mToTime = pToTime;
	}

	@Override
	public void onInitializeParticle(final Particle pParticle) {
		this.onSetValue(pParticle, this.mFromValue);
	}

	/** Before fromTime the value stays at from; after toTime it stays at to. */
	@Override
	public void onUpdateParticle(final Particle pParticle) {
		final float age = pParticle.getLifeTime();
		if (age >= this.mFromTime) {
			final float span = this.mToTime - this.mFromTime;
			final float percentage = (span <= 0) ? 1 : Math.min(1, (age - this.mFromTime) / span);
			this.onSetValue(pParticle, this.mFromValue + (this.mToValue - this.mFromValue) * percentage);
		}
	}

	protected abstract void onSetValue(final Particle pParticle, final float pValue);
}
