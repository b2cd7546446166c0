/*
 * Builds the level-failed overlay: a pulsing title, a Quit button in the left half and a Retry
 * button in the right half. Each attach fades the title in and slides the buttons in from opposite
 * screen edges. Retry stays hidden when the level scene's isNeedCoin returns true. Quit, Retry and
 * Back all go through onButtonTouched. It accepts only the first exit per attach, plays the exit
 * animation, then runs the chosen action on the update thread after half a second.
 */
package com.valberia.bubblepop.dialog;

import android.opengl.GLES20;
import android.view.KeyEvent;

import com.valberia.bubblepop.BubblePop;
import com.valberia.bubblepop.GameLevelScene;
import com.valberia.bubblepop.gamescene.IGameScene;
import com.valberia.bubblepop.utils.ResLib;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.modifier.DelayModifier;
import org.anddev.andengine.entity.shape.modifier.FadeInModifier;
import org.anddev.andengine.entity.shape.modifier.FadeOutModifier;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.entity.shape.modifier.LoopShapeModifier;
import org.anddev.andengine.entity.shape.modifier.MoveXModifier;
import org.anddev.andengine.entity.shape.modifier.ParallelShapeModifier;
import org.anddev.andengine.entity.shape.modifier.ScaleModifier;
import org.anddev.andengine.entity.shape.modifier.SequenceShapeModifier;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.buffer.BufferObjectManager;
import org.anddev.andengine.util.modifier.IModifier;

public class LevelFailedDialog extends BaseGameDialog {
	private static final float BUTTON_ANIMATION_TIME = 0.5F;
	private static final float TITLE_TOP_MARGIN = 160.0f;
		
	private Sprite mTitle, mBtQuit, mBtRetry;

	private float mLeftButtonX, mRightButtonX;

	public LevelFailedDialog(IGameScene scene, Camera camera) {
		super(scene, camera);
	}

	@Override
	public void onCreate() {
		mTitle = new Sprite(0, 0, ResLib.instance.getTextureRegin(TEX_TEXT_LEVEL_FAILED));
		mTitle.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		mTitle.setScaleCenter(mTitle.getWidth() / 2, 0);
		mTitle.setScale(BubblePop.sScaleFactor);
		// Centering uses the unscaled width, which works because the scale center is the
		// horizontal middle of the sprite.
		mTitle.setPosition((mCamera.getWidth() - mTitle.getWidth()) / 2, TITLE_TOP_MARGIN * BubblePop.sScaleFactor);
		// Endless pulse: width grows to 1.1 times the scale factor and back, 1.6 seconds each way,
		// while height stays fixed.
		mTitle.addShapeModifier(new LoopShapeModifier(new SequenceShapeModifier(
				new ScaleModifier(1.6f, BubblePop.sScaleFactor, BubblePop.sScaleFactor * 1.1f, BubblePop.sScaleFactor, BubblePop.sScaleFactor),
				new ScaleModifier(1.6f, BubblePop.sScaleFactor * 1.1f, BubblePop.sScaleFactor, BubblePop.sScaleFactor, BubblePop.sScaleFactor))));
		mMenuScene.getTopLayer().addEntity(mTitle);

		final float buttonwidth = ResLib.instance.getTextureRegin(TEX_BUTTON_QUIT).getWidth() * BubblePop.sScaleFactor;
		final float buttonHeight = ResLib.instance.getTextureRegin(TEX_BUTTON_QUIT).getHeight() * BubblePop.sScaleFactor;
		// The gap is negative, so the buttons overlap in height. Example: a button 100 high gives
		// a gap of -60, so Retry's top sits 40 below Quit's.
		final float buttonsSpace = -buttonHeight * 0.6f;
		// Takes 60% of the free height between the title's bottom and the dialog's bottom (the ad
		// button excluded) as the space above the buttons.
		final float buttonsTopMargin = (getDialogHeight() - (2 * buttonHeight + buttonsSpace) - (mTitle.getY() + mTitle.getHeightScaled())) * 0.6f;
		final float buttonsTop = mTitle.getY() + mTitle.getHeightScaled() + buttonsTopMargin;

		// Centers each button in its half of the screen. Example: a width of 480 and a button 150
		// wide give (240 - 150) / 2 = 45 for Quit and 240 + 45 = 285 for Retry.
		mLeftButtonX = (mCamera.getWidth() / 2 - buttonwidth) / 2;
		mRightButtonX = mCamera.getWidth() / 2 + mLeftButtonX;

		mBtQuit = new Sprite(0, 0, ResLib.instance.getTextureRegin(TEX_BUTTON_QUIT)) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					onButtonTouched(mBtQuit, new Runnable() {
						@Override
						public void run() {
							// detach resumes the game through onDetach, so pauseGame must come
							// after it to leave the game paused while the scene finishes.
							LevelFailedDialog.this.detach();
							mGameScene.pauseGame();
							mGameScene.finishGameScene();
						}
					});
				}
				return true;
			}
		};
		mBtQuit.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		mBtQuit.setScaleCenter(0, 0);
		mBtQuit.setScale(BubblePop.sScaleFactor);
		mBtQuit.setPosition(mLeftButtonX, buttonsTop);
		mMenuScene.getTopLayer().addEntity(mBtQuit);
		mMenuScene.registerTouchArea(mBtQuit);

		mBtRetry = new Sprite(0, 0, ResLib.instance.getTextureRegin(TEX_BUTTON_RETRY)) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					// Restart the current level game
					onButtonTouched(mBtRetry, new Runnable() {
						@Override
						public void run() {
							LevelFailedDialog.this.detach();
							// The cast assumes the hosting scene is a GameLevelScene; onAttach
							// relies on the same cast.
							GameLevelScene gameLevel = (GameLevelScene) mGameScene;
							gameLevel.reloadLevel();
						}
					});
				}
				return true;
			}
		};
		mBtRetry.setScaleCenter(0, 0);
		mBtRetry.setScale(BubblePop.sScaleFactor);
		mBtRetry.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		mBtRetry.setPosition(mRightButtonX, buttonsTop + 1.0f * (buttonHeight + buttonsSpace));
		mMenuScene.getTopLayer().addEntity(mBtRetry);
		mMenuScene.registerTouchArea(mBtRetry);
	}

	@Override
	protected void onRelease() {
		BufferObjectManager bufferObjectManager = BufferObjectManager.getActiveInstance();
		// Only the title's vertex buffer is unloaded here.
		bufferObjectManager.unloadBufferObject(mTitle.getVertexBuffer());
	}

	@Override
	protected void onAttach() {
		super.onAttach();
		final GameLevelScene gameLevel = (GameLevelScene) mGameScene;

		mTitle.setAlpha(0);
		// Alpha is zeroed first so the fade-in starts from transparent on every attach.
		mTitle.addShapeModifier(new FadeInModifier(BUTTON_ANIMATION_TIME));

		// Clears any leftover slide-out from a previous close before the button is repositioned
		// off-screen at the right edge.
		mBtRetry.clearShapeModifiers();
		mBtRetry.setVisible(!gameLevel.isNeedCoin());
		mBtRetry.setPosition(mCamera.getWidth(), mBtRetry.getY());
		mBtRetry.setAlpha(0);
		// When the level needs a coin, Retry stays invisible and gets no slide-in.
		if (!gameLevel.isNeedCoin()) {
			mBtRetry.addShapeModifier(new ParallelShapeModifier(
					new IShapeModifier.IShapeModifierListener() {
						@Override
						public void onModifierFinished(
								IModifier<IShape> pShapeModifier, IShape pShape) {
							// Snaps to the exact resting x when the slide ends.
							mBtRetry.setPosition(mRightButtonX, mBtRetry.getY());
						}
					},
					new MoveXModifier(BUTTON_ANIMATION_TIME, mCamera.getWidth(), mRightButtonX),
					new FadeInModifier(BUTTON_ANIMATION_TIME)));
		}

		mBtQuit.clearShapeModifiers();
		// Starts fully off the left edge, one scaled width left of zero, so the slide enters from
		// outside the view.
		mBtQuit.setPosition(-mBtQuit.getWidthScaled(), mBtQuit.getY());
		mBtQuit.setAlpha(0);
		mBtQuit.addShapeModifier(new ParallelShapeModifier(
				new IShapeModifier.IShapeModifierListener() {
					@Override
					public void onModifierFinished(
							IModifier<IShape> pShapeModifier, IShape pShape) {
						mBtQuit.setPosition(mLeftButtonX, mBtQuit.getY());
					}
				},
				new MoveXModifier(BUTTON_ANIMATION_TIME, -mBtQuit.getWidthScaled(), mLeftButtonX),
				new FadeInModifier(BUTTON_ANIMATION_TIME)));
	}

	@Override
	protected void onDetach() {
		super.onDetach();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 响应返回键退出
		boolean handled;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A null button skips the press pulse. The key counts as handled even when
			// startClosing refuses it because an exit is already running.
			onButtonTouched(null, new Runnable() {
				@Override
				public void run() {
					detach();
					// Same order as the Quit button: pause again after detach resumes the game,
					// then finish.
					mGameScene.pauseGame();
					mGameScene.finishGameScene();
				}
			});
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	private void onButtonTouched(Sprite button, final Runnable handle) {
		// A touch or Back press during an exit already in progress does nothing, so the action
		// runs at most once per attach.
		if (!startClosing()) {
			return;
		}
		// Stops any slide-in still running so the slide-out below starts from the button's current
		// state.
		mBtRetry.clearShapeModifiers();
		mBtQuit.clearShapeModifiers();

		if (button != null) {
			// Press pulse lasting 0.5 seconds in total, which matches the delay before the action
			// runs.
			button.addShapeModifier(new SequenceShapeModifier(
					new ScaleModifier(0.2f, BubblePop.sScaleFactor, BubblePop.sScaleFactor * 1.05f, BubblePop.sScaleFactor * 0.9f, BubblePop.sScaleFactor * 1.1f),
					new ScaleModifier(0.2f, BubblePop.sScaleFactor * 1.05f, BubblePop.sScaleFactor, BubblePop.sScaleFactor * 1.1f, BubblePop.sScaleFactor * 0.9f),
					new ScaleModifier(0.1f, BubblePop.sScaleFactor, BubblePop.sScaleFactor * 1.02f, BubblePop.sScaleFactor * 0.9f, BubblePop.sScaleFactor * 1.05f)));
		}

		// 延时 DelayModifier 作用类似于 sleep
		mTitle.addShapeModifier(new DelayModifier(BUTTON_ANIMATION_TIME, new IShapeModifier.IShapeModifierListener() {
			@Override
			public void onModifierFinished(
					IModifier<IShape> pShapeModifier, IShape pShape) {
				// The delay is attached to the title, so it ends together with the half-second
				// title fade and button slides. The action then runs on the update thread, not
				// inside the modifier callback.
				BubblePop.instance.runOnUpdateThread(handle);
			}
		}));
		mTitle.addShapeModifier(new FadeOutModifier(BUTTON_ANIMATION_TIME));
		// Retry slides from its resting x out past the right edge. This also runs while Retry is
		// hidden, where it has no visible effect.
		mBtRetry.addShapeModifier(new ParallelShapeModifier(
				new MoveXModifier(BUTTON_ANIMATION_TIME, mRightButtonX, mCamera.getWidth()),
				new FadeOutModifier(BUTTON_ANIMATION_TIME)));
		mBtQuit.addShapeModifier(new ParallelShapeModifier(
				new MoveXModifier(BUTTON_ANIMATION_TIME, mLeftButtonX, -mBtQuit.getWidthScaled()),
				new FadeOutModifier(BUTTON_ANIMATION_TIME)));
		
	}
}
