/*
 * Particle effect that spawns colored particles on a circle and pulls each one in to the center
 * over its one-second life. It draws and advances only while switched on through switchOn and
 * switchOff, so one instance can stay in the scene and be reused.
 */
package com.valberia.bubblepop.control;

import com.valberia.bubblepop.BubblePop;
import com.valberia.bubblepop.utils.ResConst;
import com.valberia.bubblepop.utils.ResLib;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.particle.ParticleSystem;
import org.anddev.andengine.entity.particle.emitter.CircleParticleEmitter;
import org.anddev.andengine.entity.particle.modifier.AlphaModifier;
import org.anddev.andengine.entity.particle.modifier.ColorInitializer;
import org.anddev.andengine.entity.particle.modifier.ExpireModifier;
import org.anddev.andengine.entity.particle.modifier.RotationInitializer;
import org.anddev.andengine.entity.particle.modifier.RotationModifier;
import org.anddev.andengine.entity.particle.modifier.ScaleModifier;

public class ShotParticles extends ParticleSystem implements ResConst{

	private boolean mSwitch = false;
	private static final float ANIMATION_TIME_CHAIN_SHOT_EFFECT = 1.0f;
	
	public ShotParticles(float x, float y, float radius)
	{
		// Circle emitter at (x, y) with the given radius, followed by the minimum and maximum
		// spawn rates per second and the particle cap, using region index 2 of the shared particle
		// texture.
		super(new CircleParticleEmitter(x, y, radius), 100, 200, 400, 
				ResLib.instance.getSharedTextureRegin(TEX_BUBBLE_PARTICLES).getTextureRegion(2));
		
		// particles move from the circle toward its center
		setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		addParticleInitializer(new RotationInitializer(0, 360));
		// The target and travel time match the one-second expiry, so each particle reaches the
		// center just as it is removed.
		addParticleInitializer(new MoveTargetInitializer(x, y, ANIMATION_TIME_CHAIN_SHOT_EFFECT));
		// Red, green and blue are each picked between 0 and 1, which gives varied colors.
		addParticleInitializer(new ColorInitializer(0.0f, 1.0f, 0.0f, 1.0f, 0.0f, 1.0f));
		
		// Each particle grows from 0.1 to 1.5 times the screen scale factor over its first second.
		addParticleModifier(new ScaleModifier(
				0.1f, BubblePop.sScaleFactor * 1.5f, 0.0f, 1.0f));
		addParticleModifier(new RotationModifier(0f, 720f, 0, 1f));
		// The arguments are from-alpha, to-alpha, from-time and to-time, so alpha falls from 1 to
		// 0.5 over the one-second life.
		addParticleModifier(new AlphaModifier(ANIMATION_TIME_CHAIN_SHOT_EFFECT, 0.5f, 0, ANIMATION_TIME_CHAIN_SHOT_EFFECT));
	    addParticleModifier(new ExpireModifier(ANIMATION_TIME_CHAIN_SHOT_EFFECT));
	}

	public boolean isSwitchOn()
	{
		return mSwitch;
	}
	
	public void switchOn()
	{
		mSwitch = true;
	}

	public void switchOff()
	{
		mSwitch = false;
	}
	
	@Override
	protected void onManagedDraw(final GL10 pGL, final Camera pCamera) {
		// While the switch is off neither drawing nor updating runs, so emission and existing
		// particles freeze in place and resume on switchOn instead of being cleared.
		if(mSwitch)
			super.onManagedDraw(pGL, pCamera);
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		if(mSwitch)
			super.onManagedUpdate(pSecondsElapsed);
	}
}
