/*
 * Bomb shot that carries a spark particle system drawn in the shot's local space. Sparks are
 * updated every frame but drawn only once the shot is ready, and firing adds an endless spin;
 * reset clears modifiers and particles so the shot can be reused.
 */
package com.valberia.bubblepop.bubbles;

import com.valberia.bubblepop.BubblePop;
import com.valberia.bubblepop.utils.ResLib;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.particle.ParticleSystem;
import org.anddev.andengine.entity.particle.emitter.PointParticleEmitter;
import org.anddev.andengine.entity.particle.modifier.ExpireModifier;
import org.anddev.andengine.entity.particle.modifier.RotationInitializer;
import org.anddev.andengine.entity.particle.modifier.ScaleModifier;
import org.anddev.andengine.entity.particle.modifier.VelocityInitializer;
import org.anddev.andengine.entity.shape.modifier.LoopShapeModifier;
import org.anddev.andengine.entity.shape.modifier.RotationAtModifier;

/**
 * bomb shot with a spark particle effect.
 *
 */
public class ShotBomb extends Shot {

    /**
     * Not attached to the scene, so it is updated and drawn only through the overrides below.
     */
    private final ParticleSystem mSparks; // bomb spark

    private static final float ANIMATION_TIME_BOMB_SPARK = 1.0f; // paticle animation

    public ShotBomb(float x, float y, float size, BubbleList bubbleList) {
        super(x, y, size, SHOT_BOMB, bubbleList);

        final float h = getHeightScaled();

        // setup spark
        final PointParticleEmitter particleEmitter = new PointParticleEmitter(h * 1.05f, 0);
        // Emits 50 particles per second from a point just past the shot's height, capped at 100
        // live particles; since each expires after 1 s, about 50 are alive at once.
        mSparks = new ParticleSystem(particleEmitter, 50, 50, 100, ResLib.instance.getSharedTextureRegin(TEX_BUBBLE_PARTICLES).getTextureRegion(1));
        // Velocity x and y are each drawn from -h/2 to h, so sparks mostly drift right and down.
        mSparks.addParticleInitializer(new VelocityInitializer(-h/2, h, -h/2, h));
        mSparks.addParticleInitializer(new RotationInitializer(0.0f, 360.0f));
        // Shrinks each spark from sScaleFactor to 0.01 over its first second, matching its 1 s
        // lifetime.
        mSparks.addParticleModifier(new ScaleModifier(BubblePop.sScaleFactor, 0.01f, 0, 1));
        mSparks.addParticleModifier(new ExpireModifier(ANIMATION_TIME_BOMB_SPARK));
    }

    @Override
    public void onShot() {
        super.onShot();
        // automatically rotating
        addShapeModifier(new LoopShapeModifier(new RotationAtModifier(0.5f, 0, 360, getWidth() / 2, getHeight() / 2)));
    }

    @Override
    protected void onManagedDraw(GL10 pGL, Camera pCamera) {
        // draw sparks once the shot is ready
        super.onManagedDraw(pGL, pCamera);
        if (isReady()) {
            pGL.glPushMatrix();
            onApplyTransformations(pGL);
            mSparks.onDraw(pGL, pCamera);
            pGL.glPopMatrix();
        }
    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {
        super.onManagedUpdate(pSecondsElapsed);
        // Sparks keep spawning even before the shot is ready; only their drawing waits for
        // isReady.
        mSparks.onUpdate(pSecondsElapsed);
    }

    @Override
    public void reset() {
        super.reset();
        clearShapeModifiers();
        // Drops existing particles so a reused shot does not show old sparks.
        mSparks.reset();
    }
}
