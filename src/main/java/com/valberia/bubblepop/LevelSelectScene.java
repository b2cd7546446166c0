/*
 * Runs the level-selection screen. Three layers hold a background, a vertically scrollable
 * LevelList of level nails, and a frame with fades, title, total score, coin counter, more-games
 * sprite and main-menu button, while a managed-entity list draws short-lived coins and messages on
 * top of them. Touches go through an Android GestureDetector whose listener drags the list, turns
 * flings into timed move animations and routes taps to level selection, and bounce animations pull
 * the list back between the top and bottom margins after drags and flings. Choosing an open level
 * either loads it at once or first flies one pooled coin per unit of its cost from the coin
 * counter to the nail. The mSelectedLevel flag blocks touches and Back while a load or exit
 * animation runs. onLoadScene builds the sprites and loadLevels builds the list, both before
 * onAttach, which dereferences them.
 */
package com.valberia.bubblepop;

import android.content.Context;
import android.opengl.GLES10;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.valberia.bubblepop.control.Coin;
import com.valberia.bubblepop.control.LevelList;
import com.valberia.bubblepop.control.VelocityYModifier;
import com.valberia.bubblepop.font.ScoreText;
import com.valberia.bubblepop.font.TexFont;
import com.valberia.bubblepop.gamescene.BaseGameScene;
import com.valberia.bubblepop.gamescene.IGameScene;
import com.valberia.bubblepop.leveldef.Level;
import com.valberia.bubblepop.leveldef.Levels;
import com.valberia.bubblepop.utils.BPHelper;
import com.valberia.bubblepop.utils.ResConst;
import com.valberia.bubblepop.utils.ResLib;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.layer.ILayer;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.Scene.IOnSceneTouchListener;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.modifier.DelayModifier;
import org.anddev.andengine.entity.shape.modifier.FadeInModifier;
import org.anddev.andengine.entity.shape.modifier.FadeOutModifier;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier.IShapeModifierListener;
import org.anddev.andengine.entity.shape.modifier.LoopShapeModifier;
import org.anddev.andengine.entity.shape.modifier.MoveXModifier;
import org.anddev.andengine.entity.shape.modifier.MoveYModifier;
import org.anddev.andengine.entity.shape.modifier.ParallelShapeModifier;
import org.anddev.andengine.entity.shape.modifier.ScaleAtModifier;
import org.anddev.andengine.entity.shape.modifier.ScaleModifier;
import org.anddev.andengine.entity.shape.modifier.SequenceShapeModifier;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.Debug;
import org.anddev.andengine.util.modifier.IModifier;

/**
 * Registers itself as the touch listener of the Scene it builds, so every scene touch reaches
 * onSceneTouchEvent.
 */
public class LevelSelectScene extends BaseGameScene implements IOnSceneTouchListener, ResConst {
	// ===========================================================
	// Constants
	// ===========================================================

	private static final float PAY_COIN_DELAY = 0.15f;

	/**
	 * Number of Coin sprites created up front in onLoadScene; getPooledCoin makes extra ones when
	 * the queue runs dry, and finished coins are offered back, so the queue can grow past this.
	 */
	private static final int RESERVED_COIN_CAPACITY = 10;
	private final Queue<Coin> mCoinPool = new LinkedList<Coin>();

	/**
	 * Vertical travel, in touch pixels, a fling must cover to count as a swipe up or down; shorter
	 * fast flings only bounce the list back.
	 */
	private static final float SWIPE_MIN_DISTANCE_DEFAULT = 50;
	/**
	 * Flings with a vertical speed under this many pixels per second are ignored by onFling and
	 * left to the release handling.
	 */
	private static final float SCROLL_VELOCITY_MIN_LIMIT = 500;

	/**
	 * The list's top edge rests this far, times sScaleFactor, from the screen top; a list pulled
	 * lower is bounced back up to it.
	 */
	private static final int LEVEL_LIST_TOP_MARGIN = 100;
	/**
	 * The list's bottom edge may not rise above camera height minus this, times sScaleFactor; a
	 * list pushed higher is bounced back down.
	 */
	private static final int LEVEL_LIST_BOTTOM_MARGIN = 200;
	private static final int LEVEL_MAINMENU_RIGHT_MARGIN = 10;
	private static final int LEVEL_TITLE_TOP_MARGIN = 10;

	private static final float TOTAL_SCORE_TITLE_MARGIN = 40;
	private static final float TOTAL_SCORE_MARGIN = 3;

	// ---------------------------------------------
	// Circle round movement
	// ---------------------------------------------
	private static final float DURATION_PER_DISTANCE_DEFAULT = 0.08f;
	/**
	 * Scales the bounce duration: with DURATION_PER_DISTANCE_DEFAULT, every 50 pixels of travel
	 * takes 0.08 * 0.32, about 0.026 seconds.
	 */
	private static final float CIRCLE_ROUND_DURATION_FACTOR = 0.32f;

	// ---------------------------------------------
	// Fling adjust velocity factors
	// ---------------------------------------------
	private static final float FLINE_VELOCITY_MIN_LIMIT = 1000;
	/**
	 * Fling speeds from 1000 to 4000 px/s are mapped linearly onto distance, duration and
	 * velocity; outside that range distance and velocity are clamped, the duration factor is not.
	 */
	private static final float FLINE_VELOCITY_MAX_LIMIT = FLINE_VELOCITY_MIN_LIMIT * 4;

	// ---------------------------------------------
	// Animation
	// ---------------------------------------------

	private static final float ANIMATION_TEXT_SCALE_TIME = 0.3f;
	/**
	 * Total on-screen life of a message; the fade-out fills its last ANIMATION_TEXT_FADEOUT_TIME
	 * seconds, so the text is fully grown and opaque from 0.3 to 1.5 seconds.
	 */
	private static final float ANIMATION_TEXT_SHOW_TIME = 2.0f;
	private static final float ANIMATION_TEXT_FADEOUT_TIME = 0.5f;

	// Font display
	private static final float SCORE_FONT_SCALE_FACTOR = 0.7f;

	private static final int DEFAULT_ENTITY_CAPACITY = 10;

	/**
	 * Length of the slides of title, nails and main-menu button, both in onAttach and on every
	 * exit path.
	 */
	private static final float DURATION_LOAD_SCENE_ANIMATION = 0.4f;

	// ===========================================================
	// Fields
	// ===========================================================

	// 3 layers for main scene
	private ILayer mLayerBg;
	/**
	 * Layers 0 to 2 are drawn in order, so the nails pass under the fades and buttons of the frame
	 * layer.
	 */
	private ILayer mLayerLevels;
	private ILayer mLayerFrame;

	private Sprite mBackground;
	private LevelList mLevelList;

	private TexFont mLevelNailNumberFont;

	private Sprite mLevelSelectTitle;
	private Sprite mTopFade;
	private Sprite mBottomFade;
	private Sprite mAdMoreGame;
	private Sprite mMainMenuButton;

	/**
	 * Sum of the best scores of open levels, recomputed on each attach.
	 */
	private ScoreText mTotalScore;

	/**
	 * Shown coin balance: onLevelSelected checks costs against it, showCoinAnimation decrements it
	 * per coin, and its value is copied back to BubblePop when the last coin lands.
	 */
	private ScoreText mCoinCount;
	/**
	 * Start point of every flying coin, set in onLoadScene just left of and slightly above the
	 * counter text.
	 */
	private float mCoinFromX;
	private float mCoinFromY;

	private Sprite mTitleTotalScore;
	private Scene mMainScene;

	/**
	 * Child scene played after a level is chosen; it is built in the constructor and loads its
	 * resources and scene from this scene's load methods.
	 */
	private GameLevelScene mGameLevelScene;

	/**
	 * Input lock: set when a level, Back or main menu is chosen, cleared in onAttach,
	 * onChildSceneFinished or when coins are short. While set, touches, taps, flings and drags are
	 * ignored.
	 */
	private boolean mSelectedLevel = false;

	// -----------------------------------------
	// Gesture detect
	// -----------------------------------------
	private GestureDetector mGestureDetector;
	/**
	 * True while a drag moves the list; afterScrollMovement uses it to bounce once the drag ends.
	 */
	private boolean mIsScrolling = false;
	/**
	 * Set by the gesture listener's onDown and cleared by taps, flings and finished drags; if it
	 * is still set on ACTION_UP nothing else has placed the list, so onSceneTouchEvent bounces it.
	 */
	private boolean mTouchDown = false;

	/**
	 * Loaded once in the constructor and reused by each LevelList built in loadLevels.
	 */
	private final Levels mLevels;

	/**
	 * Drawn and updated by the Scene subclass after its layers, so these appear above the frame;
	 * changes are normally queued in the two pending lists below and applied after the update
	 * loop, so listeners firing inside onUpdate do not alter the list being iterated.
	 */
	private final List<IEntity> mEntitiesManaged = new ArrayList<IEntity>(DEFAULT_ENTITY_CAPACITY);
	private final List<IEntity> mEntitiesToBeRemoved = new ArrayList<IEntity>();
	private final List<IEntity> mEntitiesToBeAdded = new ArrayList<IEntity>();

	/**
	 * Never added to a layer; only showTextMsg puts it on screen, through the managed list.
	 */
	private Sprite mTextNoMoreCoins;

	// ===========================================================
	// Constructors
	// ===========================================================
	public LevelSelectScene(IGameScene parentGameScene, Context context, Engine engine) {
		super(parentGameScene, context, engine);

		// Built before onLoadResources and onLoadScene, which forward to its own load methods.
		mGameLevelScene = new GameLevelScene(LevelSelectScene.this, BubblePop.instance, mEngine);

		mLevels = new Levels();
		mLevels.loadFromAsset(BubblePop.instance, "levels/level_list.def");
		mLevels.updateLevelsFromDatabase();
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	protected void onAttach() {
		// Attach current scene
		mEngine.setScene(mMainScene);

		// -------------------------------------
		// Load scene animation
		// -------------------------------------
		mLevelSelectTitle.addShapeModifier(new MoveYModifier(DURATION_LOAD_SCENE_ANIMATION, -1 * mLevelSelectTitle.getHeightScaled(), LEVEL_TITLE_TOP_MARGIN * BubblePop.sScaleFactor,
				new IShapeModifierListener() {
					@Override
					public void onModifierFinished(IModifier<IShape> pShapeModifier, IShape pShape) {
						// Once the title has landed it pulses forever between sScaleFactor and 1.1
						// times it, 1.6 seconds each way.
						mLevelSelectTitle.addShapeModifier(new LoopShapeModifier(new SequenceShapeModifier(new ScaleModifier(1.6f, BubblePop.sScaleFactor, BubblePop.sScaleFactor * 1.1f,
								BubblePop.sScaleFactor, BubblePop.sScaleFactor), new ScaleModifier(1.6f, BubblePop.sScaleFactor * 1.1f, BubblePop.sScaleFactor, BubblePop.sScaleFactor,
								BubblePop.sScaleFactor))));
					}
				}));

		// true slides the nails in; the exit paths pass false.
		mLevelList.addMoveXForLevelNails(DURATION_LOAD_SCENE_ANIMATION, true);

		// Slides from just past the right edge to a resting spot 10 scaled pixels from the right
		// edge.
		mMainMenuButton.addShapeModifier(new MoveXModifier(DURATION_LOAD_SCENE_ANIMATION, mCamera.getWidth(), mCamera.getWidth() - mMainMenuButton.getWidthScaled()
				- LEVEL_MAINMENU_RIGHT_MARGIN * BubblePop.sScaleFactor));

		// Only open levels count toward the total.
		int totalScore = 0;
		final Levels levels = mLevelList.getLevels();
		for (int i = 0; i < levels.getLevelCount(); i++) {
			final Level level = levels.getLevel(i);
			if (level.isLevelOpen()) {
				totalScore += level.getBestScore();
			}
		}
		// Reset before adding so the total from an earlier attach is not added on top.
		mTotalScore.setScore(0);
		mTotalScore.addScore(totalScore);

		mCoinCount.setScore(0);
		mCoinCount.addScore(BubblePop.instance.getCoinsNumber());

		// Re-enables input that a level choice or exit left locked.
		mSelectedLevel = false;

		// Drops a no-more-coins message that was still showing when the scene left.
		mEntitiesManaged.remove(mTextNoMoreCoins);

	}

	@Override
	protected void onClearScene() {
		if (mLevelList != null) {
			// After release the list is null, so loadLevels must run again before onAttach or
			// onDetach.
			mLevelList.release();
			mLevelList = null;
		}

		mGameLevelScene.clearScene();
		mMainScene = null;
	}

	@Override
	protected void onDetach() {
		// Puts title and button back off-screen so the next onAttach slides them in from there;
		// the title's X uses the unscaled width because its scale centre is its middle.
		mLevelSelectTitle.clearShapeModifiers();
		mLevelSelectTitle.setPosition((mCamera.getWidth() - mLevelSelectTitle.getWidth()) * 0.5f, -1 * mLevelSelectTitle.getHeightScaled());

		mMainMenuButton.setPosition(mCamera.getWidth(), mMainMenuButton.getY());

		// Save the Y position of the level list for when the scene is shown again
		BubblePop.instance.setLastLevelListY(mLevelList.getY());
	}

	@Override
	public void onChildSceneFinished() {
		// getLevelID is the 1-based ID that loadLevel passed, which ensureLastLevelVisible
		// expects.
		ensureLastLevelVisible(mGameLevelScene.getLevelID());
		mLevelList.updateLevelStatus();
		mSelectedLevel = false;
	}

	@Override
	protected void onLoadResources() {
		mGameLevelScene.loadResources();
	}

	@Override
	protected void onLoadScene() {
		// Subclasses Scene to draw and update the managed entities after the three layers.
		mMainScene = new Scene(3) {
			@Override
			protected void onManagedDraw(GL10 pGL, Camera pCamera) {
				super.onManagedDraw(pGL, pCamera);

				/* Draw all the managed entities. */
				for (int i = 0; i < mEntitiesManaged.size(); i++) {
					mEntitiesManaged.get(i).onDraw(pGL, pCamera);
				}
			}

			@Override
			protected void onManagedUpdate(float pSecondsElapsed) {
				super.onManagedUpdate(pSecondsElapsed);

				/*
				 * Update all the managed entities, then apply the pending
				 * removals and additions.
				 */
				for (int i = 0; i < mEntitiesManaged.size(); i++) {
					mEntitiesManaged.get(i).onUpdate(pSecondsElapsed);
				}

				// Removals go before additions, so a coin returned to the pool and reused within
				// the same frame is removed and then re-added, and stays drawn.
				if (mEntitiesToBeRemoved.size() > 0) {
					mEntitiesManaged.removeAll(mEntitiesToBeRemoved);
					mEntitiesToBeRemoved.clear();
				}

				if (mEntitiesToBeAdded.size() > 0) {
					mEntitiesManaged.addAll(mEntitiesToBeAdded);
					mEntitiesToBeAdded.clear();
				}
			}
		};

		// Get layers
		mLayerBg = mMainScene.getLayer(0);
		mLayerLevels = mMainScene.getLayer(1);
		mLayerFrame = mMainScene.getLayer(2);

		//
		// BACKGROUND LAYER
		// --- SpriteBackground
		mBackground = new Sprite(0, 0, ResLib.instance.getTextureRegin(TEX_BACKGROUND));
		// Scaled about the top-left corner so the scaled background still starts at 0,0.
		mBackground.setScaleCenter(0, 0);
		mBackground.setScale(BubblePop.sScaleFactor);
		mLayerBg.addEntity(mBackground);

		//
		// LEVEL LAYER
		// --- Font for the level nail numbers
		mLevelNailNumberFont = ResLib.instance.getScoreLightFont();

		//
		// FRAME LAYER
		//
		TextureRegion texAdMoreGames = ResLib.instance.getTextureRegin(TEX_AD_MORE_GAMES);
		// Bottom-edge sprite: any touch first ends a drag in progress, and only ACTION_DOWN opens
		// the browser through BPHelper, so one tap opens it once.
		mAdMoreGame = new Sprite(0, 0, texAdMoreGames) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				afterScrollMovement();
				if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN) {
					BPHelper.invokeWebBrowser();
				}
				return true;
			}

		};
		mAdMoreGame.setScaleCenter(0, 0);
		mAdMoreGame.setScale(BubblePop.sScaleFactor);
		mAdMoreGame.setPosition(0, mCamera.getHeight() - mAdMoreGame.getHeightScaled());
		mLayerFrame.addEntity(mAdMoreGame);
		mLayerFrame.registerTouchArea(mAdMoreGame);

		mTopFade = new Sprite(0, 0, ResLib.instance.getTextureRegin(TEX_SELECT_LEVEL_TOP_BG)) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// Do nothing;
				return true;
			}

		};
		mTopFade.setScaleCenter(0, 0);
		mTopFade.setScale(BubblePop.sScaleFactor);
		mTopFade.setPosition((mCamera.getWidth() - mTopFade.getWidthScaled()) * 0.5f, 0);
		mLayerFrame.addEntity(mTopFade);

		mBottomFade = new Sprite(0, 0, ResLib.instance.getTextureRegin(TEX_SELECT_LEVEL_BOTTOM_BG)) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// Do nothing;
				return true;
			}

		};
		mBottomFade.setScaleCenter(0, 0);
		mBottomFade.setScale(BubblePop.sScaleFactor);
		// Sits directly above the more-games sprite; the total score title and text, the coin
		// counter and the main-menu button are placed relative to its Y.
		mBottomFade.setPosition((mCamera.getWidth() - mBottomFade.getWidthScaled()) * 0.5f, mCamera.getHeight() - mAdMoreGame.getHeightScaled() - mBottomFade.getHeightScaled());
		mLayerFrame.addEntity(mBottomFade);

		mLevelSelectTitle = new Sprite(0, 0, ResLib.instance.getTextureRegin(TEX_TITLE_SELECT_LEVEL));
		mLevelSelectTitle.setScaleCenter(mLevelSelectTitle.getWidth() * 0.5f, 0);
		mLevelSelectTitle.setScale(BubblePop.sScaleFactor);
		// Starts above the screen, fully hidden; onAttach drops it in.
		mLevelSelectTitle.setPosition((mCamera.getWidth() - mLevelSelectTitle.getWidth()) * 0.5f, -1 * mLevelSelectTitle.getHeightScaled());
		mLayerFrame.addEntity(mLevelSelectTitle);

		mTitleTotalScore = new Sprite(0, 0, ResLib.instance.getTextureRegin(TEX_TITLE_TOTAL_SCORE));
		mTitleTotalScore.setScaleCenter(0, 0);
		mTitleTotalScore.setScale(BubblePop.sScaleFactor);
		mTitleTotalScore.setPosition((mCamera.getWidth() - mTitleTotalScore.getWidthScaled()) * 0.5f, mBottomFade.getY() + TOTAL_SCORE_TITLE_MARGIN * BubblePop.sScaleFactor);
		mLayerFrame.addEntity(mTitleTotalScore);

		// Re-centred on every update so it stays centred as its width changes with the score.
		mTotalScore = new ScoreText(ResLib.instance.getScoreDarkFont()) {
			@Override
			protected void onManagedUpdate(float pSecondsElapsed) {
				super.onManagedUpdate(pSecondsElapsed);
				mTotalScore.setPosition((mCamera.getWidth() - mTotalScore.getWidthScaled()) / 2, mTotalScore.getY());
			}
		};
		mTotalScore.setScaleCenter(0, 0);
		mTotalScore.setScale(SCORE_FONT_SCALE_FACTOR * BubblePop.sScaleFactor);
		mTotalScore.setPosition((mCamera.getWidth() - mTotalScore.getWidthScaled()) / 2, mTitleTotalScore.getY() + mTitleTotalScore.getHeightScaled() + TOTAL_SCORE_MARGIN
				* BubblePop.sScaleFactor);
		mLayerFrame.addEntity(mTotalScore);

		mCoinCount = new ScoreText(ResLib.instance.getScoreDarkFont(), "x");
		mCoinCount.setScaleCenter(0, 0);
		mCoinCount.setScale(SCORE_FONT_SCALE_FACTOR * BubblePop.sScaleFactor);
		// Offsets are in unscaled pixels, multiplied by sScaleFactor like the other positions.
		mCoinCount.setPosition(38 * BubblePop.sScaleFactor, mBottomFade.getY() + mBottomFade.getHeightScaled() - 60 * BubblePop.sScaleFactor);
		mLayerFrame.addEntity(mCoinCount);

		// Pre-fills the coin pool; each coin gets standard alpha blending so its fades show.
		for (int i = 0; i < RESERVED_COIN_CAPACITY; i++) {
			final Coin coin = new Coin(0, 0);
			coin.setBlendFunction(GLES10.GL_SRC_ALPHA, GLES10.GL_ONE_MINUS_SRC_ALPHA);
			mCoinPool.offer(coin);
		}

		mCoinFromX = 16 * BubblePop.sScaleFactor;
		mCoinFromY = mCoinCount.getY() - 4 * BubblePop.sScaleFactor;

		// Main-menu press: a three-step squash and stretch of about 0.66 seconds, then the same
		// slide-out as Back, then finishGameScene once the title has left.
		mMainMenuButton = new Sprite(0, 0, ResLib.instance.getTextureRegin(TEX_BUTTON_MAINMENU)) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				afterScrollMovement();
				if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN) {
					// As with Back, the flag blocks level taps during the exit animation.
					mSelectedLevel = true;
					// Play animation and back to Main menu
					BubblePop.instance.runOnUpdateThread(new Runnable() {
						@Override
						public void run() {
							// Clears the slide-in in case it is still running.
							mMainMenuButton.clearShapeModifiers();
							mMainMenuButton.addShapeModifier(new SequenceShapeModifier(new IShapeModifierListener() {
								@Override
								public void onModifierFinished(IModifier<IShape> pShapeModifier, IShape pShape) {
									BubblePop.instance.runOnUpdateThread(new Runnable() {

										@Override
										public void run() {
											mLevelSelectTitle.clearShapeModifiers();
											mLevelSelectTitle.addShapeModifier(new MoveYModifier(DURATION_LOAD_SCENE_ANIMATION, LEVEL_TITLE_TOP_MARGIN * BubblePop.sScaleFactor, -1
													* mLevelSelectTitle.getHeightScaled(), new IShapeModifierListener() {
												@Override
												public void onModifierFinished(IModifier<IShape> pShapeModifier, IShape pShape) {
													BubblePop.instance.runOnUpdateThread(new Runnable() {
														@Override
														public void run() {
															finishGameScene(); // Finish LevelSelectScene
														}
													});
												}
											}));
											mLevelList.addMoveXForLevelNails(DURATION_LOAD_SCENE_ANIMATION, false);
											mMainMenuButton.addShapeModifier(new MoveXModifier(DURATION_LOAD_SCENE_ANIMATION, mMainMenuButton.getX(), mCamera.getWidth()));
										}
									});

								}
							}, new ScaleModifier(0.24f, BubblePop.sScaleFactor, BubblePop.sScaleFactor * 1.05f, BubblePop.sScaleFactor * 0.9f, BubblePop.sScaleFactor * 1.1f), new ScaleModifier(
									0.22f, BubblePop.sScaleFactor * 1.05f, BubblePop.sScaleFactor, BubblePop.sScaleFactor * 1.1f, BubblePop.sScaleFactor * 0.9f), new ScaleModifier(
									0.20f, BubblePop.sScaleFactor, BubblePop.sScaleFactor * 1.02f, BubblePop.sScaleFactor * 0.9f, BubblePop.sScaleFactor * 1.05f)));
						}
					});
				}
				return true;
			}

		};
		// Scaled about its left middle, so the squash stretches to the right and about its
		// vertical centre.
		mMainMenuButton.setScaleCenter(0, mMainMenuButton.getHeight() * 0.5f);
		mMainMenuButton.setScale(BubblePop.sScaleFactor);
		// Starts just off the right edge; onAttach slides it in.
		mMainMenuButton.setPosition(mCamera.getWidth(), mBottomFade.getY() + (mBottomFade.getHeightScaled() - mMainMenuButton.getHeight()) * 0.5f);
		mLayerFrame.addEntity(mMainMenuButton);

		mTextNoMoreCoins = new Sprite(0, 0, ResLib.instance.getTextureRegin(TEX_TEXT_NO_MORE_COINS));

		mLayerFrame.registerTouchArea(mMainMenuButton);

		mMainScene.setOnSceneTouchListener(this);

		// Finished load scene, and then we can load game level scene
		mGameLevelScene.loadScene();
	}

	@Override
	protected void onUnloadResources() {
		mGameLevelScene.unloadResources();
	}

	@Override
	public Scene getScene() {
		return mMainScene;
	}

	/**
	 * Every touch is fed to the detector; the release handling below then settles the list when no
	 * fling or tap did.
	 */
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		// Swallows everything while a level load or exit is running.
		if (mSelectedLevel) {
			return true;
		}

		if (mGestureDetector == null) {
			// Created on first touch; the listener's 50-pixel threshold decides between swipe and
			// bounce.
			mGestureDetector = new GestureDetector(new InnerOnGestureDetectorListener(SWIPE_MIN_DISTANCE_DEFAULT));
		}

		boolean action = mGestureDetector.onTouchEvent(pSceneTouchEvent.getMotionEvent());

		// On release, bring the level list back inside its bounds
		if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_UP) {
			// After a drag this clears mTouchDown and bounces, so the check below does not bounce
			// a second time.
			afterScrollMovement();

			// mTouchDown is still set when neither a fling nor a drag took over, so the list gets
			// one bounce check.
			if (mTouchDown) {
				mTouchDown = false;
				circleRoundMovement();
			}
		}

		return action;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A running level gets the key first; only if it declines is the key handled here.
		if (mGameLevelScene != null && mGameLevelScene.isAttached() && mGameLevelScene.onKeyDown(keyCode, event)) {
			return true;
		}
		if (isAttached() && keyCode == KeyEvent.KEYCODE_BACK) {
			// A second Back during the exit animation is consumed without restarting it.
			if (mSelectedLevel) {
				return true;
			}
			mSelectedLevel = true;

			// Same slide-out as the main-menu button; finishGameScene runs only after the title
			// has left the screen.
			BubblePop.instance.runOnUpdateThread(new Runnable() {
				@Override
				public void run() {
					mLevelSelectTitle.clearShapeModifiers();
					mLevelSelectTitle.addShapeModifier(new MoveYModifier(DURATION_LOAD_SCENE_ANIMATION, LEVEL_TITLE_TOP_MARGIN * BubblePop.sScaleFactor, -1
							* mLevelSelectTitle.getHeightScaled(), new IShapeModifierListener() {
						@Override
						public void onModifierFinished(IModifier<IShape> pShapeModifier, IShape pShape) {
							BubblePop.instance.runOnUpdateThread(new Runnable() {
								@Override
								public void run() {
									finishGameScene();
								}
							});
						}
					}));

					mLevelList.addMoveXForLevelNails(DURATION_LOAD_SCENE_ANIMATION, false);

					mMainMenuButton.addShapeModifier(new MoveXModifier(DURATION_LOAD_SCENE_ANIMATION, mMainMenuButton.getX(), mCamera.getWidth()));
				}
			});
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Plays a pop-in, hold and fade-out of about two seconds for a sprite that lives only in the
	 * managed list. Calling it again while the text shows restarts the animation, because
	 * clearShapeModifiers also cancels the old pending removal.
	 */
	private void showTextMsg(final Sprite text) {
		// Takes the sprite off the managed list first so a re-shown message is not drawn twice.
		mEntitiesManaged.remove(text);

		text.clearShapeModifiers();
		text.setScaleCenter(text.getWidth() / 2, text.getHeight() / 2);
		text.setBlendFunction(GLES10.GL_SRC_ALPHA, GLES10.GL_ONE_MINUS_SRC_ALPHA);

		text.setScale(BubblePop.sScaleFactor);
		text.setAlpha(1);

		// Horizontal centring uses the unscaled width because scaling is about the sprite's
		// centre.
		text.setPosition((mCamera.getWidth() - text.getWidth()) / 2, mCamera.getHeight() / 2);
		// Scales from 0.2 to 1.0 times sScaleFactor over 0.3 seconds while, in parallel, the text
		// waits 1.5 seconds and then fades over 0.5.
		text.addShapeModifier(new ParallelShapeModifier(new SequenceShapeModifier(new DelayModifier(ANIMATION_TEXT_SHOW_TIME - ANIMATION_TEXT_FADEOUT_TIME), new FadeOutModifier(
				ANIMATION_TEXT_FADEOUT_TIME)), new ScaleAtModifier(ANIMATION_TEXT_SCALE_TIME, 0.2f * BubblePop.sScaleFactor,
				1.0f * BubblePop.sScaleFactor, text.getWidth() / 2, text.getHeight() / 2)));

		// Removal is queued at the two-second mark rather than done here, so the managed list is
		// not changed during its update loop.
		text.addShapeModifier(new DelayModifier(ANIMATION_TEXT_SHOW_TIME, new IShapeModifierListener() {
			@Override
			public void onModifierFinished(IModifier<IShape> pShapeModifier, IShape pShape) {
				mEntitiesToBeRemoved.add(text);
			}
		}));

		mEntitiesToBeAdded.add(text);
	}

	// ===========================================================
	// Methods
	// ===========================================================
	public final void loadLevels() {
		// Builds a new list on each call; onClearScene releases the old one.
		mLevelList = new LevelList(mLevelNailNumberFont, mCamera, mLevels);

		// Restores the Y saved in onDetach but never lower on screen than the top margin: with
		// sScaleFactor 1, a saved -340 is kept and a saved 150 becomes 100.
		float levelListY = BubblePop.instance.getLastLevelListY() < LEVEL_LIST_TOP_MARGIN * BubblePop.sScaleFactor ?
				BubblePop.instance.getLastLevelListY() : LEVEL_LIST_TOP_MARGIN * BubblePop.sScaleFactor;
		mLevelList.setPosition((mCamera.getWidth() - mLevelList.getWidth()) * 0.5f, levelListY);
		mLevelList.initPosition();
		mLayerLevels.addEntity(mLevelList);

		// Hand the levels of the level list over to the game level scene
		mGameLevelScene.setLevels(mLevelList.getLevels());
	}

	// ===========================================================
	// Inner and Anonymous Classes
	// ===========================================================

	private class InnerOnGestureDetectorListener extends SimpleOnGestureListener {
		/**
		 * Minimum vertical travel for a fling to count as a swipe.
		 */
		private final float mSwipeMinDistance;

		public InnerOnGestureDetectorListener(final float pSwipeMinDistance) {
			mSwipeMinDistance = pSwipeMinDistance;
		}

		@Override
		public boolean onDown(final MotionEvent pMotionEvent) {
			// Marks a fresh touch; dragging only moves the list while this is set.
			mTouchDown = true;
			/*
			 * Return true here so that this gesture detector receives all the
			 * following events
			 */
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(final MotionEvent pMotionEvent) {
			// Cleared before the tap is passed on through onSingleTap.
			mTouchDown = false;
			return LevelSelectScene.this.onSingleTap(pMotionEvent);
		}

		@Override
		public boolean onFling(final MotionEvent pMotionEventStart, final MotionEvent pMotionEventEnd, final float pVelocityX, final float pVelocityY) {
			// Slow flings and flings during a level load are left to the ACTION_UP handling.
			if ((Math.abs(pVelocityY) < SCROLL_VELOCITY_MIN_LIMIT) || LevelSelectScene.this.mSelectedLevel) {
				return false;
			}

			mTouchDown = false;

			final float swipeMinDistance = this.mSwipeMinDistance;

			// Only flings that are more vertical than horizontal and carry both events move the
			// list.
			if (Math.abs(pVelocityY) > Math.abs(pVelocityX) && pMotionEventStart != null && pMotionEventEnd != null) {
				// The fling's animation takes over from the drag, so afterScrollMovement must not
				// bounce on top of it.
				if (mIsScrolling) {
					mIsScrolling = false;
				}

				final boolean action;
				// Screen Y grows downward, so start minus end above 50 means the finger moved up.
				if (pMotionEventStart.getY() - pMotionEventEnd.getY() > swipeMinDistance) {
					action = LevelSelectScene.this.onSwipeUp(pMotionEventStart, pMotionEventEnd, pVelocityX, pVelocityY);
				} else if (pMotionEventEnd.getY() - pMotionEventStart.getY() > swipeMinDistance) {
					action = LevelSelectScene.this.onSwipeDown(pMotionEventStart, pMotionEventEnd, pVelocityX, pVelocityY);
				} else {
					// A fast fling that covered less than the threshold just bounces the list
					// back.
					action = LevelSelectScene.this.onInvalidSwip(pMotionEventStart, pMotionEventEnd, pVelocityX, pVelocityY);
				}

				return action;
			} else {
				/* Invalid movement. */
				return false;
			}
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// Ignores drags begun while input is locked or after the touch was consumed.
			if (!mTouchDown || mSelectedLevel) {
				return false;
			}

			if (e1 == null || e2 == null) {
				return false;
			}

			// Compares total travel since the down event, so a mostly sideways drag never moves
			// the list.
			if (Math.abs(e2.getX() - e1.getX()) > Math.abs(e2.getY() - e1.getY())) {
				// Horizontal scroll
				return false;
			}

			// Vertical scroll
			mLevelList.setPosition(mLevelList.getX(), mLevelList.getY() - distanceY);
			// The line above subtracts distanceY, which Android gives as the previous Y minus the
			// current Y, so the list follows the finger; this flag then lets the release bounce
			// it.
			mIsScrolling = true;
			return false;
		}

	}

	/**
	 * Maps a tap on the list to a nail index by screen Y and acts only on open levels; taps on
	 * locked nails or outside the list do nothing.
	 */
	private boolean onSingleTap(final MotionEvent pMotionEvent) {
		if (pMotionEvent != null && mLevelList.contains(pMotionEvent.getX(), pMotionEvent.getY()) && !mSelectedLevel) {
			final int levelIndex = mLevelList.selectLevel(pMotionEvent.getY());
			Debug.d("Level = " + (levelIndex + 1));
			if (mLevelList.isLevelOpen(levelIndex)) {
				// Locks input before posting, so a further tap arriving before the runnable runs
				// is ignored.
				mSelectedLevel = true;
				BubblePop.instance.runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						onLevelSelected(levelIndex);
					}
				});
			}
		}
		return false;
	}

	/**
	 * Free levels load straight away. For a paid level with enough shown coins, one coin per unit
	 * of cost is launched 0.15 seconds apart, using DelayModifiers on the background as timers;
	 * with cost 3 they leave at 0, 0.15 and 0.3 seconds and only the third (order 2) loads the
	 * level. Too few coins shows the message and unlocks input.
	 */
	private void onLevelSelected(final int levelIndex) {
		final Level level = mLevelList.getLevels().getLevel(levelIndex);
		if (level.getCoinCount() > 0) {
			if (mCoinCount.getScore() >= level.getCoinCount()) {
				for (int i = 0; i < level.getCoinCount(); i++) {
					final int order = i;
					mBackground.addShapeModifier(new DelayModifier(PAY_COIN_DELAY * i, new IShapeModifier.IShapeModifierListener() {
						@Override
						public void onModifierFinished(IModifier<IShape> pShapeModifier, IShape pShape) {
							// Aims 38 scaled pixels right of the list's left edge and 20 below the
							// top of the chosen nail, computed as each coin launches so it follows
							// the list's current position.
							final float targetX = mLevelList.getX() + 38 * BubblePop.sScaleFactor;
							// extra height of a nail, applied on top of current level nail
							final float targetY = mLevelList.getY() + levelIndex * mLevelList.getLevelNailHeight() + 20 * BubblePop.sScaleFactor;

							showCoinAnimation(targetX, targetY, order == level.getCoinCount() - 1, levelIndex);
						}
					}));
				}
			} else {
				showTextMsg(mTextNoMoreCoins);
				mSelectedLevel = false;
			}
		} else {
			loadLevel(levelIndex);
		}
	}

	/**
	 * Slides title, nails and button out; when the title finishes, the game scene gets the 1-based
	 * level ID and is attached only if loading it returns true.
	 */
	private void loadLevel(final int levelIndex) {
		mLevelSelectTitle.clearShapeModifiers();
		mLevelSelectTitle.addShapeModifier(new MoveYModifier(DURATION_LOAD_SCENE_ANIMATION, LEVEL_TITLE_TOP_MARGIN * BubblePop.sScaleFactor, -1 * mLevelSelectTitle.getHeightScaled(),
				new IShapeModifierListener() {
					@Override
					public void onModifierFinished(IModifier<IShape> pShapeModifier, IShape pShape) {
						if (mGameLevelScene.loadLevel(levelIndex + 1)) {
							mGameLevelScene.attachToEngine();
						}
					}
				}));

		mLevelList.addMoveXForLevelNails(DURATION_LOAD_SCENE_ANIMATION, false);

		mMainMenuButton.addShapeModifier(new MoveXModifier(DURATION_LOAD_SCENE_ANIMATION, mMainMenuButton.getX(), mCamera.getWidth()));
	}

	/**
	 * Reuses a pooled coin or makes a new one with the same blending as the prefilled ones.
	 */
	private Coin getPooledCoin() {
		final Coin coin;
		if (!mCoinPool.isEmpty()) {
			coin = mCoinPool.poll();
		} else {
			coin = new Coin(0, 0);
			coin.setBlendFunction(GLES10.GL_SRC_ALPHA, GLES10.GL_ONE_MINUS_SRC_ALPHA);
		}
		coin.setAlpha(0); // Start transparent, the animation fades it in
		return coin;
	}

	/**
	 * Flies one coin from the counter to the target at a fixed speed, fading in and out for 0.2
	 * seconds each. The counter drops by one at launch; the balance is copied to BubblePop and
	 * saved only when the coin flagged isLoadLevel lands, which then starts loadLevel.
	 */
	private void showCoinAnimation(final float targetX, final float targetY, final boolean isLoadLevel, final int levelIndex) {
		final Coin coin = getPooledCoin();

		coin.setPosition(mCoinFromX, mCoinFromY);

		final float dx = targetX - mCoinFromX;
		final float dy = targetY - mCoinFromY;

		// Straight-line distance: with sScaleFactor 1, dx 300 and dy 400 give 500 pixels, so the
		// move lasts 1.0 second and the whole sequence 1.4.
		final float length = (float) Math.sqrt(dx * dx + dy * dy);

		final float VELOCITY = 500f * BubblePop.sScaleFactor;
		// 500 pixel per second
		final float animationTime = length / VELOCITY;

		coin.addShapeModifier(new SequenceShapeModifier(new IShapeModifierListener() {
			@Override
			public void onModifierFinished(IModifier<IShape> pShapeModifier, IShape pShape) {
				// Remove coin from the scene, put it in pool to reuse
				mEntitiesToBeRemoved.add(coin);
				// The coin returns to the pool in the same callback that queues its removal; the
				// remove-then-add order in onManagedUpdate keeps a same-frame reuse visible.
				mCoinPool.offer(coin);

				ResLib.instance.playSound(SOUND_PAY_COIN);
				if (isLoadLevel) {
					BubblePop.instance.setCoinsNumber(mCoinCount.getScore());

					// Saving is posted to the UI thread while the level load below continues on
					// the current thread.
					BubblePop.instance.runOnUiThread(new Runnable() {
						@Override

						public void run() {
							BubblePop.instance.saveCoinsNumber(); // Save the new number of coins
						}
					});

					// Load game scene
					loadLevel(levelIndex);
				}
			}
		}, new FadeInModifier(0.2f), new ParallelShapeModifier(new MoveXModifier(animationTime, mCoinFromX, targetX), new MoveYModifier(animationTime, mCoinFromY, targetY)),
				new FadeOutModifier(0.2f)));

		mCoinCount.addScore(-1);
		mEntitiesToBeAdded.add(coin);
	}

	/**
	 * Converts a fling speed into travel in nail heights: under 1000 px/s 4 nails, over 4000 px/s
	 * 10, between them 4 plus one nail per 500 px/s, so 2500 px/s gives 7. Returns 0 when the nail
	 * texture is missing, which makes the callers skip the move.
	 */
	private float getFlingDistance(final float pVelocityY) {
		final TextureRegion levelNailTextureRegion = ResLib.instance.getTextureRegin(TEX_TEXT_LEVELNAIL_BG);
		if (levelNailTextureRegion == null) {
			return 0;
		}

		final float flingHeightUnit = levelNailTextureRegion.getHeight() * BubblePop.sScaleFactor;
		float distance = 0f;

		final float absVelocityY = Math.abs(pVelocityY);
		if (absVelocityY < FLINE_VELOCITY_MIN_LIMIT) {
			distance = flingHeightUnit * 4;
		} else if (absVelocityY > FLINE_VELOCITY_MAX_LIMIT) {
			distance = flingHeightUnit * 10;
		} else {
			/*
			 * Map between MIN_LIMIT and MAX_LIMIT to touch nail [4 .. 10] With
			 * MIN_LIMIT - > distance 4 units With MAX_LIMIT > distance 10 units
			 */
			distance = ((absVelocityY - FLINE_VELOCITY_MIN_LIMIT) / 500 + 4) * flingHeightUnit;
		}

		return distance;
	}

	/**
	 * The result multiplies the per-distance time in runMoveYModifierOnUpdateThread.
	 */
	private float getAdjustDuration(final float pVelocityY) {
		// Duration factor shrinks towards 0.3 as the velocity approaches MAX_LIMIT

		final float absVelocityY = Math.abs(pVelocityY);
		// Gives 0.4 at rest, 0.375 at 1000 px/s and 0.3 at 4000. There is no clamp, so a fling at
		// 8000 px/s gives 0.2. Callers only pass flings of at least SCROLL_VELOCITY_MIN_LIMIT
		// (500).
		return 0.3f + 0.1f * (1 - absVelocityY / FLINE_VELOCITY_MAX_LIMIT);
	}

	/**
	 * Keeps the fling's sign: 2500 px/s maps to 1000 + 1500 / 3 = 1500 and -2500 to -1500, and the
	 * middle range meets 1000 and 2000 exactly at its ends.
	 */
	private float getAdjustVelocity(final float pVelocityY) {
		// Map between MIN_LIMIT and MAX_LIMIT to adjust velocity, [1000 .. 2000]
		// With MIN_LIMIT - > velocity 1000
		// With MAX_LIMIT > velocity 2000

		final int sign = (pVelocityY < 0) ? -1 : 1;
		final float absVelocityY = Math.abs(pVelocityY);
		if (absVelocityY < FLINE_VELOCITY_MIN_LIMIT) {
			return 1000 * sign;
		} else if (absVelocityY > FLINE_VELOCITY_MAX_LIMIT) {
			return 2000 * sign;
		}

		return 1000 * sign + sign * ((absVelocityY - FLINE_VELOCITY_MIN_LIMIT) / 3);
	}

	/**
	 * Y grows downward, so at or below the top margin the list is already past its top bound and
	 * only bounces back; otherwise it is flung.
	 */
	private boolean onSwipeDown(final MotionEvent pMotionEventStart, final MotionEvent pMotionEventEnd, final float pVelocityX, final float pVelocityY) {
		if (mLevelList.getY() >= LEVEL_LIST_TOP_MARGIN * BubblePop.sScaleFactor) {
			circleRoundMovement();
		} else {
			downMovement(pVelocityY);
		}
		return false;
	}

	/**
	 * Passes the real velocity, so runMoveYModifierOnUpdateThread picks VelocityYModifier and the
	 * true flag is unused; the distance only sets the duration. With 80-pixel nails and 2500 px/s
	 * this gives 560 pixels, factor 0.3375, about 0.30 seconds at velocity 1500.
	 */
	private void downMovement(final float pVelocityY) {
		float distance = getFlingDistance(pVelocityY);
		if (distance != 0) {
			float durFactor = getAdjustDuration(pVelocityY);
			runMoveYModifierOnUpdateThread(distance, durFactor, true, pVelocityY, mMoveListener);
		}
	}

	/**
	 * Mirror of onSwipeDown: when the list's bottom edge is already at or above the bottom bound,
	 * it only bounces.
	 */
	private boolean onSwipeUp(final MotionEvent pMotionEventStart, final MotionEvent pMotionEventEnd, final float pVelocityX, final float pVelocityY) {
		if (mLevelList.getY() + mLevelList.getHeight() <= mCamera.getHeight() - LEVEL_LIST_BOTTOM_MARGIN * BubblePop.sScaleFactor) {
			circleRoundMovement();
		} else {
			UpMovement(pVelocityY);
		}
		return false;
	}

	/**
	 * Same as downMovement; the false flag has no effect because the velocity is nonzero.
	 */
	private void UpMovement(final float pVelocityY) {
		final float distance = getFlingDistance(pVelocityY);
		if (distance != 0) {
			final float durFactor = getAdjustDuration(pVelocityY);
			runMoveYModifierOnUpdateThread(distance, durFactor, false, pVelocityY, mMoveListener);
		}
	}

	/**
	 * Reached for fast vertical flings shorter than the swipe threshold.
	 */
	private boolean onInvalidSwip(final MotionEvent pMotionEventStart, final MotionEvent pMotionEventEnd, final float pVelocityX, final float pVelocityY) {
		circleRoundMovement();
		return false;
	}

	/**
	 * Computes a signed correction: a list at or below the top margin gets a negative distance
	 * that lifts it, a list whose bottom edge is at or above the bottom bound gets a positive one
	 * that lowers it, and inside the bounds it stays 0 so no animation starts. With sScaleFactor 1
	 * and Y 160, distance -60 takes 60/50*0.08*0.32, about 0.03 seconds.
	 */
	private void circleRoundMovement() {
		float distance = 0;
		// ---------------------------------------------
		// BOUNCE UP and DOWN if the level list outside
		// the defined bounds
		// ---------------------------------------------
		if (mLevelList.getY() >= LEVEL_LIST_TOP_MARGIN * BubblePop.sScaleFactor) {
			distance = LEVEL_LIST_TOP_MARGIN * BubblePop.sScaleFactor - mLevelList.getY();
			if (distance == 0) {
				return;
			}
		} else if (mLevelList.getY() + mLevelList.getHeight() <= mCamera.getHeight() - LEVEL_LIST_BOTTOM_MARGIN * BubblePop.sScaleFactor) {
			distance = mCamera.getHeight() - LEVEL_LIST_BOTTOM_MARGIN * BubblePop.sScaleFactor - (mLevelList.getY() + mLevelList.getHeight());
			if (distance == 0) {
				return;
			}
		}

		// Velocity 0 selects MoveYModifier, and the true flag adds the signed distance.
		runMoveYModifierOnUpdateThread(distance, CIRCLE_ROUND_DURATION_FACTOR, true, 0, null);
	}

	/**
	 * Only acts when a drag moved the list, so button touches trigger a bounce only after a drag.
	 */
	private void afterScrollMovement() {
		if (mIsScrolling) {
			mTouchDown = false;
			mIsScrolling = false;
			circleRoundMovement();
		}
	}

	/**
	 * Runs after a fling's VelocityYModifier ends and snaps back a list that overshot either
	 * bound, using the same duration formula as the bounce.
	 */
	private IShapeModifierListener mMoveListener = new IShapeModifierListener() {
		@Override
		public void onModifierFinished(IModifier<IShape> pShapeModifier, IShape pShape) {
			// Positive when the list's top sits below the top margin.
			float distance = mLevelList.getY() - LEVEL_LIST_TOP_MARGIN * BubblePop.sScaleFactor;
			if (distance > 0) {
				// Run animation to keep level list stands on top
				float duration = Math.abs(distance) / 50f * DURATION_PER_DISTANCE_DEFAULT * CIRCLE_ROUND_DURATION_FACTOR;

				mLevelList.addShapeModifier(new MoveYModifier(duration, mLevelList.getY(), mLevelList.getY() - distance));
			} else {
				// Positive when the list's bottom edge sits above the bottom bound.
				distance = mCamera.getHeight() - LEVEL_LIST_BOTTOM_MARGIN * BubblePop.sScaleFactor - (mLevelList.getY() + mLevelList.getHeight());
				if (distance > 0) {
					// Run animation to keep level list stands on bottom
					float duration = Math.abs(distance) / 50f * DURATION_PER_DISTANCE_DEFAULT * CIRCLE_ROUND_DURATION_FACTOR;

					mLevelList.addShapeModifier(new MoveYModifier(duration, mLevelList.getY(), mLevelList.getY() + distance));
				}
			}
		}
	};

	/**
	 * Posts to the update thread and adds one Y modifier to the list, with duration |distance| /
	 * 50 * 0.08 * durationFactor, so zero distance does nothing. A nonzero velocityY uses
	 * VelocityYModifier with getAdjustVelocity and ignores bAddDistance; velocity 0 moves by
	 * distance, added when bAddDistance is true and subtracted otherwise.
	 */
	private void runMoveYModifierOnUpdateThread(final float distance, final float durationFactor, final boolean bAddDistance, final float velocityY, final IShapeModifierListener moveListener) {
		BubblePop.instance.runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				float duration = Math.abs(distance) / 50f * DURATION_PER_DISTANCE_DEFAULT * durationFactor;
				if (duration <= 0) {
					return;
				}

				if (velocityY != 0) {
					if (moveListener != null) {
						mLevelList.addShapeModifier(new VelocityYModifier(duration, getAdjustVelocity(velocityY), 0, moveListener));
					} else {
						mLevelList.addShapeModifier(new VelocityYModifier(duration, getAdjustVelocity(velocityY), 0));
					}
				} else {
					if (bAddDistance) {
						if (moveListener != null) {
							mLevelList.addShapeModifier(new MoveYModifier(duration, mLevelList.getY(), mLevelList.getY() + distance, moveListener));
						} else {
							mLevelList.addShapeModifier(new MoveYModifier(duration, mLevelList.getY(), mLevelList.getY() + distance));
						}
					} else {
						if (moveListener != null) {
							mLevelList.addShapeModifier(new MoveYModifier(duration, mLevelList.getY(), mLevelList.getY() - distance, moveListener));
						} else {
							mLevelList.addShapeModifier(new MoveYModifier(duration, mLevelList.getY(), mLevelList.getY() - distance));
						}
					}
				}
			}
		});
	}

	/**
	 * levelID counts from 1, so the nail's top is levelID - 1 nail heights down the list. With an
	 * 80-pixel nail, levelID 10 and list Y -500, the nail sits at 220. Above the top margin the
	 * list moves down until the nail is at the margin. Below the bottom bound the list moves up
	 * by one more nail height so the whole nail shows.
	 */
	public final void ensureLastLevelVisible(final int levelID) {
		// Ensure that just played level is fully visible

		final float levelNailHeight = mLevelList.getLevelNailHeight();
		final float levelPosY = levelNailHeight * (levelID - 1);
		final float levelScreenY = mLevelList.getY() + levelPosY;

		final float levelListTopMargin = LEVEL_LIST_TOP_MARGIN * BubblePop.sScaleFactor;
		final float levelListBottomMargin = mCamera.getHeight() - LEVEL_LIST_BOTTOM_MARGIN * BubblePop.sScaleFactor;
		if (levelScreenY < levelListTopMargin) {
			final float dist = levelListTopMargin - levelScreenY;
			mLevelList.setPosition(mLevelList.getX(), mLevelList.getY() + dist);
		} else if (levelScreenY > levelListBottomMargin) {
			// Adding one nail height brings the nail's bottom, not its top, to the bound: with an
			// 800-pixel camera, sScaleFactor 1 and 80-pixel nails the bound is 600, so a nail top
			// at 650 moves up 130 to 520.
			final float dist = levelScreenY - levelListBottomMargin + levelNailHeight;
			mLevelList.setPosition(mLevelList.getX(), mLevelList.getY() - dist);
		}
	}
}
