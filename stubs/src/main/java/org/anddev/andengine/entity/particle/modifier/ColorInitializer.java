// Stand-in for AndEngine (not the real engine): start colour, fixed or each channel drawn in [min, max].
package org.anddev.andengine.entity.particle.modifier;

import org.anddev.andengine.entity.particle.Particle;
import org.anddev.andengine.util.MathUtils;

public class ColorInitializer implements IParticleInitializer {
	private final float mMinRed;
	private final float mMaxRed;
	private final float mMinGreen;
	private final float mMaxGreen;
	private final float mMinBlue;
	private final float mMaxBlue;

	public ColorInitializer(final float pRed, final float pGreen, final float pBlue) {
		this(pRed, pRed, pGreen, pGreen, pBlue, pBlue);
	}

	public ColorInitializer(final float pMinRed, final float pMaxRed, final float pMinGreen, final float pMaxGreen, final float pMinBlue, final float pMaxBlue) {
		this.mMinRed = pMinRed;
		this.mMaxRed = pMaxRed;
		this.mMinGreen = pMinGreen;
		this.mMaxGreen = pMaxGreen;
		this.mMinBlue = pMinBlue;
		this.mMaxBlue = pMaxBlue;
	}

	@Override
	public void onInitializeParticle(final Particle pParticle) {
		pParticle.setColor(MathUtils.random(this.mMinRed, this.mMaxRed), MathUtils.random(this.mMinGreen, this.mMaxGreen), MathUtils.random(this.mMinBlue, this.mMaxBlue));
	}
}
