/*
 * Runs one level of a bubble-shooting game: it loads the frame textures, builds a three-layer
 * scene (background, bubble field and progress bar, frame and top panel), and forwards each
 * touch-down to BubbleList.shot on the engine's update thread. BubbleList reports back through
 * callbacks. Score changes drive onChangeTargetScore and the star panel, coin events start pooled
 * coin animations, and pass or fail opens a dialog and saves the coin count. Coins and star
 * particles are drawn and updated by the scene itself through a managed list, and changes to that
 * list are queued and applied once per frame. setLevels and onLoadScene must both run before
 * loadLevel(int), because it reads mLevels and mBubbleList.
 */
package com.valberia.bubblepop;

import android.content.Context;
import android.view.KeyEvent;

import com.valberia.bubblepop.bubbles.BubbleList;
import com.valberia.bubblepop.control.Coin;
import com.valberia.bubblepop.control.FloatingBubbles;
import com.valberia.bubblepop.control.StarAchievedParticles;
import com.valberia.bubblepop.dialog.LevelFailedDialog;
import com.valberia.bubblepop.dialog.LevelPassedDialog;
import com.valberia.bubblepop.dialog.PauseGameDialog;
import com.valberia.bubblepop.font.ScoreText;
import com.valberia.bubblepop.font.TexFont;
import com.valberia.bubblepop.font.TexText;
import com.valberia.bubblepop.gamescene.BaseGameScene;
import com.valberia.bubblepop.gamescene.IGameScene;
import com.valberia.bubblepop.gamescore.LocalScoreHelper;
import com.valberia.bubblepop.gamescore.ScoreValue;
import com.valberia.bubblepop.leveldef.Level;
import com.valberia.bubblepop.leveldef.Levels;
import com.valberia.bubblepop.map.BMLoader;
import com.valberia.bubblepop.map.BubbleMap;
import com.valberia.bubblepop.utils.BPHelper;
import com.valberia.bubblepop.utils.ResConst;
import com.valberia.bubblepop.utils.ResLib;
import com.valberia.bubblepop.utils.SharedTiledTextureRegion;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.layer.ILayer;
import org.anddev.andengine.entity.layer.tiled.tmx.util.exception.TMXLoadException;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.modifier.DelayModifier;
import org.anddev.andengine.entity.shape.modifier.FadeInModifier;
import org.anddev.andengine.entity.shape.modifier.FadeOutModifier;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.entity.shape.modifier.MoveXModifier;
import org.anddev.andengine.entity.shape.modifier.MoveYModifier;
import org.anddev.andengine.entity.shape.modifier.ParallelShapeModifier;
import org.anddev.andengine.entity.shape.modifier.SequenceShapeModifier;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.entity.util.FPSLogger;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.buffer.BufferObjectManager;
import org.anddev.andengine.opengl.font.FontFactory;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.Debug;
import org.anddev.andengine.util.modifier.IModifier;

/**
 * The class is its own scene touch listener, registered near the end of onLoadScene, and it takes
 * its texture, sound and music keys from ResConst.
 */
public class GameLevelScene extends BaseGameScene implements Scene.IOnSceneTouchListener, ResConst {
	/**
	 * Coins created up front in onLoadScene. getPooledCoin makes new ones when the queue is empty,
	 * and every finished coin is offered back, so the pool can grow beyond this size.
	 */
	private static final int RESERVED_COIN_CAPACITY = 6;
	private static final int DEFAULT_ENTITY_CAPACITY = 10;
	
	/**
	 * Tile indices in the small star tiled texture: a star shows the gold tile when earned and the
	 * gray tile otherwise.
	 */
	private static final int STAR_GOLD = 0;
	private static final int STAR_GRAY = 1;
	
	private static final float TITLE_FONT_SCALE_SIZE = 0.6f;
	/**
	 * Seconds taken by each star to fade out once all three stars are earned.
	 */
	private static final float ANIMATION_STAR_FADEOUT = 1.0f;
	/**
	 * Seconds to wait after the third star before the stars fade and the best score fades in.
	 */
	private static final float ANIMATION_BEST_SCORE_SHOW = 5.0f;
	
	private static final int STAR_COUNT = 3;
	
	/* Minimum progress change before the progress bar is updated */
	private static final float PROGRESS_MIN_DIFF = 0.0067f; /* 1.0f/150 */ 
	
	private TextureRegion mTexWaterBg, mTexFrameTop, mTexFrameBottom, mTexBtPause;
	SharedTiledTextureRegion mTexCriticalLine;
	private Sprite mBackground, mAdMoreGame,  mFrameBottom, mFramTop, mLevelProgress, mBtPause, mTitleBestScore, mTitleLevel, mTitleScore;
	/**
	 * The three top-panel stars. Star i shows gold when i is below the number of stars earned or
	 * saved.
	 */
	private final TiledSprite[]  mStarts = new TiledSprite[STAR_COUNT];
	private AnimatedSprite mCriticalLine;
	
	private ScoreText mTotalScore, mTargetScore, mCoinCount;
	private TexText mTextLevel;
	private Texture mTextureFrame;
	
	private BubbleMap mBubbleMap;
	private BubbleList mBubbleList;
	private StarAchievedParticles mStarAchievedParticles;
	private FloatingBubbles mFloatingBubbles;
	
	/**
	 * Full width of the progress texture, read before any resizing, because onUpdateProgressBar
	 * later shrinks the shared region itself.
	 */
	private int mProgressBarWidth;
	/**
	 * Progress fraction last applied to the bar. loadLevel resets it to 0.
	 */
	private float mLastProgress;
	
	private Scene mMainScene;
	private ILayer mLayerBg, mLayerBubbles, mLayerFrame;
	private Levels mLevels;
	
	private final Queue<Coin> mCoinPool = new LinkedList<Coin>();
	/**
	 * Entities drawn and updated by the main scene's overrides rather than by a layer. Coins and
	 * star particles live here.
	 */
	private final List<IEntity> mEntitiesManaged = new ArrayList<IEntity>(DEFAULT_ENTITY_CAPACITY);
	/**
	 * Removals and additions are queued in these two lists and applied only after the update loop
	 * over mEntitiesManaged ends. Callbacks fired during that loop, such as a coin's modifier
	 * finishing, therefore never change the list being iterated.
	 */
	private final List<IEntity> mEntitiesToBeRemoved = new ArrayList<IEntity>();
	private final List<IEntity> mEntitiesToBeAdded = new ArrayList<IEntity>();
	
	/**
	 * An FPSLogger built with 3.0 seconds and used as a periodic timer: its onLogFPS callback
	 * triggers a random force effect on the bubble list. It is registered in onAttach and
	 * unregistered in onDetach, so the effect runs only while the scene is attached.
	 */
	private FPSLogger mTimeLoger = new FPSLogger(3.0f) {

		@Override
		protected void onLogFPS() {
			mBubbleList.generateRandomForceEffect();
		}

	};
	
	private PauseGameDialog mPauseGameDialog;
	private LevelPassedDialog mLevelPassedDialog;
	private LevelFailedDialog mLevelFailedDialog;
	
	/**
	 * One-based level number. The Levels collection is indexed with mLevelID - 1.
	 */
	private int mLevelID;
	/**
	 * Destination of every coin animation, at the left edge near the coin counter in the bottom
	 * frame.
	 */
	private float mCoinTargetX, mCoinTargetY;
	
	public final int getLevelID()
	{
		return mLevelID;
	}
	
	public GameLevelScene(IGameScene parentGameScene, Context context, Engine engine) {
		super(parentGameScene, context, engine);
	}

	@Override
	protected void onAttach() {
		// Makes the main scene current and starts the periodic force effect. The coin counter is
		// then refreshed from the application-wide count every time the scene is attached.
		mEngine.setScene(mMainScene);
		mEngine.registerUpdateHandler(mTimeLoger);
		
		/* Show user has coins ready to use */
		mCoinCount.setScore(BubblePop.instance.getCoinsNumber());
	}

	@Override
	protected void onClearScene() {
		// After this, getScene returns null until onLoadScene builds a new scene.
		mMainScene = null;
	}

	@Override
	protected void onDetach() {
		// Mirrors onAttach: it stops the timer and the level music, then copies the displayed coin
		// count back to the application so the next onAttach starts from it.
		mEngine.unregisterUpdateHandler(mTimeLoger);
		
		ResLib.instance.pauseMusic(MUSIC_LEVEL_BG);
		
		/* Keep the coins number shown in this scene */
		BubblePop.instance.setCoinsNumber(mCoinCount.getScore());
	}

	@Override
	protected void onLoadResources() {
		// These base paths are set on the factories themselves, so they must be set before the
		// createFromAsset calls below.
		TextureRegionFactory.setAssetBasePath("pictures/");
		FontFactory.setAssetBasePath("fonts/");
		
		// All frame images share this one 1024x1024 atlas, each at its own x and y offset. A new
		// image needs an offset that keeps it from overlapping the others.
		mTextureFrame = new Texture(1024, 1024, TextureOptions.BILINEAR);
		mTexWaterBg = TextureRegionFactory.createFromAsset(mTextureFrame, mContext, "water_bg.tex",0, 0);
		
		mTexFrameTop = TextureRegionFactory.createFromAsset(mTextureFrame, mContext, "frame_top.tex",480, 0);
		mTexFrameBottom = TextureRegionFactory.createFromAsset(mTextureFrame, mContext, "frame_bottom.tex", 480, 630);
		
		/* 2. Load animation */
		TiledTextureRegion tiledRegion = TextureRegionFactory.createTiledFromAsset(mTextureFrame, mContext, "critical_line.tex", 480, 780, 1, 3);
		SharedTiledTextureRegion sharedRegion = new SharedTiledTextureRegion(tiledRegion);
		// Four frame slots: the three tiles plus a second copy of the middle tile. The loop then
		// runs 0, 1, 2, 1 and returns to frame 0 through frame 1 instead of jumping from 2 to 0.
		TextureRegion[] animateFrames = new TextureRegion[4];
		
		/* 3. Animate the critical line for warning */
		for(int i = 0 ; i < 3; ++i)
			animateFrames[i] = sharedRegion.getTextureRegion(i);
		
		/* 3.1 make sure it can be repeate smoothly */
		animateFrames[3] = sharedRegion.getTextureRegion(1);
		
		// Builds a one-column region of animateFrames.length rows over the same texture, with a
		// height of one frame's height times 4, and hands it the explicit frame array.
		// AnimatedSprite can then cycle through all four slots, including the repeated one.
		mTexCriticalLine = new SharedTiledTextureRegion(sharedRegion.getTexture(),
				                            0,
				                            0,
				                            animateFrames[0].getWidth(),
				                            animateFrames[0].getHeight() * animateFrames.length,
				                            1, animateFrames.length, animateFrames);
		// The temporary tiled region is released once the shared region has been built from it.
		tiledRegion.release();	
		
		mTexBtPause = TextureRegionFactory.createFromAsset(mTextureFrame, mContext, "button_pause_game.tex", 960, 0);

		// Sends the atlas to the texture manager only after every region inside it has been
		// created.
		mEngine.getTextureManager().loadTextures(mTextureFrame);
	}

	@Override
	protected void onLoadScene() {
		/* Create the main scene */
		mMainScene = new Scene(3) {
			@Override
			protected void onManagedDraw(GL10 pGL, Camera pCamera) {
				// Managed entities are drawn after the layers, so coins and particles appear above
				// the frame.
				super.onManagedDraw(pGL, pCamera);
				
				for(int i = 0 ; i < mEntitiesManaged.size(); ++i)
				{
					mEntitiesManaged.get(i).onDraw(pGL, pCamera);
				}
			}
			
			@Override
			protected void onManagedUpdate(float pSecondsElapsed) {
				// Order per frame: layers and their modifiers, then the progress bar, then managed
				// entities, then queued removals, then queued additions. Because removals go
				// first, an entity queued both ways in one frame stays. A coin that finishes and
				// is reused from the pool in the same frame is therefore still shown.
				super.onManagedUpdate(pSecondsElapsed);

				/* Update UI elements */
				onUpdateProgressBar();
				
				/* Update managed entities */
				for(int i = 0 ; i < mEntitiesManaged.size(); ++i)
				{
					mEntitiesManaged.get(i).onUpdate(pSecondsElapsed);
				}
				
				/* Dynamically add/remove existing childen entities */
				if(mEntitiesToBeRemoved.size() > 0)
				{
					// removeAll drops every occurrence of each queued entity.
					mEntitiesManaged.removeAll(mEntitiesToBeRemoved);
					mEntitiesToBeRemoved.clear();
				}
				
				if(mEntitiesToBeAdded.size() > 0)
				{
					mEntitiesManaged.addAll(mEntitiesToBeAdded);
					mEntitiesToBeAdded.clear();
				}
				
				
			};
		};
		
        /* Get layers */
	    mLayerBg = mMainScene.getLayer(0);
	    mLayerBubbles = mMainScene.getLayer(1);
		mLayerFrame = mMainScene.getLayer(2);
		
		/* Water background */
		mBackground = new Sprite(0, 0, mTexWaterBg);
		// A scale center of (0, 0) grows sprites right and down from their position, so all
		// placement math below works from top-left corners and scaled sizes.
		mBackground.setScaleCenter(0, 0);
		mBackground.setScale(BubblePop.sScaleFactor);
		mLayerBg.addEntity(mBackground);
		
		/* Floating bubbles */
		mFloatingBubbles = new FloatingBubbles(mCamera);
		mLayerBg.addEntity(mFloatingBubbles);
		
		/* For more games */
		final TexFont scoreLightFont = ResLib.instance.getScoreLightFont();
		final TexFont scoreDarkFont = ResLib.instance.getScoreDarkFont();
		final TextureRegion texAdMoreGames = ResLib.instance.getTextureRegin(TEX_AD_MORE_GAMES);
		
		// A touch-down opens the web browser. Every touch on this area returns true, so the
		// scene's touch listener never fires a shot from it.
		mAdMoreGame = new Sprite(0, 0, texAdMoreGames) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)
				{
					BPHelper.invokeWebBrowser();
				}
				return true;
			}
		};
		
		mAdMoreGame.setScaleCenter(0, 0);
		mAdMoreGame.setScale(BubblePop.sScaleFactor);
		// Sits flush with the bottom of the camera. The bottom frame, the critical line and the
		// bubble list are all placed above its scaled height.
		mAdMoreGame.setPosition(0, mCamera.getHeight() - mAdMoreGame.getHeightScaled());
		mLayerFrame.addEntity(mAdMoreGame);
		mLayerFrame.registerTouchArea(mAdMoreGame);
		
		/* Animation: critical line */
		mCriticalLine = new AnimatedSprite(0, 0, mTexCriticalLine);
		mCriticalLine.setScaleCenter(0, 0);
		mCriticalLine.setScale(BubblePop.sScaleFactor);
		// Centers the line vertically on the top edge of the bottom frame. For example, with a
		// camera height of 800, an ad of 50, a frame of 150 and a line of 20, y = 800 - 10 - 150 -
		// 50 = 590. The frame's height is read from its texture because mFrameBottom is not
		// created yet.
		mCriticalLine.setPosition(0, mCamera.getHeight() - mCriticalLine.getHeightScaled()/2 - mTexFrameBottom.getHeight() * BubblePop.sScaleFactor - mAdMoreGame.getHeightScaled());
		// Each frame lasts 150 ms. The color keeps red and green at 1 and halves blue, which gives
		// the line a yellow tint.
		mCriticalLine.animate(150);
		mCriticalLine.setColor(1.0f, 1.0f, 0.5f);
		mLayerFrame.addEntity(mCriticalLine);
		
		/* Frame top/bottom ... */
		mFramTop = new Sprite(0, 0, mTexFrameTop);
		mFramTop.setScaleCenter(0, 0);
		mFramTop.setScale(BubblePop.sScaleFactor);
		mLayerFrame.addEntity(mFramTop);
		
		mFrameBottom = new Sprite(0, 0, mTexFrameBottom);
		mFrameBottom.setScaleCenter(0, 0);
		mFrameBottom.setScale(BubblePop.sScaleFactor);
		mFrameBottom.setPosition(0, mCamera.getHeight() - mFrameBottom.getHeightScaled() - mAdMoreGame.getHeightScaled());
		mLayerFrame.addEntity(mFrameBottom);
		
		/* Pause button */
		mBtPause = new Sprite(0, 0, mTexBtPause){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)
				{	
					// Attaching is posted to the engine's update thread rather than run on the
					// touch-handling thread.
					BubblePop.instance.runOnUpdateThread(new Runnable() {
						@Override
						public void run() {
							mPauseGameDialog.attach();
						}
					});
				}
				return true;
			}};
		mBtPause.setScaleCenter(0, 0);
		mBtPause.setScale(BubblePop.sScaleFactor);
		mBtPause.setPosition(5 * BubblePop.sScaleFactor, 5 * BubblePop.sScaleFactor);
		mBtPause.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		mLayerFrame.addEntity(mBtPause);
		mMainScene.registerTouchArea(mBtPause);
		
		/* Title: level */
		float textTopMargin = 28 * BubblePop.sScaleFactor;
		float titleTopMargin = 8 * BubblePop.sScaleFactor;
		float titleScaleFactor = 0.8f * BubblePop.sScaleFactor;
		
		mTitleLevel = new Sprite(0, 0, ResLib.instance.getTextureRegin(TEX_TITLE_LEVEL_SMALL));
		mTitleLevel.setScaleCenter(0, 0);
		mTitleLevel.setScale(titleScaleFactor);
		// Placed to the right of the pause button, with a gap of 10 scaled units.
		mTitleLevel.setPosition(mBtPause.getX()+mBtPause.getWidthScaled() + 10 * BubblePop.sScaleFactor, titleTopMargin);
		mLayerFrame.addEntity(mTitleLevel);
		
		/* Title: target/total score */
		mTitleScore = new Sprite(0, 0, ResLib.instance.getTextureRegin(TEX_TITLE_SCORE_SMALL));
		mTitleScore.setScaleCenter(0, 0);
		mTitleScore.setScale(titleScaleFactor);
		mTitleScore.setPosition((mCamera.getWidth() - mTitleScore.getWidthScaled())/2, titleTopMargin);
		mLayerFrame.addEntity(mTitleScore);
		
		/* Title: best score archieved */
		mTitleBestScore = new Sprite(0, 0, ResLib.instance.getTextureRegin(TEX_TITLE_BEST_SCORE_SMALL));
		mTitleBestScore.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		mTitleBestScore.setScaleCenter(0, 0);
		mTitleBestScore.setScale(titleScaleFactor);
		// Right-aligned with a margin of 0.2 times its own scaled width.
		mTitleBestScore.setPosition(mCamera.getWidth() - mTitleBestScore.getWidthScaled() * 1.2f, titleTopMargin);
		// Stays hidden until loadLevel decides between showing stars and showing the best score.
		mTitleBestScore.setVisible(false);
		mLayerFrame.addEntity(mTitleBestScore);
		
		/* Add stars: gray background */
		for(int i = 0 ; i < mStarts.length; ++i)
		{
			mStarts[i] = new TiledSprite(0, 0, ResLib.instance.getTiledTextureRegin(TEX_STAR_SMALL));
			mStarts[i].setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			mStarts[i].setScaleCenter(0, 0);
			mStarts[i].setScale(titleScaleFactor);
			// Centers the three stars as a group under the best-score title. For example, with a
			// title x of 300, a title width of 120 and a star width of 30, the stars sit at 315,
			// 345 and 375.
			mStarts[i].setPosition(mTitleBestScore.getX() + (mTitleBestScore.getWidthScaled() - mStarts[i].getWidthScaled() * STAR_COUNT)/2 + mStarts[i].getWidthScaled() * i, titleTopMargin);
			mLayerFrame.addEntity(mStarts[i]);
		}
		
		/* Particles shown when a star is achieved */
		mStarAchievedParticles = new StarAchievedParticles(mStarts[1].getX() + mStarts[1].getWidthScaled()/2,
				                                 mStarts[1].getY() + mStarts[1].getHeightScaled()/2,
				                                 mCamera.getWidth());
		
		/* Level ID */
		mTextLevel = new TexText(scoreLightFont, "1");
		mTextLevel.setScaleCenter(0, 0);
		mTextLevel.setScale(TITLE_FONT_SCALE_SIZE * BubblePop.sScaleFactor);
		mTextLevel.setPosition(mTitleLevel.getX() + (mTitleLevel.getWidthScaled()-mTextLevel.getWidthScaled())/2, textTopMargin);
		mLayerFrame.addEntity(mTextLevel);
		
		/* Total score  */
		mTotalScore = new ScoreText(scoreLightFont) {
			@Override
			protected void onManagedUpdate(float pSecondsElapsed) {
				super.onManagedUpdate(pSecondsElapsed);
				/* Keep centered on screen */
				mTotalScore.setPosition((mCamera.getWidth() - mTotalScore.getWidthScaled())/2, mTotalScore.getY());
			}
		};

		mTotalScore.setScaleCenter(0, 0);
		mTotalScore.setScale(TITLE_FONT_SCALE_SIZE * BubblePop.sScaleFactor);
		mTotalScore.setPosition((mCamera.getWidth() - scoreLightFont.getFontWidth() * mTotalScore.getScaleX() * 1.0f)/2, textTopMargin);
		mLayerFrame.addEntity(mTotalScore);
		
		/* Best score archieved: */
		mTargetScore = new ScoreText(scoreLightFont){
			@Override
			protected void onManagedUpdate(float pSecondsElapsed) {
				super.onManagedUpdate(pSecondsElapsed);
				/* Keep centered under the best score title */
				mTargetScore.setPosition(mTitleBestScore.getX() + (mTitleBestScore.getWidthScaled() - mTargetScore.getWidthScaled())/2, mTargetScore.getY());
			}};
		mTargetScore.setScaleCenter(0, 0);
		mTargetScore.setScale(TITLE_FONT_SCALE_SIZE * BubblePop.sScaleFactor);
		mTargetScore.setPosition(mTitleBestScore.getX() + mTitleBestScore.getWidthScaled()/2 - mTargetScore.getWidthScaled()/2, textTopMargin);
		mLayerFrame.addEntity(mTargetScore);

		/* Extra coin count */
		mCoinCount = new ScoreText(scoreDarkFont, "x");
		mCoinCount.setScaleCenter(0, 0);
		mCoinCount.setScale(TITLE_FONT_SCALE_SIZE * BubblePop.sScaleFactor);
		// Placed 25 scaled units from the left and 40 scaled units above the bottom edge of the
		// bottom frame.
		mCoinCount.setPosition(25 * BubblePop.sScaleFactor,
				                 mFrameBottom.getY() +  mFrameBottom.getHeightScaled() - 40 * BubblePop.sScaleFactor);
		mLayerFrame.addEntity(mCoinCount);
		
		/* Create bubble list */
		mBubbleList = new BubbleList(mCamera.getWidth()/2, 
				                                        mCamera.getHeight() - mAdMoreGame.getHeightScaled() - BUBBLE_LEN * BubblePop.sScaleFactor * 1.5f,
				                                        mCriticalLine.getY() + mCriticalLine.getHeightScaled()/2,
				                                        mCamera);
		mBubbleList.setOnAddScoreHandle(new Runnable() {
			@Override
			public void run() {
				// Passes the difference rather than the total, which brings mTotalScore up to
				// mBubbleList.getScore(). For example, a displayed 120 and a list score of 150
				// adds 30. onChangeTargetScore then compares the new total with the target.
				mTotalScore.addScore(mBubbleList.getScore() - mTotalScore.getScore());
				onChangeTargetScore();
			}});
		
		/* Add coins with animation */
		mBubbleList.setOnAddCoinHandle(new BubbleList.IOnAddCoinListener() {
			@Override
			public void onAddCoin(float fromX, float fromY) {
				showCoinAnimation(fromX, fromY);
				/* With sound effects on */
				ResLib.instance.playSound(SOUND_GET_COIN);
			}});
		
		/* Set level status handle */
		mBubbleList.setOnLevelPassedHandle(new Runnable() {
			@Override
			public void run() {
				/* Show level passed dialog to notify user and get his choice */
				mLevelPassedDialog.setResult(mLevelID, mTotalScore.getScore(), decideStarAwarded());
				mLevelPassedDialog.attach();
				
				/* Coins may have been updated, so write back .. */
				BubblePop.instance.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						BubblePop.instance.setCoinsNumber(mCoinCount.getScore());
						BubblePop.instance.saveCoinsNumber();
					}});
				
				/* Post umeng event log */
				MobclickAgent.onEvent(BubblePop.instance, "level_pass", "level-" + mLevelID);
			}});
		mBubbleList.setOnLevelFailedHandle(new Runnable() {
			@Override
			public void run() {
				/* Show level failed dialog to notify user and get his choice */
				mLevelFailedDialog.attach();
				
				/* Coins may have been updated, so write back .. */
				BubblePop.instance.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						BubblePop.instance.setCoinsNumber(mCoinCount.getScore());
						BubblePop.instance.saveCoinsNumber();
					}});

				/* Post umeng event log */
				MobclickAgent.onEvent(BubblePop.instance, "level_fail", "level-" + mLevelID);
			}});
		// Added to the middle layer, so bubbles draw above the background and below the frame.
		mLayerBubbles.addEntity(mBubbleList);
		
		/* Progress bar, added after the bubble list so it is drawn on top */
		TextureRegion texProgressBar = ResLib.instance.getTextureRegin(TEX_LEVEL_PROGRESS);
		// Stored now because the region's width is later overwritten to show progress.
		mProgressBarWidth = texProgressBar.getWidth();
		
		mLevelProgress = new Sprite(0, 0, texProgressBar);
		mLevelProgress.setScaleCenter(0, 0);
		mLevelProgress.setScale(BubblePop.sScaleFactor);
		// Right-aligned inside the bottom frame with a margin of 17 scaled units, and
		// bottom-aligned with it.
		mLevelProgress.setPosition(mFrameBottom.getWidthScaled()  - mLevelProgress.getWidthScaled() - 17 * BubblePop.sScaleFactor,
				                                   mFrameBottom.getY() + mFrameBottom.getHeightScaled() - mLevelProgress.getHeightScaled());
		mLayerBubbles.addEntity(mLevelProgress);
		
		/* Pre-create pooled coins */
		for(int i = 0 ; i < RESERVED_COIN_CAPACITY; ++i)
		{
			Coin coin = new Coin(0, 0);
			// Same alpha blending as coins made later in getPooledCoin, so pooled and new coins
			// look identical.
			coin.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			mCoinPool.offer(coin);
		}
		
		mCoinTargetX = 0;
		// Coins fly to x 0 and to 46 scaled units above the bottom of the bottom frame, just below
		// the counter's y of 40.
		mCoinTargetY = mFrameBottom.getY() +  mFrameBottom.getHeightScaled() - 46 * BubblePop.sScaleFactor;
		// Touches not consumed by the pause button or the ad reach onSceneTouchEvent.
		mMainScene.setOnSceneTouchListener(this);
		
		/* Load dialogs */
		mPauseGameDialog = new PauseGameDialog(this, mCamera);
		mPauseGameDialog.create();
		
		mLevelPassedDialog = new LevelPassedDialog(this, mCamera);
		mLevelPassedDialog.create();
		
	    mLevelFailedDialog = new LevelFailedDialog(this, mCamera);
	    mLevelFailedDialog.create();
	}

	@Override
	protected void onUnloadResources() {
		
		final BufferObjectManager bufferObjectManager = BufferObjectManager.getActiveInstance();
		
		// Only the background's vertex buffer is unloaded here. The four regions are released
		// before their atlas is unloaded.
		bufferObjectManager.unloadBufferObject(mBackground.getVertexBuffer());
		
		 /* Unload textures ..*/
		mTexWaterBg.release();
		mTexFrameTop.release();
		mTexFrameBottom.release();
		mTexBtPause.release();
		
		// Dialogs release their own resources.
		mPauseGameDialog.release();
		mLevelPassedDialog.release();
		mLevelFailedDialog.release();
		
	        mEngine.getTextureManager().unloadTextures(mTextureFrame);
	}

	@Override
	public Scene getScene() {
		return mMainScene;
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		boolean result;
		
		/* Check potential dialogs first, then the scene */
		if(mPauseGameDialog != null && mPauseGameDialog.isAttached() && mPauseGameDialog.onKeyDown(keyCode, event))
		{
			result = true;
		}
		else if(mLevelPassedDialog != null && mLevelPassedDialog.isAttached() && mLevelPassedDialog.onKeyDown(keyCode, event))
		{
			result = true;
		}
		else if(mLevelFailedDialog != null && mLevelFailedDialog.isAttached() && mLevelFailedDialog.onKeyDown(keyCode, event))
		{
			result = true;
		}
		else if(isAttached())
		{
			// While the scene is attached and no dialog takes the key, Back opens the pause dialog
			// on the update thread instead of reaching the base class. Every other key goes to the
			// base class.
			if(keyCode == KeyEvent.KEYCODE_BACK)
			{
				BubblePop.instance.runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						mPauseGameDialog.attach();
					}
				});
				
				result = true;
			}
			else
			{
			   result = super.onKeyDown(keyCode, event);
			}
		}
		else
		{
			result = super.onKeyDown(keyCode, event);
		}
		return result; 
	}

	@Override
	public boolean onSceneTouchEvent(Scene pScene, final TouchEvent pSceneTouchEvent) {
		// Coordinates are copied into finals because the shot runs later, on the update thread.
		final float x = pSceneTouchEvent.getX();
		final float y = pSceneTouchEvent.getY();
		boolean isTouchHandled = false;

		// Only touch-downs fire a shot. Moves and releases return false.
		if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)
		{
			if(mBubbleList != null)
			{
				BubblePop.instance.runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						mBubbleList.shot(x, y);
					}});
				isTouchHandled = true;
			}
		}
		
		return isTouchHandled;
	}

	@Override
	public void pauseGame() {
		/* Pause game music */
		ResLib.instance.pauseMusic(MUSIC_LEVEL_BG);
	}

	@Override
	public void resumeGame() {
		/* Resume game music */
		ResLib.instance.continueMusic(MUSIC_LEVEL_BG);
	}

	private Coin getPooledCoin()
	{
		Coin coin;
		
		// Reuses a pooled coin when one is available. Otherwise it builds one with the same blend
		// function as the pre-created coins.
		if(!mCoinPool.isEmpty())
		{
			coin = mCoinPool.poll();
		}
		else
		{
			coin = new Coin(0, 0);
			coin.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		}
		
		// Alpha 0 keeps the coin invisible until its FadeInModifier runs, whether it was reused or
		// newly built.
		coin.setAlpha(0.0f);
		
		return coin;
	}
	/**
	 * The flight time is the distance divided by a speed of 500 scaled units per second. At a
	 * scale of 1, with dx = -300 and dy = 400, the length is 500, so the move takes 1 s, plus 0.2
	 * s fading in and 0.2 s fading out.
	 */
	private void showCoinAnimation(float fromX, float fromY)
	{
		final Coin coin = getPooledCoin();

		coin.setPosition(fromX, fromY);
		final float FADE_TIME = 0.2f;
		
		float dx = mCoinTargetX - fromX;
		float dy = mCoinTargetY - fromY;
		final float SPEED = 500 * BubblePop.sScaleFactor;
		float len = (float)Math.sqrt(dx*dx + dy*dy);
		
		float animationTime = len/SPEED;
		
		coin.addShapeModifier(new SequenceShapeModifier(                                 		new IShapeModifier.IShapeModifierListener(){
			@Override
			public void onModifierFinished(final IModifier<IShape> pModifier, final IShape pItem) {
				// When the sequence ends, the coin is queued for removal, returned to the pool and
				// counted. The counter only rises once the coin has arrived.
				mEntitiesToBeRemoved.add(coin);
				mCoinPool.offer(coin);
				/* Update coin count */
				mCoinCount.addScore(1);
			}}
				, 
				new FadeInModifier(FADE_TIME), new ParallelShapeModifier(
				                                        new MoveXModifier(animationTime, fromX, mCoinTargetX),
				                                        new MoveYModifier(animationTime, fromY, mCoinTargetY)),
		                new FadeOutModifier(FADE_TIME)));
		
		// Added through the queue, so the coin is drawn and updated by the scene's managed list
		// rather than a layer.
		mEntitiesToBeAdded.add(coin);
	}
	
	/**
	 * Resets the panel only when mBubbleList.load accepts the map. If it refuses, the progress,
	 * scores and stars are left unchanged.
	 */
	private final void loadLevel(BubbleMap map)
	{
		/* Fresh user interface */
		if(mBubbleList.load(map))
		{
			mLastProgress = 0.0f;
			mTargetScore.reset();
			mTotalScore.reset();
			
			/* Refresh level display */
			mTextLevel.setText(String.format("%d", mLevelID));
			mTextLevel.setPosition(mTitleLevel.getX() + (mTitleLevel.getWidthScaled()-mTextLevel.getWidthScaled())/2, mTextLevel.getY());
			mTitleBestScore.setVisible(true);
			
			/* Read saved best score of current level */
			ScoreValue score = LocalScoreHelper.getLevelScore(mLevelID);
			
			/* Top panel: previous number of stars if any */
			if(score != null)
			{
				// A saved level with all three stars shows the best score instead of stars. With
				// fewer stars, the earned ones show gold and the target becomes the threshold of
				// the next star.
				if(score.stars >= STAR_COUNT)
				{
					for(int i = 0 ; i < STAR_COUNT; ++i)
					{
						mStarts[i].setVisible(false);
					}
					
					/* Show best score */
					mTargetScore.setScore(score.bestscore);
					mTitleBestScore.setVisible(true);
					mTitleBestScore.setAlpha(1.0f);
				}
				else
				{
					/* Show star(s) */
					for(int i = 0 ; i < STAR_COUNT; ++i)
					{
						mStarts[i].setVisible(true);
						mStarts[i].setAlpha(1.0f);
						// For example, 1 saved star gives gold, gray, gray and a target of
						// getScoreThreshold2.
						mStarts[i].setCurrentTileIndex(i<score.stars?STAR_GOLD:STAR_GRAY);
					}
					/* Hide target best score indicator */
					mTitleBestScore.setVisible(false);
					
					/* Show target of next star */
					mTargetScore.setScore(score.stars == 0 ? map.getScoreThreshold1() : 
						                                                 (score.stars == 1 ? map.getScoreThreshold2() : map.getScoreThreshold3()));
				}
			}
			else
			{
				/* Show star */
				for(int i = 0 ; i < STAR_COUNT; ++i)
				{
					mStarts[i].setVisible(true);
					mStarts[i].setAlpha(1.0f);
					mStarts[i].setCurrentTileIndex(STAR_GRAY);
				}
				
				/* Hide best score */
				mTitleBestScore.setVisible(false);
				
				/* Show target of first star */
				mTargetScore.setScore(map.getScoreThreshold1());
			}
			
			/* Cancel pending animations of the best score title, and with them the particles' timed removal */
			mTitleBestScore.clearShapeModifiers();
			mEntitiesToBeRemoved.add(mStarAchievedParticles);
			
			/* Start music of the level */
			ResLib.instance.continueMusic(MUSIC_LEVEL_BG);

			/* Post umeng event log */
			MobclickAgent.onEvent(BubblePop.instance, "level_start", "level-" + mLevelID);
		}
	}
	
	/**
	 * levelID is one-based. The level's file path is a format string whose %d is filled with
	 * levelID. A TMXLoadException is logged and returns false, leaving mLevelID and mBubbleMap
	 * unchanged. Otherwise it returns true, even if the private loadLevel found the map unusable.
	 */
	public final boolean loadLevel(int levelID)
	{
		try
		{
			BMLoader loader = new BMLoader();
			Level level = mLevels.getLevel(levelID-1);
			mBubbleMap = loader.load(mContext, String.format(level.getFilePath(), levelID));
		}
		catch (TMXLoadException tmxLoadException)
		{
		    Debug.e(tmxLoadException);
		    return false;
		}
		mLevelID = levelID;
		loadLevel(mBubbleMap);
		
		return true;
	}
	
	public final void reloadLevel()
	{
		// Replays the last loaded map under the same mLevelID, without reading the file again.
		loadLevel(mBubbleMap);
	}
	
	public final void loadNextLevel()
	{
		// Moves to mLevelID + 1 through loadLevel(int), which is indexed from one.
		loadLevel(mLevelID + 1);
	}
	
	/**
	 * mLevelID is one-based, so getLevel(mLevelID) is the next level. On level 5 of 10 it checks
	 * index 5, which is level 6. The result is true only if that level exists and its coin count
	 * is 0 or less.
	 */
	public boolean hasNexLevel()
	{
		boolean result = false;
		if(mLevelID < mLevels.getLevelCount())
		{
			Level nextLevel = mLevels.getLevel(mLevelID);
			result = (nextLevel.getCoinCount() <= 0);
		}
		
		return result;
	}
	
	public boolean isNeedCoin()
	{
		// Reads the current level at index mLevelID - 1. It is true when that level's coin count
		// is above 0.
		Level level = mLevels.getLevel(mLevelID-1);
		return level.getCoinCount() > 0;
	}
	
	/**
	 * Works in two modes. While the best-score title is visible, the target simply follows the
	 * total upward. Otherwise, reaching the target recounts the stars, updates the tiles and sets
	 * the next threshold. For example, with thresholds of 1000, 2000 and 3000, a total jumping
	 * from 900 to 2100 gives 2 stars (gold, gold, gray) and a target of 3000.
	 */
	private void onChangeTargetScore()
	{		
		if(mTitleBestScore.isVisible())
		{
			if(mTotalScore.getScore() > mTargetScore.getScore())
			{
				mTargetScore.addScore(mTotalScore.getScore() - mTargetScore.getScore());
			}
		}
		else if(mTotalScore.getScore() >= mTargetScore.getScore())
		{
			/* Stars earned so far */
			int nStars = decideStarAwarded();
			
			/* Update with next star */
			for(int i = 0 ; i < STAR_COUNT; ++i)
			{
				mStarts[i].setVisible(true);
				mStarts[i].setAlpha(1.0f);
				mStarts[i].setCurrentTileIndex(i<nStars?STAR_GOLD:STAR_GRAY);
			}
			
			/* Hide best score */
			mTitleBestScore.setVisible(false);
			
			/* Show target of next star */
			int nTargetScore = nStars == 0 ? mBubbleMap.getScoreThreshold1() : 
				                                                 (nStars == 1 ? mBubbleMap.getScoreThreshold2() : mBubbleMap.getScoreThreshold3());
			
			// Moves the target by the difference, so it ends at exactly nTargetScore.
			mTargetScore.addScore(nTargetScore - mTargetScore.getScore());

			/* Show best score */
			if(nStars >= STAR_COUNT)
			{
				mTargetScore.setScore(mTotalScore.getScore());
				mTitleBestScore.setVisible(true);
				mTitleBestScore.setAlpha(0f);
				
				mTitleBestScore.addShapeModifier(new DelayModifier(ANIMATION_BEST_SCORE_SHOW, new IShapeModifier.IShapeModifierListener() {

					@Override
					public void onModifierFinished(final IModifier<IShape> pModifier, final IShape pItem) {
						/* Fade out the stars */
						for(int i = 0 ; i < STAR_COUNT; ++i)
						{
							final TiledSprite star = mStarts[i];
							star.setAlpha(1.0f);
							star.addShapeModifier(new FadeOutModifier(ANIMATION_STAR_FADEOUT, new IShapeModifier.IShapeModifierListener() {
	
								@Override
								public void onModifierFinished(final IModifier<IShape> pModifier, final IShape pItem) {
									star.setVisible(false);
									star.setAlpha(1.0f);
								}}));
						}
						
						/* Show best score value above the indicator */
						mTargetScore.setScore(mTotalScore.getScore());
						/* Fade in the best score */
						mTitleBestScore.addShapeModifier(new FadeInModifier(1.0f));
					}}));
			}
			ResLib.instance.playMusic(MUSIC_TARGET_ACHIEVED);
			
			/* Visible star particles */
			mEntitiesToBeAdded.add(mStarAchievedParticles);
			mTitleBestScore.addShapeModifier(new DelayModifier(1.0f, new IShapeModifier.IShapeModifierListener(){
				@Override
				public void onModifierFinished(final IModifier<IShape> pModifier, final IShape pItem) {
					mEntitiesToBeRemoved.add(mStarAchievedParticles);
				}}));
		}
	}
	
	/**
	 * Thresholds are checked in nesting order, so threshold 2 only counts once threshold 1 is met,
	 * and threshold 3 only once threshold 2 is met. It returns 0 when no map has been loaded.
	 */
	public final int decideStarAwarded()
	{
		int nReward = 0;
		if(mBubbleMap == null)
		{
			nReward = 0;
		}
		else
		{
			final int score = mTotalScore.getScore();
			if(score>=mBubbleMap.getScoreThreshold1())
			{
				if(score>=mBubbleMap.getScoreThreshold2())
				{
					if(score>=mBubbleMap.getScoreThreshold3())
						nReward = 3;
					else
						nReward = 2;
				}
				else
					nReward = 1;
			}
		}
		return nReward;
	}
	
	/**
	 * Runs every frame from the scene update. It resizes the progress texture region shared
	 * through ResLib, as well as the sprite. For example, a full width of 200 at 0.42 progress
	 * shows 84. Changes no larger than PROGRESS_MIN_DIFF are skipped, so a move from 0.500 to
	 * 0.505 leaves the bar as it is.
	 */
	private void onUpdateProgressBar()
	{
		/* Update progress bar */
		TextureRegion texProgressBar = ResLib.instance.getTextureRegin(TEX_LEVEL_PROGRESS);
		
		if(mBubbleList.isGameRunning())
		{
			float diff = mBubbleList.getProgress() - mLastProgress;
			
			if(diff > PROGRESS_MIN_DIFF || diff < -PROGRESS_MIN_DIFF)
			{
				/* Set progress */
				mLastProgress = mBubbleList.getProgress();
				
				final int showWidth = (int)(mProgressBarWidth * mLastProgress);
				texProgressBar.setWidth(showWidth);
				mLevelProgress.setWidth(showWidth);
			}
		}
		else
		{
			/* Hide the bar when the game is not running */
			texProgressBar.setWidth(0);
			mLevelProgress.setWidth(0);
		}
	}
	
	/**
	 * Must be called before loadLevel(int), hasNexLevel or isNeedCoin, since each of them reads
	 * mLevels.
	 */
	public final void setLevels(Levels levels) {
		mLevels  =levels;
	}
}
