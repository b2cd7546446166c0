/*
 * Particle initializer that gives each new particle a constant velocity aimed at a fixed target,
 * sized so the particle arrives after the given time.
 */
package com.valberia.bubblepop.control;

import org.anddev.andengine.entity.particle.Particle;
import org.anddev.andengine.entity.particle.modifier.BaseSingleValueInitializer;

public class MoveTargetInitializer extends BaseSingleValueInitializer{

	private final float mTargetX;
	private final float mTargetY;
    private final float mAnimationTime;
	
    public MoveTargetInitializer(float targetX, float targetY, float animationTime) { 
        super(0, 1);
        mTargetX = targetX;
        mTargetY = targetY;
        mAnimationTime = animationTime;
    }
    
    @Override
    public void onInitializeParticle(final Particle pParticle, float pRandom) {
        // Velocity is distance over time: a particle born at (100, 50) with target (60, 50) and a
        // time of 1 s gets (-40, 0). A time of zero yields infinite or NaN speeds.
        final float deltaX = (mTargetX - pParticle.getX());
        final float deltaY = (mTargetY - pParticle.getY());
        final float velocityX = deltaX / mAnimationTime;
        final float velocityY = deltaY / mAnimationTime;
        
        pParticle.setVelocity(velocityX, velocityY); 
    }
	
}
