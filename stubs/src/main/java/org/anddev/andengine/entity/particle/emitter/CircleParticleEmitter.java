// Stand-in for AndEngine (not the real engine): particles appear at random points on a circle around the centre.
package org.anddev.andengine.entity.particle.emitter;

import org.anddev.andengine.util.MathUtils;

public class CircleParticleEmitter extends BaseParticleEmitter {
	protected final float mRadius;

	public CircleParticleEmitter(final float pCenterX, final float pCenterY, final float pRadius) {
		super(pCenterX, pCenterY);
		this.mRadius = pRadius;
	}

	@Override
	public void getPositionOffset(final float[] pOffset) {
		final double angle = MathUtils.random(0, (float) (2 * Math.PI));
		pOffset[0] = this.mCenterX + (float) (Math.cos(angle) * this.mRadius);
		pOffset[1] = this.mCenterY + (float) (Math.sin(angle) * this.mRadius);
	}
}
