/*
 * Plays a short flame burst centered on a point. The sprite itself fades in while shrinking from
 * five times to half its size, then grows back to normal size as it fades out. A second sprite
 * with the same texture spins the opposite way and blows up from half size to five times as it
 * fades. That shadow sprite is drawn and updated by this class, underneath the flame, and init
 * must be called with the burst center each time the effect should play.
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

public class MineFlame extends Sprite implements ResConst{
	
	/**
	 * This second sprite uses the same texture and is driven only through this class's draw and
	 * update overrides.
	 */
	private final Sprite mShadow;

	public MineFlame()
	{
		super(0, 0, ResLib.instance.getTextureRegin(TEX_MINE_FLAME),
				ResLib.instance.getVertexBuffer(
						ResLib.instance.getTextureRegin(TEX_MINE_FLAME).getWidth(), 
						ResLib.instance.getTextureRegin(TEX_MINE_FLAME).getHeight()));
		this.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		mShadow = new Sprite(0, 0, ResLib.instance.getTextureRegin(TEX_MINE_FLAME),
				ResLib.instance.getVertexBuffer(
						ResLib.instance.getTextureRegin(TEX_MINE_FLAME).getWidth(), 
						ResLib.instance.getTextureRegin(TEX_MINE_FLAME).getHeight()));
		mShadow.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
	}
	
	private static final float ANIMATION_TIME_SHOW = 0.1f;
	private static final float ANIMATION_SHADOW_SHOW = 0.1f;
	private static final float ANIMATION_SHADOW_DELAY = 0.4f;

	private static final float ANIMATION_TIME_ROTATE_IN = 0.3f;
	private static final float ANIMATION_TIME_ROTATE_OUT = 0.2f;
	
	@Override
	protected void onManagedDraw(final GL10 pGL, final Camera pCamera) {

		mShadow.onDraw(pGL, pCamera);
		super.onManagedDraw(pGL, pCamera);
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		// The shadow's modifiers advance only through this call.
		mShadow.onUpdate(pSecondsElapsed);
	}

	public void init(float x, float y)
	{
		final float startAlpha = 0.0f, maxAlpha1 = 0.6f, maxAlpha2 = 0.5f;
		final float scaleSmall = 0.5f * BubblePop.sScaleFactor;
		final float scaleNormal = 1.0f * BubblePop.sScaleFactor;
		final float scaleLargge = 5.0f * BubblePop.sScaleFactor;
		
		// Removing the previous run's modifiers lets init be called again on the same object
		// without two animations fighting over alpha and scale.
		clearShapeModifiers();
		
		//flame---------------------------------
		this.setAlpha(startAlpha);
		this.setScale(scaleLargge);
		// Offsetting by half the unscaled size puts the texture's center on (x, y). The scale and
		// rotation modifiers pivot on that center, so the burst stays centered as it scales.
		this.setPosition(x - this.getWidth() / 2, y - this.getHeight() / 2);
		
		// Flame timeline: alpha rises from 0 to 0.6 over 0.3 s, holds for 0.1 s, then returns to 0
		// over 0.2 s, 0.6 s in all. Scale follows the same 0.3, 0.1 and 0.2 s steps from 5x to
		// 0.5x to 1x. A rotation of 120 degrees per 0.3 s loops alongside.
		this.addShapeModifier(new ParallelShapeModifier(
				new SequenceShapeModifier(
						new AlphaModifier(ANIMATION_TIME_ROTATE_IN, startAlpha, maxAlpha1),
						new DelayModifier(ANIMATION_TIME_SHOW),
						new AlphaModifier(ANIMATION_TIME_ROTATE_OUT, maxAlpha1, startAlpha)),
				new LoopShapeModifier(
						new RotationAtModifier(ANIMATION_TIME_ROTATE_IN, 0, 120, getWidth() / 2, getHeight() / 2)),
				new SequenceShapeModifier(
						new ScaleAtModifier(ANIMATION_TIME_ROTATE_IN, scaleLargge, scaleSmall, getWidth() / 2, getHeight() / 2),
						new DelayModifier(ANIMATION_TIME_SHOW),
						new ScaleAtModifier(ANIMATION_TIME_ROTATE_OUT, scaleSmall, scaleNormal, getWidth() / 2, getHeight() / 2))
					));
		
		
		//shadow---------------------------------
		mShadow.clearShapeModifiers();
		mShadow.setAlpha(startAlpha);
		mShadow.setScale(scaleSmall);
		mShadow.setPosition(x - this.getWidth() / 2, y - this.getHeight() / 2);
		
		// Shadow timeline: alpha rises to 0.5 over 0.4 s and then drops to 0 in 0.1 s. Meanwhile
		// the scale holds at 0.5x for 0.4 s and then grows to 5x in that last 0.1 s, while the
		// shadow rotates opposite to the flame.
		mShadow.addShapeModifier(new ParallelShapeModifier(
				new SequenceShapeModifier(
						new AlphaModifier(ANIMATION_SHADOW_DELAY, startAlpha, maxAlpha2),
						new AlphaModifier(ANIMATION_SHADOW_SHOW, maxAlpha2, startAlpha)),
				new LoopShapeModifier(
						new RotationAtModifier(ANIMATION_TIME_ROTATE_IN, 0, -120, getWidth() / 2, getHeight() / 2)),
				new SequenceShapeModifier(
						new DelayModifier(ANIMATION_SHADOW_DELAY),
						new ScaleAtModifier(ANIMATION_SHADOW_SHOW, scaleSmall, scaleLargge, getWidth() / 2, getHeight() / 2))
					));	
	}
}
