/*
 * Draws a praise image as a sprite with a second, half-transparent copy of itself as a shadow, and
 * runs a short pop-up animation on both each time init is called. The shadow is not attached to
 * any scene: this sprite draws it first in onManagedDraw and advances it in onManagedUpdate. init
 * sets the scale, position and alpha of both sprites, then gives them parallel modifiers. Both
 * rise three scaled font heights over 2 s and swing sideways. The text pops in size and fades out
 * over its last 1.5 s, while the shadow grows to five times the target scale and fades out within
 * 0.8 s.
 */
package com.valberia.bubblepop.font;

import com.valberia.bubblepop.BubblePop;
import com.valberia.bubblepop.utils.ResConst;
import com.valberia.bubblepop.utils.ResLib;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.shape.modifier.AlphaModifier;
import org.anddev.andengine.entity.shape.modifier.DelayModifier;
import org.anddev.andengine.entity.shape.modifier.FadeOutModifier;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.entity.shape.modifier.LoopShapeModifier;
import org.anddev.andengine.entity.shape.modifier.MoveXModifier;
import org.anddev.andengine.entity.shape.modifier.MoveYModifier;
import org.anddev.andengine.entity.shape.modifier.ParallelShapeModifier;
import org.anddev.andengine.entity.shape.modifier.ScaleAtModifier;
import org.anddev.andengine.entity.shape.modifier.SequenceShapeModifier;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.modifier.ease.IEaseFunction;

public class PraiseText extends Sprite implements ResConst{
	/**
	 * Height in unscaled units that the texture is scaled to in init, before the global and
	 * per-call scale factors are applied.
	 */
	private static final float FONT_HEIGHT = 48f;

	private static final float ANIMATION_TIME_SHADOW_SCALE = 0.8f;
	private static final float ANIMATION_TIME_SHADOW_FADEOUT = 0.8f;
	/**
	 * The fade is delayed by 2 - 1.5 = 0.5 s, so the fade-out and the rise end at the same moment.
	 */
	private static final float ANIMATION_TIME_SCORE_UP = 2f;
	private static final float ANIMATION_TIME_SCORE_FADEOUT = 1.5f;
	private static final float ANIMATION_TIME_SCORE_SWING = 0.3f;
	private static final float ANIMATION_TIME_SCORE_SCALE = 0.3f;
	/**
	 * Drawn and updated only through this sprite's overrides, so it animates only while this
	 * sprite itself is drawn and updated.
	 */
	private final Sprite mShadow;

	public PraiseText(float pX, float pY, TextureRegion pTextureRegion) {
		super(pX, pY, pTextureRegion, ResLib.instance.getVertexBuffer(pTextureRegion.getWidth(), pTextureRegion.getHeight()));
		// The shadow uses the same texture region and a buffer of the same size, so it matches the
		// text exactly until its own scale and alpha diverge.
		mShadow = new Sprite(pX, pY, pTextureRegion, ResLib.instance.getVertexBuffer(pTextureRegion.getWidth(), pTextureRegion.getHeight()));
		// Alpha blending is needed for the fade and alpha modifiers to show as transparency.
		this.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		this.mShadow.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
	}

	@Override
	protected void onManagedDraw(GL10 pGL, Camera pCamera) {
		// The shadow is drawn before the text so it appears behind it.
		this.mShadow.onDraw(pGL, pCamera);
		super.onManagedDraw(pGL, pCamera);
	}
	
	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		// Without this call the shadow's modifiers would never advance.
		mShadow.onUpdate(pSecondsElapsed);
	}
	
	public void init(float x, float y, float scaleFactor) {
		float scaledFontHeight = FONT_HEIGHT * BubblePop.sScaleFactor;
		// Example: a 96-pixel-tall texture with sScaleFactor 1 and scaleFactor 1 gives 48 / 96 =
		// 0.5, so the text shows at 48 pixels.
		float targetScaleFactor = (FONT_HEIGHT / getHeight()) * BubblePop.sScaleFactor * scaleFactor;
		// Clearing first lets a reused instance restart cleanly instead of stacking a second set
		// of animations.
		this.clearShapeModifiers();
		this.setAlpha(1f);
		this.setScale(targetScaleFactor);
		this.setPosition(x, y);
		// The swing amplitude is 3% of the scaled font height, for example 0.03 * 48 = 1.44 pixels
		// at scale 1.
		float swingX = this.getX() + 0.03f * scaledFontHeight;
		// The swing repeats a 0.3 s move right and a 0.3 s move back. The pop scales from 0.2 to
		// 1.5 to 1.0 times the target over 0.6 s about the texture centre.
		this.addShapeModifier(new ParallelShapeModifier(
				new MoveYModifier(ANIMATION_TIME_SCORE_UP, this.getY(), this.getY() - 3 * scaledFontHeight),
				new SequenceShapeModifier(new DelayModifier(ANIMATION_TIME_SCORE_UP - ANIMATION_TIME_SCORE_FADEOUT), new FadeOutModifier(ANIMATION_TIME_SCORE_FADEOUT)),
				new LoopShapeModifier(
						new SequenceShapeModifier(
								new MoveXModifier(ANIMATION_TIME_SCORE_SWING, this.getX(), swingX),
								new MoveXModifier(ANIMATION_TIME_SCORE_SWING, swingX, this.getX()))),
				new SequenceShapeModifier(
						new ScaleAtModifier(ANIMATION_TIME_SCORE_SCALE, 0.2f * targetScaleFactor, 1.5f * targetScaleFactor, getWidth() / 2, getHeight() / 2), 
						new ScaleAtModifier(ANIMATION_TIME_SCORE_SCALE, 1.5f * targetScaleFactor, 1.0f * targetScaleFactor, getWidth() / 2, getHeight() / 2))
		));
		mShadow.clearShapeModifiers();
		mShadow.setAlpha(0.5f);
		mShadow.setPosition(x, y);
		mShadow.setScale(targetScaleFactor);
		// getX and getY equal the x and y just set, so the shadow starts its rise and swing in
		// step with the text.
		mShadow.addShapeModifier(new ParallelShapeModifier(
				new MoveYModifier(ANIMATION_TIME_SCORE_UP, this.getY(),	this.getY() - 3 * scaledFontHeight),
				new LoopShapeModifier(
						new SequenceShapeModifier(
								new MoveXModifier(ANIMATION_TIME_SCORE_SWING, this.getX(), swingX),
								new MoveXModifier(ANIMATION_TIME_SCORE_SWING, swingX, this.getX()))),
				new ScaleAtModifier(ANIMATION_TIME_SHADOW_SCALE, 0.2f * targetScaleFactor, 5f * targetScaleFactor, getWidth() / 2, getHeight() / 2), 
				new AlphaModifier(ANIMATION_TIME_SHADOW_FADEOUT, 0.5f, 0f, IEaseFunction.DEFAULT)
		));
	}
}
