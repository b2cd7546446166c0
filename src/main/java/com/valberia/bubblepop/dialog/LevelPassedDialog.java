/*
 * Shows the level-passed dialog. It has a pulsing title, the total score and best score, a row of
 * three stars and Quit, Replay and Continue buttons. onCreate builds and lays out every sprite
 * once, top to bottom, and registers the button touch areas. onAttach runs each time the dialog is
 * shown: it hides the stars and slides the buttons in from the screen edges. setResult saves the
 * level result locally and schedules the star animation. A button tap or the back key goes through
 * onButtonTouched, which animates everything out and then runs the chosen action on the update
 * thread.
 */
package com.valberia.bubblepop.dialog;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import android.view.KeyEvent;

import com.valberia.bubblepop.BubblePop;
import com.valberia.bubblepop.GameLevelScene;
import com.valberia.bubblepop.font.ScoreText;
import com.valberia.bubblepop.font.TexFont;
import com.valberia.bubblepop.gamescene.IGameScene;
import com.valberia.bubblepop.gamescore.LocalScoreHelper;
import com.valberia.bubblepop.gamescore.ScoreValue;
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
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.buffer.BufferObjectManager;
import org.anddev.andengine.util.modifier.IModifier;

public class LevelPassedDialog extends BaseGameDialog {

	/**
	 * Sizes both star arrays and the star-row layout. setResult indexes mStarts up to starCount,
	 * so starCount must lie between 0 and this value.
	 */
	private static final int STAR_COUNT = 3;
	/**
	 * Each star's zoom and fade lasts this long. Star i waits i * 2 * this before starting, so
	 * with 0.3 the three stars begin at 0, 0.6 and 1.2 seconds.
	 */
	protected static final float STAR_ANIMATION_TIME = 0.3f;
	/**
	 * Pause between setResult and the first star animation. The title sprite's modifier list is
	 * used as the timer.
	 */
	private static final float STAR_ANIMATION_DELAY_TIME = 1.0f;
	protected static final float STAR_SPACE = 15;
	private final static float TOTAL_SCORE_MARGIN = 5;
	private static final float SCORE_FONT_SCALE_FACTOR = 0.6f;
	private static final float TITLE_TOP_MARGIN = 80.0f;
	private static final float TITLE_SCORE_MARGIN = 10.0f;
	private static final float BUTTON_ANIMATION_TIME = 0.5f;
	private Sprite mTitle, mTitleScore, mTitleBestScore;
	private ScoreText mTotalScore, mBestScore;
	private Sprite mBtQuit, mBtReplay, mBtContinue;
	/**
	 * Resting X positions of the two button columns. They are computed in onCreate and serve as
	 * the end point of the slide-in and the start point of the slide-out.
	 */
	private float mLeftButtonX;
	private float mRightButtonX;
	/**
	 * Coloured stars, stacked exactly over the grey placeholders. They stay at alpha 0 until
	 * setResult fades in the earned ones.
	 */
	private final TiledSprite mStarts[] = new TiledSprite[STAR_COUNT];
	private final TiledSprite mGrayStarts[] = new TiledSprite[STAR_COUNT];

	public LevelPassedDialog(IGameScene gameScene, Camera camera) {
		super(gameScene, camera);
	}

	@Override
	public void onCreate() {
		// The sprite is created at the origin so its texture size is known before it is
		// positioned.
		mTitle = new Sprite(0, 0, ResLib.instance
				.getTextureRegin(TEX_TEXT_LEVEL_PASSED));
		mTitle.setBlendFunction(GL10.GL_SRC_ALPHA,
				GL11.GL_ONE_MINUS_SRC_ALPHA);
		// The scale centre sits at the middle of the top edge, so scaling grows the title evenly
		// left and right. That is why centring it with the unscaled width still puts it in the
		// middle.
		mTitle.setScaleCenter(mTitle.getWidth() / 2, 0);
		mTitle.setScale(BubblePop.sScaleFactor);
		mTitle.setPosition((mCamera.getWidth() - mTitle.getWidth()) / 2,
				TITLE_TOP_MARGIN * BubblePop.sScaleFactor);
		// Endless pulse: 1.6 s growing to 110 % of the global scale, then 1.6 s shrinking back.
		mTitle.addShapeModifier(new LoopShapeModifier(
				new SequenceShapeModifier(new ScaleModifier(1.6f,
						BubblePop.sScaleFactor, BubblePop.sScaleFactor * 1.1f,
						BubblePop.sScaleFactor, BubblePop.sScaleFactor),
						new ScaleModifier(1.6f, BubblePop.sScaleFactor * 1.1f,
								BubblePop.sScaleFactor, BubblePop.sScaleFactor,
								BubblePop.sScaleFactor))));
		mMenuScene.getTopLayer().addEntity(mTitle);

		final TexFont scoreDarkFont = ResLib.instance.getScoreDarkFont();
		final TexFont scoreLightFont = ResLib.instance.getScoreLightFont();

		// Each element below the title is placed from the previous element's Y plus its scaled
		// height plus a scaled margin. The creation order therefore matters.
		float scoreTitleTop = mTitle.getY() + mTitle.getHeightScaled()
				+ TITLE_SCORE_MARGIN * BubblePop.sScaleFactor;
		mTitleScore = new Sprite(0, 0, ResLib.instance
				.getTextureRegin(TEX_TITLE_SCORE_SMALL));
		mTitleScore.setScaleCenter(0, 0);
		mTitleScore.setScale(BubblePop.sScaleFactor);
		mTitleScore.setPosition(
				(mCamera.getWidth() - mTitleScore.getWidthScaled()) / 2,
				scoreTitleTop);
		mMenuScene.getTopLayer().addEntity(mTitleScore);

		// Re-centres itself horizontally on every update, so the text stays centred whenever its
		// width changes.
		mTotalScore = new ScoreText(scoreLightFont) {
			@Override
			protected void onManagedUpdate(float pSecondsElapsed) {
				super.onManagedUpdate(pSecondsElapsed);

				mTotalScore
						.setPosition(
								(mCamera.getWidth() - mTotalScore
										.getWidthScaled()) / 2, mTotalScore
										.getY());
			};
		};
		mTotalScore.setScaleCenter(0, 0);
		mTotalScore.setScale(BubblePop.sScaleFactor * SCORE_FONT_SCALE_FACTOR);
		// This X is only a starting value; the override above replaces it on the next update.
		mTotalScore.setPosition((mCamera.getWidth() - scoreDarkFont
				.getFontWidth() * mTotalScore.getScaleX()) / 2, mTitleScore
				.getY()
				+ mTitleScore.getHeightScaled() + TOTAL_SCORE_MARGIN
				* BubblePop.sScaleFactor);
		mMenuScene.getTopLayer().addEntity(mTotalScore);

		mTitleBestScore = new Sprite(0, 0, ResLib.instance
				.getTextureRegin(TEX_TITLE_BEST_SCORE_SMALL));
		mTitleBestScore.setScaleCenter(0, 0);
		mTitleBestScore.setScale(BubblePop.sScaleFactor);
		mTitleBestScore.setPosition(
				(mCamera.getWidth() - mTitleBestScore.getWidthScaled()) / 2,
				mTotalScore.getY() + mTotalScore.getHeightScaled()
						+ TITLE_SCORE_MARGIN * BubblePop.sScaleFactor);
		mMenuScene.getTopLayer().addEntity(mTitleBestScore);

		// Unlike the total score, this text does not re-centre itself; setResult centres it once
		// after setting its score.
		mBestScore = new ScoreText(scoreDarkFont);
		mBestScore.setScaleCenter(0, 0);
		mBestScore.setScale(BubblePop.sScaleFactor * SCORE_FONT_SCALE_FACTOR);
		mBestScore.setPosition((mCamera.getWidth() - scoreDarkFont
				.getFontWidth() * mBestScore.getScaleX()) / 2, mTitleBestScore
				.getY()
				+ mTitleBestScore.getHeightScaled() + TOTAL_SCORE_MARGIN
				* BubblePop.sScaleFactor);
		mMenuScene.getTopLayer().addEntity(mBestScore);

		for (int i = 0; i < mStarts.length; i++) {
			mGrayStarts[i] = new TiledSprite(0, 0,
					ResLib.instance
							.getTiledTextureRegin(TEX_STAR_BIG));
			// Every star shares one scale centre and scale, so all of them grow the same way.
			mGrayStarts[i].setScaleCenter(mGrayStarts[i].getWidth() / 2,
					mGrayStarts[i].getWidth() / 2);
			mGrayStarts[i].setScale(BubblePop.sScaleFactor);
			// Lays the three stars out as a centred row with STAR_SPACE gaps, in scaled sizes;
			// the last term undoes the centred scaling. With camera 480, width 60 and scale 1:
			// row = 180 + 30 = 210, giving X = 135, 210, 285.
			float posX = mCamera.getWidth() / 2
					- (mGrayStarts[i].getWidthScaled() * STAR_COUNT + STAR_SPACE
							* BubblePop.sScaleFactor * (STAR_COUNT - 1)) / 2
					+ (mGrayStarts[i].getWidthScaled() + STAR_SPACE
							* BubblePop.sScaleFactor)
					* i
					+ (mGrayStarts[i].getWidthScaled() - mGrayStarts[i]
							.getWidth()) / 2;
			// Places the row a scaled margin below the best score. The middle term offsets for
			// centred scaling, as the X term does.
			float posY = mBestScore.getY()
					+ mBestScore.getHeightScaled()
					+ (mGrayStarts[i].getHeightScaled() - mGrayStarts[i]
							.getHeight()) / 2 + TOTAL_SCORE_MARGIN
					* BubblePop.sScaleFactor;
			mGrayStarts[i].setPosition(posX, posY);
			// Tile 1 of the star texture is the placeholder look; the coloured stars keep their
			// initial tile.
			mGrayStarts[i].setCurrentTileIndex(1);
			mMenuScene.getTopLayer().addEntity(mGrayStarts[i]);

			// Created at the placeholder's exact position and scale, so fading it in looks like
			// the grey star lighting up.
			mStarts[i] = new TiledSprite(posX, posY,
					ResLib.instance
							.getTiledTextureRegin(TEX_STAR_BIG));
			mStarts[i].setScaleCenter(mGrayStarts[i].getWidth() / 2,
					mGrayStarts[i].getWidth() / 2);
			mStarts[i].setScale(BubblePop.sScaleFactor);
			mStarts[i].setBlendFunction(GL10.GL_SRC_ALPHA,
					GL11.GL_ONE_MINUS_SRC_ALPHA);
			mStarts[i].setAlpha(0.0f);
			mMenuScene.getTopLayer().addEntity(mStarts[i]);
		}

		// The Continue texture's size is used as the button size for the whole layout.
		float buttonwidth = ResLib.instance.getTextureRegin(
				TEX_BUTTON_CONTINUE).getWidth()
				* BubblePop.sScaleFactor;
		float buttonHeight = ResLib.instance.getTextureRegin(
				TEX_BUTTON_CONTINUE).getHeight()
				* BubblePop.sScaleFactor;

		// Negative spacing makes the stacked buttons overlap slightly
		float buttonsSpace = -buttonHeight * 0.45f;
		// Gives 85 % of the free height between the bottom of the star row and the dialog bottom
		// as space above the stack of three rows. Example: dialog 800, button height 100, spacing
		// -45, stack 210, star bottom 400 gives (800 - 210 - 400) * 0.85 = 161.5.
		float buttonsTopMargin = (getDialogHeight() - (3 * buttonHeight + 2 * buttonsSpace) - (mStarts[0].getY() + mStarts[0]
				.getHeightScaled())) * 0.85f;
		float buttonsTop = mStarts[0].getY() + mStarts[0].getHeightScaled()
				+ buttonsTopMargin;

		// Centres a button inside the left half of the screen; the right column uses the same
		// offset from the middle. With camera width 480 and button width 160: left = (240 - 160) /
		// 2 = 40, right = 280.
		mLeftButtonX = (mCamera.getWidth() / 2.0f - buttonwidth) / 2.0f;
		mRightButtonX = mCamera.getWidth() / 2.0f + mLeftButtonX;

		// Replay sits in the top row, right column. Quit sits in the second row, left column, and
		// Continue in the third row, right column. Each row is buttonHeight + buttonsSpace below
		// the one above.
		mBtReplay = new Sprite(0, 0, ResLib.instance
				.getTextureRegin(TEX_BUTTON_REPLAY)) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				// Acts only on ACTION_DOWN, but returns true for every event, so moves and lifts
				// inside the button are consumed too.
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					onButtonTouched(mBtReplay, new Runnable() {
						public void run() {
							detach();

							// The cast requires the dialog to have been built with a
							// GameLevelScene; any other IGameScene throws ClassCastException here.
							GameLevelScene gameLevel = (GameLevelScene) mGameScene;
							gameLevel.reloadLevel();
						}
					});
				}

				return true;
			}
		};
		mBtReplay.setScaleCenter(0, 0);
		mBtReplay.setScale(BubblePop.sScaleFactor);
		mBtReplay.setBlendFunction(GL10.GL_SRC_ALPHA,
				GL11.GL_ONE_MINUS_SRC_ALPHA);
		// Initial rest position; onAttach moves it off-screen and slides it back.
		mBtReplay.setPosition(mRightButtonX, buttonsTop);
		mMenuScene.getTopLayer().addEntity(mBtReplay);
		mMenuScene.registerTouchArea(mBtReplay);

		mBtQuit = new Sprite(0, 0, ResLib.instance
				.getTextureRegin(TEX_BUTTON_QUIT)) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					onButtonTouched(mBtQuit, new Runnable() {
						public void run() {
							detach();

							// The game is paused before the scene is finished.
							mGameScene.pauseGame();
							mGameScene.finishGameScene();
						}
					});
				}

				return true;
			};
		};
		mBtQuit.setBlendFunction(GL10.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		mBtQuit.setScaleCenter(0, 0);
		mBtQuit.setScale(BubblePop.sScaleFactor);
		mBtQuit.setPosition(mLeftButtonX,
				(buttonHeight + buttonsSpace) * 1 + buttonsTop);
		mMenuScene.getTopLayer().addEntity(mBtQuit);
		mMenuScene.registerTouchArea(mBtQuit);

		mBtContinue = new Sprite(0, 0, ResLib.instance
				.getTextureRegin(TEX_BUTTON_CONTINUE)) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					onButtonTouched(mBtContinue, new Runnable() {
						public void run() {
							detach();

							GameLevelScene gameLevel = (GameLevelScene) mGameScene;
							gameLevel.loadNextLevel();
						}
					});
				}

				return true;
			};
		};
		mBtContinue.setScaleCenter(0, 0);
		mBtContinue.setScale(BubblePop.sScaleFactor);
		mBtContinue.setBlendFunction(GL10.GL_SRC_ALPHA,
				GL11.GL_ONE_MINUS_SRC_ALPHA);
		mBtContinue.setPosition(mRightButtonX,
				(buttonHeight + buttonsSpace) * 2 + buttonsTop);
		mMenuScene.getTopLayer().addEntity(mBtContinue);
		mMenuScene.registerTouchArea(mBtContinue);
	};

	@Override
	protected void onRelease() {
		// Frees the title's vertex buffer through the engine's active buffer object manager.
		BufferObjectManager bufferObjectManager = BufferObjectManager
				.getActiveInstance();

		bufferObjectManager.unloadBufferObject(mTitle.getVertexBuffer());
	}

	@Override
	protected void onAttach() {
		super.onAttach();

		GameLevelScene gameLevel = (GameLevelScene) mGameScene;

		// Alpha is reset to 0 first so the fade-in runs from invisible on every show.
		mTitle.setAlpha(0.0f);
		mTitle.addShapeModifier(new FadeInModifier(BUTTON_ANIMATION_TIME));

		// Modifiers left over from a previous slide-out are cleared before the new slide-in
		// starts. Continue is shown and animated only when a next level exists.
		mBtContinue.setVisible(gameLevel.hasNexLevel());
		mBtContinue.clearShapeModifiers();
		mBtContinue.setPosition(mCamera.getWidth(), mBtContinue.getY());
		mBtContinue.setAlpha(0.0f);
		if (gameLevel.hasNexLevel()) {
			mBtContinue
					.addShapeModifier(new ParallelShapeModifier(
							new IShapeModifier.IShapeModifierListener() {
								@Override
								public void onModifierFinished(
										IModifier<IShape> pModifier,
										IShape pItem) {
									// When the slide finishes, the button snaps to the exact rest
									// X.
									mBtContinue.setPosition(mRightButtonX,
											mBtContinue.getY());
								}
							}, new MoveXModifier(BUTTON_ANIMATION_TIME,
									mCamera.getWidth(), mRightButtonX),
							new FadeInModifier(BUTTON_ANIMATION_TIME)));
		}

		mBtReplay.clearShapeModifiers();
		// Replay is hidden and not animated when isNeedCoin() is true.
		mBtReplay.setVisible(!gameLevel.isNeedCoin());
		mBtReplay.setPosition(mCamera.getWidth(), mBtReplay.getY());
		mBtReplay.setAlpha(0.0f);
		if (!gameLevel.isNeedCoin()) {
			mBtReplay.addShapeModifier(new ParallelShapeModifier(
					new IShapeModifier.IShapeModifierListener() {
						@Override
						public void onModifierFinished(
								IModifier<IShape> pModifier, IShape pItem) {
							mBtReplay.setPosition(mRightButtonX,
									mBtReplay.getY());
						}
					}, new MoveXModifier(BUTTON_ANIMATION_TIME,
							mCamera.getWidth(), mRightButtonX), new FadeInModifier(
							BUTTON_ANIMATION_TIME)));
		}

		mBtQuit.clearShapeModifiers();
		// Quit enters from just off the left edge, so its start X is its negative scaled width.
		mBtQuit.setPosition(-mBtQuit.getWidthScaled(), mBtQuit.getY());
		mBtQuit.setAlpha(0.0f);
		mBtQuit.addShapeModifier(new ParallelShapeModifier(
				new IShapeModifier.IShapeModifierListener() {
					@Override
					public void onModifierFinished(
							IModifier<IShape> pModifier, IShape pItem) {
						mBtQuit.setPosition(mLeftButtonX, mBtQuit.getY());
					}
				}, new MoveXModifier(BUTTON_ANIMATION_TIME,
						-mBtQuit.getWidthScaled(), mLeftButtonX),
				new FadeInModifier(BUTTON_ANIMATION_TIME)));

		// Hides the stars and drops their animations so a fresh setResult starts clean; only
		// setResult adds star modifiers.
		for (int i = 0; i < mStarts.length; i++) {
			mStarts[i].setAlpha(0.0f);
			mStarts[i].clearShapeModifiers();
		}
	}

	/**
	 * Adds nothing to the base class detach handling.
	 */
	@Override
	protected void onDetach() {
		super.onDetach();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isHandled = false;
		switch (keyCode) {
		// Back acts like Quit, but passes no button, so there is no press bounce.
		case KeyEvent.KEYCODE_BACK:
			onButtonTouched(null, new Runnable() {
				public void run() {
					detach();

					mGameScene.pauseGame();
					mGameScene.finishGameScene();
				}
			});
			isHandled = true;
			break;
		}

		// Other keys fall through to the base dialog.
		if (!isHandled) {
			isHandled = super.onKeyDown(keyCode, event);
		}

		return isHandled;
	}

	/**
	 * When startClosing() returns false the call does nothing: no animation starts and afterAction
	 * never runs.
	 */
	private void onButtonTouched(Sprite button, final Runnable afterAction) {
		if (!startClosing()) {
			return;
		}
		// Stops any slide-in still running, so the slide-out below starts from the rest positions
		// without a competing move.
		mBtContinue.clearShapeModifiers();
		mBtReplay.clearShapeModifiers();
		mBtQuit.clearShapeModifiers();
		if (button != null) {
			// Press bounce: two 0.2 s squash-and-stretch steps and a 0.1 s settle, 0.5 s in all.
			button.addShapeModifier(new SequenceShapeModifier(
					new ScaleModifier(0.2f, BubblePop.sScaleFactor,
							BubblePop.sScaleFactor * 1.05f,
							BubblePop.sScaleFactor * 0.9f,
							BubblePop.sScaleFactor * 1.1f),
					new ScaleModifier(0.2f, BubblePop.sScaleFactor * 1.05f,
							BubblePop.sScaleFactor, BubblePop.sScaleFactor
									* 1.1f, BubblePop.sScaleFactor * 0.9f),
					new ScaleModifier(0.1f, BubblePop.sScaleFactor,
							BubblePop.sScaleFactor * 1.02f, BubblePop.sScaleFactor
							* 0.9f, BubblePop.sScaleFactor * 1.05f)));
		}
		// The title's delay matches the slide-out length. afterAction therefore runs once the
		// buttons have left, and it runs on the update thread instead of inside the modifier
		// callback.
		mTitle.addShapeModifier(new DelayModifier(BUTTON_ANIMATION_TIME,
				new IShapeModifier.IShapeModifierListener() {
					@Override
					public void onModifierFinished(IModifier<IShape> pModifier,
							IShape pItem) {
						BubblePop.instance.runOnUpdateThread(afterAction);
					}
				}));

		mTitle.addShapeModifier(new FadeOutModifier(BUTTON_ANIMATION_TIME));
		// All three buttons slide off towards their own side, hidden ones included.
		mBtContinue.addShapeModifier(new ParallelShapeModifier(
				new MoveXModifier(BUTTON_ANIMATION_TIME, mRightButtonX,
						mCamera.getWidth()), new FadeOutModifier(
						BUTTON_ANIMATION_TIME)));
		mBtReplay.addShapeModifier(new ParallelShapeModifier(new MoveXModifier(
				BUTTON_ANIMATION_TIME, mRightButtonX, mCamera.getWidth()),
				new FadeOutModifier(BUTTON_ANIMATION_TIME)));
		mBtQuit.addShapeModifier(new ParallelShapeModifier(new MoveXModifier(
				BUTTON_ANIMATION_TIME, mLeftButtonX, -mBtQuit
						.getWidthScaled()), new FadeOutModifier(
				BUTTON_ANIMATION_TIME)));
	}

	/**
	 * Shows the score, keeps the higher best score and star count in local storage, and starts the
	 * star animation. Example: stored best 1200 with 2 stars and a new run of 900 with 3 stars
	 * shows 1200 and calls updateLevel(id, 900, 1200, 3).
	 */
	public void setResult(int levelID, int score, final int starCount) {
		// Reset clears the previous result before the new score is added.
		mTotalScore.reset();
		mTotalScore.addScore(score);
		ScoreValue lastScore = LocalScoreHelper.getLevelScore(levelID);
		if (lastScore != null) {
			mBestScore.setScore(score > lastScore.bestscore ? score
					: lastScore.bestscore);
			mBestScore.setPosition(
					(mCamera.getWidth() - mBestScore.getWidthScaled()) / 2,
					mBestScore.getY());
			LocalScoreHelper.updateLevel(levelID, score,
					score > lastScore.bestscore ? score : lastScore.bestscore,
					starCount > lastScore.stars ? starCount : lastScore.stars);
		} else {
			mBestScore.setScore(score);
			mBestScore.setPosition(
					(mCamera.getWidth() - mBestScore.getWidthScaled()) / 2,
					mBestScore.getY());
			LocalScoreHelper
					.passedLevel(levelID, score, score, starCount);
		}
		// The stars begin STAR_ANIMATION_DELAY_TIME after this call. The work is posted to the
		// update thread from the delay callback.
		mTitle.addShapeModifier(new DelayModifier(STAR_ANIMATION_DELAY_TIME,
				new IShapeModifier.IShapeModifierListener() {
					@Override
					public void onModifierFinished(IModifier<IShape> pModifier,
							IShape pItem) {
						BubblePop.instance.runOnUpdateThread(new Runnable() {
							public void run() {
								// Only the first starCount stars animate; the rest stay at alpha 0
								// over their grey placeholders.
								for (int i = 0; i < starCount; i++) {
									mStarts[i].setAlpha(0.0f);
									// Each star shrinks from 10 times the scale to normal size.
									// The listener plays the award sound when that shrink ends, so
									// with three stars the sounds land at 0.3, 0.9 and 1.5 s after
									// the delay.
									mStarts[i]
											.addShapeModifier(new SequenceShapeModifier(
													new IShapeModifier.IShapeModifierListener() {
														@Override
														public void onModifierFinished(
																IModifier<IShape> pModifier,
																IShape pItem) {
															ResLib.instance
																	.playSound(SOUND_STAR_AWARD);
														}
													},
													new DelayModifier(
															i
																	* STAR_ANIMATION_TIME
																	* 2), new ScaleModifier(
															STAR_ANIMATION_TIME,
															10.0f
																	* BubblePop.sScaleFactor,
															1.0f
																	* BubblePop.sScaleFactor)));
									// This second sequence runs alongside the scale one with the
									// same stagger, so each star fades in while it shrinks.
									mStarts[i]
											.addShapeModifier(new SequenceShapeModifier(
													new DelayModifier(
															i
																	* STAR_ANIMATION_TIME
																	* 2), new FadeInModifier(
															STAR_ANIMATION_TIME)));
								}
							}
						});
					}
				}));
	}
}
