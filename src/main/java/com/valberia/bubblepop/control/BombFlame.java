/*
 * Draws a short explosion flash made of two sprites with the same texture: the flame itself and a
 * second sprite used as a shadow behind it. Calling init(x, y) clears old modifiers on both
 * sprites, centers them on the point and starts new parallel animations, so one instance can be
 * reused for each blast. The flame fades in and out while it spins and pulses in size. The shadow
 * fades to half alpha, spins the other way, and then grows to a large ring. The draw and update
 * overrides carry the shadow along, since it is only rendered and advanced through them.
 */
package com.valberia.bubblepop.control;

import com.valberia.bubblepop.BubblePop;
import com.valberia.bubblepop.utils.ResConst;
import com.valberia.bubblepop.utils.ResLib;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.shape.modifier.AlphaModifier;
import org.anddev.andengine.entity.shape.modifier.DelayModifier;
import org.anddev.andengine.entity.shape.modifier.LoopShapeModifier;
import org.anddev.andengine.entity.shape.modifier.ParallelShapeModifier;
import org.anddev.andengine.entity.shape.modifier.RotationAtModifier;
import org.anddev.andengine.entity.shape.modifier.ScaleAtModifier;
import org.anddev.andengine.entity.shape.modifier.SequenceShapeModifier;
import org.anddev.andengine.entity.sprite.Sprite;

public class BombFlame extends Sprite implements ResConst {
	private static final float ANIMATION_TIME_ROTATE_IN = 0.3f;
	private static final float ANIMATION_TIME_ROTATE_OUT = 0.2f;
	private static final float ANIMATION_TIME_FADEOUT = 0.2f;
	/**
	 * Used as the shadow's wait before it expands, and also counted in the total animation time.
	 */
	private static final float ANIMATION_TIME_SHADOW_DELAY = 0.5f;
	
	/**
	 * Second sprite drawn under the flame; it has its own modifiers, which onManagedUpdate
	 * advances.
	 */
	private final Sprite mShadow;
	
	public BombFlame() {
		super(0, 0, ResLib.instance.getTextureRegin(TEX_BOMB_FLAME),
				ResLib.instance.getVertexBuffer(ResLib.instance.getTextureRegin(TEX_BOMB_FLAME).getWidth(), ResLib.instance.getTextureRegin(TEX_BOMB_FLAME).getHeight()));
		// Alpha blending is needed so that the AlphaModifier fades actually show through.
		this.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		mShadow = new Sprite(0, 0, ResLib.instance.getTextureRegin(TEX_BOMB_FLAME),
				ResLib.instance.getVertexBuffer(ResLib.instance.getTextureRegin(TEX_BOMB_FLAME).getWidth(), ResLib.instance.getTextureRegin(TEX_BOMB_FLAME).getHeight()));
		mShadow.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
	}
	
	@Override
	protected void onManagedDraw(final GL10 pGL, final Camera pCamera) {
		// The shadow is drawn before super, so it ends up under the flame, and it uses its own
		// position and scale.
		mShadow.onDraw(pGL, pCamera);
		super.onManagedDraw(pGL, pCamera);
	}
	
	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);		
		// The shadow is not advanced anywhere else, so without this call its modifiers would never
		// run.
		mShadow.onUpdate(pSecondsElapsed);
	}
	
	public void init(final float x, final float y) {
		final float bombScale = 1.2f * BubblePop.sScaleFactor;
		final float shockScale = 0.5f * BubblePop.sScaleFactor;
		final float shadowScale = 5.0f * BubblePop.sScaleFactor;
		// The scales follow the global screen factor; the total time is 0.5 + 0.3 + 0.2 = 1.0 s.
		final float animationTime = ANIMATION_TIME_SHADOW_DELAY + ANIMATION_TIME_ROTATE_IN + ANIMATION_TIME_ROTATE_OUT;
		
		// Clearing first stops the modifiers of an earlier blast from still running on a reused
		// instance.
		this.clearShapeModifiers();
		this.setAlpha(0.0f);
		this.setScale(bombScale);
		// Turns the center point into a top-left position using the unscaled size, e.g. width 64
		// at x = 100 gives 68.
		this.setPosition(x - this.getWidth() / 2.0f, y - this.getHeight() / 2.0f);
		// Three animations run together: alpha 0 to 1 and back, 0.2 s each (0.4 s visible); a 360
		// degree spin every 0.3 s in a loop; and a scale shrink from 1.2 to 0.5 in 0.3 s, then
		// back up in 0.2 s (values before the screen factor).
		this.addShapeModifier(new ParallelShapeModifier(
				                    		new SequenceShapeModifier(
			                    							new AlphaModifier(ANIMATION_TIME_FADEOUT, 0.0f, 1.0f),
			                    							new AlphaModifier(ANIMATION_TIME_FADEOUT, 1.0f, 0.0f)),
			                    			new LoopShapeModifier(new RotationAtModifier(ANIMATION_TIME_ROTATE_IN, 0.0f, 360.0f, this.getWidth() / 2.0f, this.getHeight() / 2.0f)),
			                    			new SequenceShapeModifier(
			                    							new ScaleAtModifier(ANIMATION_TIME_ROTATE_IN, bombScale, shockScale, this.getWidth() / 2.0f, this.getHeight() / 2.0f),
					                				new ScaleAtModifier(ANIMATION_TIME_ROTATE_OUT, shockScale, bombScale, this.getWidth() / 2.0f, this.getHeight() / 2.0f))));
		
		mShadow.clearShapeModifiers();
		mShadow.setAlpha(0.0f);
		mShadow.setScale(shockScale);
		// The flame's size is used for the shadow's position and pivots too; this works because
		// both sprites use the same texture.
		mShadow.setPosition(x - this.getWidth() / 2.0f, y - this.getHeight() / 2.0f);
		// Alpha rises to 0.5 over 0.5 × 1.0 = 0.5 s, then fades out in 0.2 s. The shadow spins
		// -720 degrees every 0.3 s, opposite to the flame. It stays at scale 0.5 for 0.5 s, then
		// grows to 5.0 in 0.2 s.
		mShadow.addShapeModifier(new ParallelShapeModifier(
	                    		new SequenceShapeModifier(
                    							new AlphaModifier(0.5f * animationTime, 0.0f, 0.5f),
                    							new AlphaModifier(ANIMATION_TIME_FADEOUT, 0.5f, 0.0f)),
                    			new LoopShapeModifier(new RotationAtModifier(ANIMATION_TIME_ROTATE_IN, 0.0f, -720.0f, this.getWidth() / 2.0f, this.getHeight() / 2.0f)),
                    			new SequenceShapeModifier(
                    							new DelayModifier(ANIMATION_TIME_SHADOW_DELAY),
                    							new ScaleAtModifier(ANIMATION_TIME_ROTATE_OUT, shockScale, shadowScale, this.getWidth() / 2.0f, this.getHeight() / 2.0f))));
	}
}
