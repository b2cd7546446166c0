/*
 * Background decoration of twenty water bubbles that rise, swell, fade in and out and sway
 * sideways, repeating in a loop. The class is a Shape with no size or vertices of its own. It acts
 * as a container that draws and updates its sprite array inside its own transform. Each bubble
 * gets a random start column, a start height in the lower half of the camera, an end height in the
 * upper third, a start delay and a scale. All of this is set once, from the constructor.
 */
package com.valberia.bubblepop.control;

import com.valberia.bubblepop.BubblePop;
import com.valberia.bubblepop.utils.ResConst;
import com.valberia.bubblepop.utils.ResLib;

import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.entity.shape.modifier.AlphaModifier;
import org.anddev.andengine.entity.shape.modifier.DelayModifier;
import org.anddev.andengine.entity.shape.modifier.LoopShapeModifier;
import org.anddev.andengine.entity.shape.modifier.MoveXModifier;
import org.anddev.andengine.entity.shape.modifier.MoveYModifier;
import org.anddev.andengine.entity.shape.modifier.ParallelShapeModifier;
import org.anddev.andengine.entity.shape.modifier.ScaleAtModifier;
import org.anddev.andengine.entity.shape.modifier.SequenceShapeModifier;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.vertex.RectangleVertexBuffer;

public class FloatingBubbles extends Shape implements ResConst {
	/**
	 * All sprites share one texture region and one vertex buffer.
	 */
	private static final int BUBBLE_COUNT = 20;
	
	private static final float ANIMATION_TIME_RISE = 5.0f;
	private static final float ANIMATION_TIME_FADE_IN = 0.5f;
	private static final float ANIMATION_TIME_SWING = 0.3f;
	
	private final Random mRandom = new Random();
	/**
	 * The camera size sets the bounds for the random start and end positions.
	 */
	private final Camera mCamera;
	private final Sprite[] mBubbles;
	
	public FloatingBubbles(final Camera camera) {
		super(0, 0);
		mCamera = camera;
		
		final TextureRegion texBubble = ResLib.instance.getTextureRegin(TEX_WATER_BUBBLE);
		// One vertex buffer is enough for all sprites because they share the same texture size.
		RectangleVertexBuffer vertexBuffer = ResLib.instance.getVertexBuffer(texBubble.getWidth(), texBubble.getHeight());
		mBubbles = new Sprite[BUBBLE_COUNT];
		for (int i = 0; i < mBubbles.length; i++) {
			mBubbles[i] = new Sprite(0, 0, texBubble, vertexBuffer);
		}
		init();
	}
	
	@Override
	protected void onManagedDraw(final GL10 pGL, final Camera pCamera) {
		this.onInitDraw(pGL);
		
		// Pushing the matrix and applying this shape's transform makes the child sprites move and
		// scale with the container; the pop restores the state for the rest of the scene.
		pGL.glPushMatrix();
		this.onApplyTransformations(pGL);

		for (int i = 0; i < mBubbles.length; i++) {
			final Sprite sprite = mBubbles[i];
			if (sprite != null) {
				sprite.onDraw(pGL, pCamera);
			}
		}
		pGL.glPopMatrix();
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		// super runs this container's own modifiers; each bubble's modifiers are then advanced by
		// the loop.
		super.onManagedUpdate(pSecondsElapsed);
		
		for (int i = 0; i < mBubbles.length; i++) {
			final Sprite sprite = mBubbles[i];
			if (sprite != null) {
				sprite.onUpdate(pSecondsElapsed);
			}
		}
	}
	
	/**
	 * With no geometry of its own, the container reports no collision, no size, no hit and no
	 * coordinate conversion.
	 */
	@Override
	public boolean collidesWith(IShape pOtherShape) {
		return false;
	}

	@Override
	public float getBaseHeight() {
		return 0;
	}

	@Override
	public float getBaseWidth() {
		return 0;
	}

	@Override
	public float[] getSceneCenterCoordinates() {
		return null;
	}

	@Override
	public float getHeight() {
		return 0;
	}

	@Override
	public float getWidth() {
		return 0;
	}

	@Override
	public boolean contains(float pX, float pY) {
		return false;
	}

	@Override
	public float[] convertLocalToSceneCoordinates(float pX, float pY) {
		return null;
	}

	@Override
	public float[] convertSceneToLocalCoordinates(float pX, float pY) {
		return null;
	}
	
	@Override
	protected void drawVertices(GL10 pGL, Camera pCamera) {}
	
	@Override
	protected void onApplyVertices(GL10 pGL) {}

	/**
	 * The container has no bounds to test against the camera, so it always draws; each bubble then
	 * handles its own drawing.
	 */
	@Override
	protected boolean isCulled(Camera pCamera) {
		return false;
	}
	
	private void init() {
		for (int i = 0; i < mBubbles.length; i++) {
			initBubble(mBubbles[i]);
		}
	}
	
	private void initBubble(final Sprite bubble) {
		// With a camera height of 480, startY falls in [240, 480) and endY in [0, 160). The
		// sideways sway is 48 × 0.05 = 2.4 px times the screen factor.
		final float startX = mCamera.getWidth() * mRandom.nextFloat();
		final float startY = mCamera.getHeight() / 2.0f * (1 + mRandom.nextFloat());
		final float endY = mCamera.getHeight() / 3.0f * mRandom.nextFloat();
		final float endX = startX + 48.0f * BubblePop.sScaleFactor * 0.05f;
		// A delay of 0 to 5 s spreads the bubbles out so they do not all rise together.
		final float startDelay = ANIMATION_TIME_RISE * mRandom.nextFloat();
		// The start scale is 0.5 to 1.0 times the screen factor, and the end scale is up to 30
		// percent larger.
		final float startScale = 0.5f * (1 + mRandom.nextFloat()) * BubblePop.sScaleFactor;
		final float endScale = startScale * (1 + 0.3f * mRandom.nextFloat());
		
		bubble.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		bubble.setPosition(startX, startY);
		bubble.setAlpha(0.0f);
		bubble.setScale(startScale);
		// After the delay, four loops run in parallel. The rise and the swell each take 5 s. The
		// alpha fades in over 0.5 s, holds for 5 − 1 = 4 s and fades out over 0.5 s, which also
		// totals 5 s, so the bubble is invisible when it jumps back to its start. The sway goes
		// out and back every 0.6 s.
		bubble.addShapeModifier(
				new SequenceShapeModifier(
						new DelayModifier(startDelay),
						new ParallelShapeModifier(new LoopShapeModifier(new MoveYModifier(ANIMATION_TIME_RISE, startY, endY)),
										          new LoopShapeModifier(new ScaleAtModifier(ANIMATION_TIME_RISE, startScale, endScale, bubble.getWidth() / 2.0f, bubble.getHeight() / 2.0f)),
																		new LoopShapeModifier(new SequenceShapeModifier(
																								new AlphaModifier(ANIMATION_TIME_FADE_IN, 0.0f, 1.0f),
																								new DelayModifier(ANIMATION_TIME_RISE - 2.0f * ANIMATION_TIME_FADE_IN),
																								new AlphaModifier(ANIMATION_TIME_FADE_IN, 1.0f, 0.0f))),
																		new LoopShapeModifier(
																				new SequenceShapeModifier(
																						new MoveXModifier(ANIMATION_TIME_SWING, startX, endX),
																						new MoveXModifier(ANIMATION_TIME_SWING, endX, startX))))));
	}
}
