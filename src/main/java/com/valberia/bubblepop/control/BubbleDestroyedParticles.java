/*
 * Particle burst shown where a bubble is destroyed. It is a point emitter with a rate of 50 and a
 * limit of 50 live particles. Each particle gets a random velocity, a pull toward positive y, a
 * random rotation and a color. It then shrinks to almost nothing and expires once animationTime
 * has passed. setPosition moves the emitter onto a bubble, and setColor swaps the tint that new
 * particles receive.
 */
package com.valberia.bubblepop.control;

import com.valberia.bubblepop.BubblePop;
import com.valberia.bubblepop.bubbles.Bubble;
import com.valberia.bubblepop.utils.ResConst;
import com.valberia.bubblepop.utils.ResLib;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.entity.particle.ParticleSystem;
import org.anddev.andengine.entity.particle.emitter.PointParticleEmitter;
import org.anddev.andengine.entity.particle.modifier.AccelerationInitializer;
import org.anddev.andengine.entity.particle.modifier.ColorInitializer;
import org.anddev.andengine.entity.particle.modifier.ExpireModifier;
import org.anddev.andengine.entity.particle.modifier.RotationInitializer;
import org.anddev.andengine.entity.particle.modifier.ScaleModifier;
import org.anddev.andengine.entity.particle.modifier.VelocityInitializer;

public class BubbleDestroyedParticles extends ParticleSystem implements ResConst {
	private final float mAnimationTime;

	private ColorInitializer mColorInitializer;

	public BubbleDestroyedParticles(final float bubbleLen, final float animationTime) {
		super(new PointParticleEmitter(0, 0), 
			  50, 50, 50, 
			  ResLib.instance.getSharedTextureRegin(TEX_BUBBLE_PARTICLES).getTextureRegion(0));
		mAnimationTime = animationTime;

		this.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		// Speed grows with bubble size, e.g. bubbleLen 40 gives velocities within ±120 per axis
		// and an acceleration of 240 along y.
		final float maxSpeed = bubbleLen * 3f;
		this.addParticleInitializer(new VelocityInitializer(-maxSpeed, maxSpeed, -maxSpeed, maxSpeed));
		this.addParticleInitializer(new AccelerationInitializer(0, maxSpeed * 2f));
		this.addParticleInitializer(new RotationInitializer(0, 360));
		mColorInitializer = new ColorInitializer(1, 1, 1);
		this.addParticleInitializer(mColorInitializer);
		// Scale goes from 0.6 × screen factor down to 0.01 between time 0 and animationTime;
		// ExpireModifier then removes the particle at that same moment.
		this.addParticleModifier(new ScaleModifier(0.6f * BubblePop.sScaleFactor, 0.0100f, 0.0f, mAnimationTime));
		this.addParticleModifier(new ExpireModifier(mAnimationTime));
	}

	public void setPosition(final Bubble bubble) {
		final PointParticleEmitter emitter = (PointParticleEmitter)this.getParticleEmitter();
		// Puts the emitter at the horizontal center and three quarters of the way down the scaled
		// bubble; e.g. at (100, 200) with size 40×40 it becomes (120, 230).
		emitter.setCenter(bubble.getX() + bubble.getWidthScaled() / 2.0f, bubble.getY() + bubble.getHeightScaled() * 0.75f);
	}

	public float getAnimationTime() {
		return mAnimationTime;
	}

	public void setColor(final float r, final float g, final float b) {
		// The initializer is created with fixed values, so it is replaced rather than changed. The
		// old one is removed first so that only one color is applied.
		this.removeParticleInitializer(mColorInitializer);
		mColorInitializer = new ColorInitializer(r, g, b);
		this.addParticleInitializer(mColorInitializer);
	}
}
