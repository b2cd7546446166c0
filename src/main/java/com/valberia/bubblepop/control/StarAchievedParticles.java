/*
 * Particle effect for a star award: yellow particles burst from one point at random speeds,
 * shrinking, spinning and fading over a one-second life. It has no on/off control, so it keeps
 * emitting for as long as it is updated.
 */
package com.valberia.bubblepop.control;

import com.valberia.bubblepop.BubblePop;
import com.valberia.bubblepop.utils.ResConst;
import com.valberia.bubblepop.utils.ResLib;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.entity.particle.ParticleSystem;
import org.anddev.andengine.entity.particle.emitter.PointParticleEmitter;
import org.anddev.andengine.entity.particle.modifier.AlphaModifier;
import org.anddev.andengine.entity.particle.modifier.ColorInitializer;
import org.anddev.andengine.entity.particle.modifier.ExpireModifier;
import org.anddev.andengine.entity.particle.modifier.RotationInitializer;
import org.anddev.andengine.entity.particle.modifier.RotationModifier;
import org.anddev.andengine.entity.particle.modifier.ScaleModifier;
import org.anddev.andengine.entity.particle.modifier.VelocityInitializer;

/**
 * Burst from a single point.
 */
public class StarAchievedParticles extends ParticleSystem implements ResConst{


	private static final float ANIMATION_TIME_EFFECT = 1.0f;
	
	public StarAchievedParticles(float x, float y, float maxSpeed)
	{
		// The spawn rates, particle cap and texture region are the same as those of ShotParticles.
		super(new PointParticleEmitter(x, y), 100, 200, 400, 
				ResLib.instance.getSharedTextureRegin(TEX_BUBBLE_PARTICLES).getTextureRegion(2));
		
		//star particle system
		setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		addParticleInitializer(new RotationInitializer(0, 360));
		
		// Each axis speed is drawn independently from [-maxSpeed, maxSpeed], so the spread fills a
		// square rather than a circle.
		addParticleInitializer(new VelocityInitializer(-maxSpeed, maxSpeed, -maxSpeed, maxSpeed));
		// Red and green fixed at 1 with blue at 0 make every particle yellow.
		addParticleInitializer(new ColorInitializer(1.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f));
		
		// Each particle shrinks from the screen scale factor down to 0.1 over its first second,
		// the reverse of the growth in ShotParticles.
		addParticleModifier(new ScaleModifier(
				BubblePop.sScaleFactor, 0.1f, 0.0f, 1.0f));
		addParticleModifier(new RotationModifier(0f, 720f, 0, 1f));
		// Alpha goes from 1 to 0.5 across the one-second life, and then ExpireModifier removes the
		// particle at 1 s.
		addParticleModifier(new AlphaModifier(ANIMATION_TIME_EFFECT, 0.5f, 0, ANIMATION_TIME_EFFECT));
	    addParticleModifier(new ExpireModifier(ANIMATION_TIME_EFFECT));
	}
}
