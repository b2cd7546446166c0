/*
 * Runs the playfield of a bubble-shooting level: a hexagonal grid of bubbles that scrolls down
 * toward a critical line while the player fires shots up into it. load fills the grid from a
 * BubbleMap and starts a preshow scroll, and each onManagedUpdate advances the list, the active
 * shot and the effect entities, and runs collision tests and the win/lose checks. A shot that hits
 * is turned into a grid bubble, or triggers bomb, mine, trap, fill or ink behaviour, and the next
 * shot is then promoted. Effects, score text and praise sprites go into a managed entity list
 * through deferred add/remove lists, and score, coin, pass and fail events go out through the
 * registered handlers.
 */
package com.valberia.bubblepop.bubbles;

import com.valberia.bubblepop.BubblePop;
import com.valberia.bubblepop.control.BombFlame;
import com.valberia.bubblepop.control.BubbleDestroyedParticles;
import com.valberia.bubblepop.control.MineFlame;
import com.valberia.bubblepop.control.ShotParticles;
import com.valberia.bubblepop.font.PraiseText;
import com.valberia.bubblepop.font.TexFont;
import com.valberia.bubblepop.font.TexText;
import com.valberia.bubblepop.map.BubbleMap;
import com.valberia.bubblepop.utils.BPHelper;
import com.valberia.bubblepop.utils.ResConst;
import com.valberia.bubblepop.utils.ResLib;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.entity.shape.modifier.DelayModifier;
import org.anddev.andengine.entity.shape.modifier.FadeInModifier;
import org.anddev.andengine.entity.shape.modifier.FadeOutModifier;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.entity.shape.modifier.LoopShapeModifier;
import org.anddev.andengine.entity.shape.modifier.MoveModifier;
import org.anddev.andengine.entity.shape.modifier.MoveXModifier;
import org.anddev.andengine.entity.shape.modifier.MoveYModifier;
import org.anddev.andengine.entity.shape.modifier.ParallelShapeModifier;
import org.anddev.andengine.entity.shape.modifier.ScaleAtModifier;
import org.anddev.andengine.entity.shape.modifier.SequenceShapeModifier;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.util.MathUtils;
import org.anddev.andengine.util.modifier.IModifier;

/**
 * The list draws its own children and has no size or shape of its own, so the Shape geometry
 * overrides further down return zeros, nulls or false.
 */
public class BubbleList extends Shape implements ResConst{
	/**
	 * Receives the scene position (list offset already added) of each coin bubble that is
	 * collected.
	 */
	public static interface IOnAddCoinListener {
		public void onAddCoin(float x, float y);
	}
	
	private static final float ANIMATION_TIME_SHOT_READY = 0.5f;

	private static final float ANIMATION_TIME_SCORE_SCALE = 0.3f;
	private static final float ANIMATION_TIME_SCORE_SWING = 0.3f;
	private static final float ANIMATION_TIME_SCORE_FADEOUT = 1.5f;
	private static final float ANIMATION_TIME_SCORE_UP = 2f;

	private static final float ANIMATION_TIME_READY_TEXT = 3f;
	private static final float ANIMATION_TIME_SHOW_HEART = 2f;
	private static final float ANIMATION_TIME_BOMB = 1f;
	private static final float ANIMATION_TIME_MINE = 0.6f;
	private static final float ANIMATION_TIME_BUBBLE_POP = 0.5f;
	
	private static final float DELAY_TIME_WIN_CLEAR_ENTITIES = 3.5f;
	private static final float DELAY_TIME_LOSE_CLEAR_ENTITIES = 5f;

	private static final int DEFAULT_CHAIN_REACTION_RANGE = 3;
	private static final int BOMB_EFFECT_RANGE = 2;

	private static final float DEFAULT_SCROLL_SPEED = 10;

	private static final float PRESHOW_VELOCITY = -500;
	private static final float GAME_OVER_DROP_DOWN_VELOCITY = 400;
	private static final float REVERSE_MOVE_TIME = 0.5f;

	private static final int DEFAULT_ENTITY_CAPACITY = 50;
	private static final int SCORE_ANIMATION_THRESHOLD = 300;

	private static final float COLLISION_TEST_MIN_ITERATION = 1;
	private static final float COLLIDE_THRESHOLD = 0.1f;

	private static final float SCORE_FONT_SIZE = 18f;

	private static final int SHOT_PROBABILITY_COUNT = 100;

	/** number of redundancy rows */
	private static final int REDUNDENT_ROW_COUNT = 20;

	private static final int HEART_SHOWN_NONE = 0;
	private static final int HEART_SHOWN_FLAG = 1;

	private static final int GAME_STATUS_PRESHOW = 0;
	private static final int GAME_STATUS_RUN = 1;
	private static final int GAME_STATUS_LOSED = 2;
	private static final int GAME_STATUS_WIN = 3;
	private static final int GAME_STATUS_END = 4;

	private static final int RESERVED_BUBBLE_ANIMATION_CAPACITY = 30;

	// controlled by map
	private int mRowCount;
	/**
	 * Grid indexed [row][col], with REDUNDENT_ROW_COUNT spare rows beyond the map rows so that
	 * shots can attach below the last loaded row; a null cell is empty.
	 */
	private Bubble[][] mBubbles;
	/**
	 * First row at or below the top show line; rows above it have scrolled off and are skipped by
	 * drawing, updating and mark clearing.
	 */
	private int mActiveRowTop;
	/**
	 * Lowest row that may hold a bubble; updateBottomRow shrinks it past empty rows, and placing
	 * or creating bubbles below it grows it.
	 */
	private int mActiveRowBottom;
	/**
	 * Vertical distance between row origins: bubble size plus row padding, both scaled.
	 */
	private float mBubbleHeight;
	private float mBubbleIndentY;
	private float mBubbleLen;

	// controlled by map
	private float mScrollVelocity;

	/**
	 * Shooter position in scene coordinates; shots are drawn outside the list transform, so grid
	 * coordinates are converted by subtracting mFrameBorder and mY.
	 */
	private float mShoterPosX;
	private float mShoterPosY;
	/**
	 * Scene Y at which the list loses once the bottom of a live bubble passes it, and above which
	 * the shot is collision tested.
	 */
	private float mCriticalLinePos;
	private float mTopShowLine;
	/**
	 * Lies one third of the way from the top show line down to the critical line; e.g. with scale
	 * 1 and top = 400 it is 40 + 360 / 3 = 160.
	 */
	private float mMiddleLinePos;

	/**
	 * One of the GAME_STATUS values; moves PRESHOW to RUN, then to WIN or LOSED, and finally to
	 * END.
	 */
	private int mGameStatus = GAME_STATUS_PRESHOW;

	private final PraiseText[] mTextChainBonus = new PraiseText[4];
	/**
	 * Single result object reused by every computeCollisionResult call, so a returned result stays
	 * valid only until the next call.
	 */
	private final CollisionResult mCollisionResult = new CollisionResult();

	private float mFrameBorder;
	private Random mRandom;

	/**
	 * These hold cumulative thresholds built in load: rainbow, bomb and steel ball share one 0..99
	 * scale, and the five colours share a second scale that ends at mProbabilityPurple.
	 */
	private int mProbabilityBomb;
	private int mProbabilitySteelBall;
	private int mProbabilityRed;
	private int mProbabilityBlue;
	private int mProbabilityYellow;
	private int mProbabilityGreen;
	private int mProbabilityPurple;
	private int mProbabilityRainbow;

	/**
	 * mShot is the shot at the shooter, mNext the one waiting at the next-shot position; both come
	 * from the mShots pool.
	 */
	private Shot mShot;
	private Shot mNext;
	/**
	 * Pool of two instances per shot type at indices type*2 and type*2+1, so the next shot can be
	 * the same type as the current one without sharing an instance.
	 */
	private Shot[]  mShots;

	private int mScore = 0;
	private int mCoin = 0;

	/**
	 * Count of consecutive placements that burst a same-colour group; reset to 0 by a placement
	 * that bursts nothing, and at 2 or more it awards chain bonuses and lights the shot particles.
	 */
	private int mChainBurst = 0;
	/**
	 * List Y at the start of the current update, used by collideTest to interpolate the list
	 * position between frames.
	 */
	private float mLastY = 0;

	/**
	 * Effect entities drawn and updated with the list; additions and removals go through the two
	 * lists below and are applied after the update loop, because the modifier callbacks that
	 * request them run while the entities are being updated.
	 */
	private final List<IEntity> mEntitiesManaged = new ArrayList<IEntity>(DEFAULT_ENTITY_CAPACITY);
	private final List<IEntity> mEntitiesToBeRemoved = new ArrayList<IEntity>();
	private final List<IEntity> mEntitiesToBeAdded = new ArrayList<IEntity>();

	/**
	 * Recycled score texts and pop particle effects; both pools are filled with
	 * RESERVED_BUBBLE_ANIMATION_CAPACITY items in the constructor and grow on demand.
	 */
	private final Queue<TexText> mTextPool = new LinkedList<TexText>();
	private final Queue<BubbleDestroyedParticles> mBubbleDestroyedParticlesPool = new LinkedList<BubbleDestroyedParticles>();

	
	private Runnable mOnAddScoreHandle = null;
	private IOnAddCoinListener mOnAddCoinHandle = null;
	private Runnable mOnLevelPassedHandle = null;
	private Runnable mOnLevelFailedHandle = null;

	// resources
	private final Camera mCamera;
	private final TexFont mTexFontScoreLight;
	private final TexFont mTexFontScoreDark;
	private final float mFontScaleFactor;

	private final ShotParticles mShotParticles;

	/**
	 * Position of the waiting next shot, 2.25 bubble widths left of the shooter and a quarter
	 * width lower.
	 */
	private final float mNextShotX;
	private final float mNextShotY;

	/**
	 * Endless bob of a tenth of a row height applied to a ready shot; shot() removes it when the
	 * shot is fired.
	 */
	private final LoopShapeModifier mShotChainEffectModifier;
	/**
	 * Slides the promoted shot from the next-shot position to the shooter over
	 * ANIMATION_TIME_SHOT_READY; it is reset and reused for every shot.
	 */
	private final ParallelShapeModifier mShotGetReadyModifier;

	/**
	 * Border sprite drawn first in list space; its modifier queue also serves as a timer for
	 * delayed pool returns and end-of-level entity clearing.
	 */
	private Sprite mBorderTop;

	private final PraiseText mTextNice;
	private final PraiseText mTextPerfect;
	private final PraiseText mTextExcellent;
	private final PraiseText mTextMagnificent;
	private final PraiseText mTextGreatShot;
	private final PraiseText mTextReady;

	/**
	 * Its Z index doubles as a flag: HEART_SHOWN_FLAG while the heart is on screen,
	 * HEART_SHOWN_NONE otherwise, read by isHeartShowing.
	 */
	private final PraiseText mTextHeart;
	
	private final BombFlame mBombFlame;
	private final MineFlame mMineFlame;

	public int getActiveTopRow() {
		return mActiveRowTop;
	}

	public int getActiveBottomRow() {
		return mActiveRowBottom;
	}

	public int getRowCount() {
		return mRowCount;
	}

	public void setOnAddScoreHandle(Runnable handle) {
		mOnAddScoreHandle = handle;
	}

	public void setOnLevelPassedHandle(Runnable handle) {
		mOnLevelPassedHandle = handle;
	}

	public void setOnLevelFailedHandle(Runnable handle) {
		mOnLevelFailedHandle = handle;
	}

	public void setOnAddCoinHandle(IOnAddCoinListener handle) {
		mOnAddCoinHandle = handle;
	}

	public int getScore() {
		return mScore;
	}

	public int getCoinCount() {
		return mCoin;
	}
	
	public boolean isGameRunning() {
		// True from the moment the preshow scroll ends, including after a win or loss.
		return mGameStatus != GAME_STATUS_PRESHOW;
	}
	
	/**
	 * x and y place the shooter and top places the critical line, all in scene coordinates; sizes
	 * derived from BUBBLE_LEN and pixel constants are multiplied by BubblePop.sScaleFactor.
	 */
	public BubbleList(float x, float y, float top, Camera camera) {
		super(0, 0);

		mFrameBorder = 12f * BubblePop.sScaleFactor;
		mBubbleLen = BUBBLE_LEN * BubblePop.sScaleFactor;
		mBubbleIndentY = BUBBLE_ROW_PADDING * BubblePop.sScaleFactor; 
		mBubbleHeight = mBubbleLen + mBubbleIndentY;
		mScrollVelocity = DEFAULT_SCROLL_SPEED * BubblePop.sScaleFactor;

		mRandom = new Random();
		
		mShoterPosX = x;
		mShoterPosY = y;
		mCriticalLinePos = top;
		mTopShowLine = 40f * BubblePop.sScaleFactor;
		mMiddleLinePos = mTopShowLine + (mCriticalLinePos - mTopShowLine) / 3; 
		
		mCamera = camera;
		mTexFontScoreLight = ResLib.instance.getScoreLightFont();
		mTexFontScoreDark = ResLib.instance.getScoreDarkFont();
		// Scales score text so that the dark font renders SCORE_FONT_SIZE units tall at the
		// current screen scale.
		mFontScaleFactor = SCORE_FONT_SIZE / mTexFontScoreDark.getFontHeight() * BubblePop.sScaleFactor;

		// initShots needs mBubbleLen, mFrameBorder and mShoterPosX, so it runs after they are set.
		initShots();
		
		// initialize particles system
		mShotParticles = new ShotParticles(mShoterPosX, mShoterPosY + mBubbleLen / 2, mBubbleLen * 4);

		// initialize shot modifiers
		mNextShotX = mShoterPosX - mBubbleLen * 2.25f;
		mNextShotY = mShoterPosY + mBubbleLen * 0.25f;

		mShotChainEffectModifier = new LoopShapeModifier(new SequenceShapeModifier(
				new MoveYModifier(0.2f, mShoterPosY, mShoterPosY + mBubbleHeight * 0.1f),
				new MoveYModifier(0.2f, mShoterPosY + mBubbleHeight * 0.1f, mShoterPosY)));

		mShotGetReadyModifier = new ParallelShapeModifier(new IShapeModifier.IShapeModifierListener() {
			@Override
			public void onModifierFinished(IModifier<IShape> pModifier, IShape pItem) {
				// Snaps the shot exactly onto the shooter when the slide ends, so float drift
				// cannot leave it slightly off.
				pItem.setPosition(mShoterPosX - mBubbleLen / 2, mShoterPosY);
				// The bob is added on a later update rather than inside the modifier callback, and
				// only if the shot still exists and has not been fired meanwhile.
				BubblePop.instance.runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						if (mShot != null && !mShot.isOnShot())
							mShot.addShapeModifier(mShotChainEffectModifier);
					};
				});
			}
		}, 
				new MoveXModifier(ANIMATION_TIME_SHOT_READY, mNextShotX, mShoterPosX - mBubbleLen / 2),
				new MoveYModifier(ANIMATION_TIME_SHOT_READY, mNextShotY, mShoterPosY));

		mBorderTop = new Sprite(0, 0, ResLib.instance.getTextureRegin(TEX_BORDER_TOP));
		mBorderTop.setScaleCenter(0, 0);
		mBorderTop.setScale(BubblePop.sScaleFactor);
		// Places the border so its bottom 30 scaled units overlap the list top, shifted left by
		// the frame border.
		mBorderTop.setPosition(-mFrameBorder, -mBorderTop.getHeightScaled() + 30f * BubblePop.sScaleFactor);
		mBorderTop.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		mTextNice = new PraiseText(0, 0, ResLib.instance.getTextureRegin(TEX_TEXT_NICE));
		mTextPerfect = new PraiseText(0, 0, ResLib.instance.getTextureRegin(TEX_TEXT_PERFECT));
		mTextExcellent = new PraiseText(0, 0, ResLib.instance.getTextureRegin(TEX_TEXT_EXCELLENT));
		mTextMagnificent = new PraiseText(0, 0, ResLib.instance.getTextureRegin(TEX_TEXT_MAGNIFICENT));
		mTextGreatShot = new PraiseText(0, 0, ResLib.instance.getTextureRegin(TEX_TEXT_GREAT_SHOT));
		mTextReady = new PraiseText(0, 0, ResLib.instance.getTextureRegin(TEX_TEXT_READY));
		
		for (int i = 0; i < mTextChainBonus.length; i++) {
			// Uses the four consecutive texture ids from TEX_TEXT_CHAIN_BONUS_X2 on, one per chain
			// level handled by showChainBonus.
			mTextChainBonus[i] = new PraiseText(0,0, ResLib.instance.getTextureRegin(TEX_TEXT_CHAIN_BONUS_X2 + i));
		}
		
		mTextHeart = new PraiseText(0, 0, ResLib.instance.getTextureRegin(TEX_HEART));
		mTextHeart.setZIndex(HEART_SHOWN_NONE);
		
		mBombFlame = new BombFlame();
		mMineFlame = new MineFlame();
		
		// Prebuilds score texts and pop particles so normal play does not allocate them per popped
		// bubble.
		for (int i = 0; i < RESERVED_BUBBLE_ANIMATION_CAPACITY; i++) {
			TexText scoreText = new TexText(mTexFontScoreDark, "100");
			scoreText.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			mTextPool.offer(scoreText);
			
			BubbleDestroyedParticles particles = new BubbleDestroyedParticles(mBubbleLen, ANIMATION_TIME_BUBBLE_POP);
			mBubbleDestroyedParticlesPool.offer(particles);
		}
	}

	@Override
	protected void onManagedDraw(GL10 pGL, Camera pCamera) {
		// Bubbles, border and effects are drawn inside the list transform in list-local
		// coordinates; the shot and next shot are drawn after glPopMatrix, in scene coordinates.
		onInitDraw(pGL);
		pGL.glPushMatrix();
		onApplyTransformations(pGL);

		mBorderTop.onDraw(pGL, pCamera);
		
		// Also bounded by the array length, since mActiveRowBottom can be raised past the last row
		// by shot placement and fill/ink growth.
		for (int row = mActiveRowTop; row <= mActiveRowBottom && row < mBubbles.length; row++) {
			for (int col = 0; col < BUBBLE_COL_COUNT; col++) {
				final Bubble bubble = mBubbles[row][col];
				if (bubble != null) {
					bubble.onDraw(pGL, pCamera);
				}
			}
		}

		for (int i = 0; i < mEntitiesManaged.size(); i++)
			mEntitiesManaged.get(i).onDraw(pGL, pCamera);

		pGL.glPopMatrix();

		if (mShot != null) {
			mShotParticles.onDraw(pGL, pCamera);

			mShot.onDraw(pGL, pCamera);
		}

		if (mNext != null) {
			mNext.onDraw(pGL, pCamera);
		}
	}

	@Override
	protected void onManagedPositionChanged(float pPositionX, float pPositionY) {
		super.onManagedPositionChanged(pPositionX, pPositionY);
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		// Must be captured before super.onManagedUpdate applies velocity, so mY - mLastY is
		// exactly this frame's list movement.
		mLastY = mY;

		super.onManagedUpdate(pSecondsElapsed);

		if (mGameStatus == GAME_STATUS_PRESHOW) {
			// Y of the top of the lowest non-empty row; during preshow the list moves up at
			// PRESHOW_VELOCITY until this crosses the middle line, then play starts scrolling
			// downward.
			float topY = mActiveRowBottom * mBubbleHeight + mY;
			if (topY < mMiddleLinePos) {
				mGameStatus = GAME_STATUS_RUN;
				setVelocityY(mScrollVelocity);
				showReadyText();
				// Preparing shots here means no shot exists during preshow, and shot() also
				// refuses input until the status is RUN.
				onPrepareShot();
			}
		}

		// Rows are hidden while the list sits above the show line; e.g. with row height 40 and mY
		// = -100, (40 + 100) / 40 = 3.5 gives top row 3.
		mActiveRowTop = mY > mTopShowLine ? 0 : (int)((mTopShowLine - mY) / mBubbleHeight);
		updateBottomRow();

		mBorderTop.onUpdate(pSecondsElapsed);
		for (int row = mActiveRowTop; row <= mActiveRowBottom && row < mBubbles.length; row++) {
			for (int col = 0; col < BUBBLE_COL_COUNT; col++) {
				final Bubble bubble = mBubbles[row][col];
				if (bubble != null) {
					bubble.onUpdate(pSecondsElapsed);
					// Marks are cleared every frame for visible bubbles so that group searches
					// made during this frame's collision handling start clean.
					bubble.clearMark();
				}
			}
		}

		if (mShot != null) {
			mShot.onUpdate(pSecondsElapsed);

			mShotParticles.onUpdate(pSecondsElapsed);

			// The shot is only tested once it has risen to or above the critical line, below which
			// no grid bubble can be alive without the game already being lost.
			if (mShot.getY() <= mCriticalLinePos) {
				collideTest();
			}
		}

		if (mNext != null) {
			mNext.onUpdate(pSecondsElapsed);
		}

		for (int i = 0; i < mEntitiesManaged.size(); i++)
			mEntitiesManaged.get(i).onUpdate(pSecondsElapsed);

		// Removals are applied before additions, so an entity removed and re-added in the same
		// frame, such as a reused flame or praise text, stays in the list.
		if (mEntitiesToBeRemoved.size() > 0) {
			mEntitiesManaged.removeAll(mEntitiesToBeRemoved);
			mEntitiesToBeRemoved.clear();
		}

		if (mEntitiesToBeAdded.size() > 0) {
			mEntitiesManaged.addAll(mEntitiesToBeAdded);
			mEntitiesToBeAdded.clear();
		}

		// Runs last so it sees the positions and bursts produced by this frame.
		onCheckGameStatus();
	}

	@Override
	protected void drawVertices(GL10 pGL, Camera pCamera) {}

	@Override
	protected boolean isCulled(Camera pCamera) {return false;}

	@Override
	protected void onApplyVertices(GL10 pGL) {}

	@Override
	public boolean collidesWith(IShape pOtherShape) {return false;}

	@Override
	public float getBaseHeight() {return 0;}

	@Override
	public float getBaseWidth() {return 0;}

	@Override
	public float getHeight() {return 0;}

	@Override
	public float[] getSceneCenterCoordinates() {return null;}

	@Override
	public float getWidth() {return 0;}

	@Override
	public boolean contains(float pX, float pY) {return false;}

	@Override
	public float[] convertLocalToSceneCoordinates(float pX, float pY) {return null;}

	@Override
	public float[] convertSceneToLocalCoordinates(float pX, float pY) {return null;}
	
	/**
	 * Returns false without changing any state when the map width differs from BUBBLE_COL_COUNT;
	 * otherwise rebuilds the grid and resets score, shots, entities and status for a new preshow.
	 */
	public boolean load(BubbleMap map) {
		if (map.getColCount() != BUBBLE_COL_COUNT) {
			return false;
		}
		
		mRowCount = map.getRowCount();

		mBubbles = new Bubble[mRowCount + REDUNDENT_ROW_COUNT][BUBBLE_COL_COUNT];


		for (int row = 0; row < mRowCount; row += 1) {
			for (int col = 0; col < BUBBLE_COL_COUNT; col += 1) {
				int id = map.getBubble(row, col);
				// -1 marks an empty cell
				if (id != -1) {
					// Creating rows top to bottom lets each new bubble link to its already
					// existing parents and left sibling; links to children are made when those are
					// created later.
					createBubble(row, col, id);
				}
			}
		}

		// Thresholds accumulate; e.g. rainbow 5, bomb 3 and steel ball 2 give 5, 8 and 10, so out
		// of 0..99 a roll below 5 is rainbow, 5..7 bomb, 8..9 steel ball, and 10..99 a colour.
		mProbabilityRainbow = map.getProbabilityRainbow();

		mProbabilityBomb = mProbabilityRainbow + map.getProbabilityBomb();

		mProbabilitySteelBall = mProbabilityBomb + map.getProbabilitySteelBall();

		// Colour thresholds also accumulate; e.g. weights of 20 each give 20, 40, 60, 80 and 100,
		// and generateNextShot rolls nextInt(mProbabilityPurple), which Random requires to be
		// positive.
		mProbabilityRed = map.getProbabilityRed();

		mProbabilityBlue = mProbabilityRed + map.getProbabilityBlue();

		mProbabilityYellow = mProbabilityBlue + map.getProbabilityYellow();

		mProbabilityGreen = mProbabilityYellow + map.getProbabilityGreen();

		mProbabilityPurple = mProbabilityGreen + map.getProbabilityPurple();

		mScrollVelocity = DEFAULT_SCROLL_SPEED * BubblePop.sScaleFactor * map.getSpeed();

		mActiveRowTop = 0;
		// Starts as the last map row; the first update shrinks it past trailing rows that hold no
		// bubbles.
		mActiveRowBottom = mRowCount - 1;

		// reset properties
		mScore = 0;
		mCoin = 0;
		mChainBurst = 0;
		
		mShot = null;
		mNext = null;
		mShotParticles.switchOff();
		
		mEntitiesManaged.clear();
		mEntitiesToBeAdded.clear();
		mEntitiesToBeRemoved.clear();

		mTextHeart.setZIndex(HEART_SHOWN_NONE);
		mGameStatus = GAME_STATUS_PRESHOW;
		
		// reset modifiers
		setPosition(mFrameBorder, mMiddleLinePos);
		setVelocityY(PRESHOW_VELOCITY * BubblePop.sScaleFactor);
		setAccelerationY(0);
		clearShapeModifiers();
		mBorderTop.clearShapeModifiers();
		
		return true;
	}
	
	/**
	 * Indexes by shot type, so types must run 0..7 to fill exactly 16 slots; each pair of indices
	 * i shares the type i/2.
	 */
	private void initShots() {
		// two instances for each shot type
		mShots = new Shot[16];

		Shot shot = null;
		for (int i = 0; i < mShots.length; i++) {
			switch (i/2) {
			case SHOT_RED:
			case SHOT_BLUE:
			case SHOT_YELLOW:
			case SHOT_GREEN:
			case SHOT_PURPLE:
				shot = new Shot(0, 0, mBubbleLen, i / 2, this);
				break;
			case SHOT_RAINBOW:
				shot = new ShotRainbow(0, 0, mBubbleLen, this);
				break;
			case SHOT_BOMB:
				shot = new ShotBomb(0, 0, mBubbleLen, this);
				break;
			case SHOT_STEAL_BALL:
				shot = new ShotSteelBall(0, 0, mBubbleLen, this);
				break;
			}

			// Gives the shot its left wall at mFrameBorder and its right wall at twice the shooter
			// X less one bubble width and two frame borders.
			shot.setFrameBorder(mFrameBorder, mShoterPosX * 2 - mBubbleLen - mFrameBorder * 2);
			mShots[i] = shot;
		}
	}

	private void clearBubbleMarks() {
		for (int row = mActiveRowTop; row <= mActiveRowBottom && row < mBubbles.length; row++) {
			for (int col = 0; col < BUBBLE_COL_COUNT; col++) {
				final Bubble bubble = mBubbles[row][col];
				if (bubble != null) {
					bubble.clearMark();
				}
			}
		}
	}

	/**
	 * Builds the bubble subclass for the type, wires parent, sibling and child links both ways
	 * with the existing hex neighbours, and stores it in the grid, replacing whatever the cell
	 * held.
	 */
	private Bubble createBubble(int row, int col, int type) {
		Bubble bubble = null;
		switch(type) {
		case BUBBLE_TYPE_TRAP:
			bubble = new BubbleTrap(row, col, mBubbleLen, this);
			break;
		case BUBBLE_TYPE_MINE:
			bubble = new BubbleMine(row, col, mBubbleLen, this);
			break;
		case BUBBLE_TYPE_FILL_RED:
		case BUBBLE_TYPE_FILL_BLUE:
		case BUBBLE_TYPE_FILL_YELLOW:
		case BUBBLE_TYPE_FILL_GREEN:
		case BUBBLE_TYPE_FILL_PURPLE:
			bubble = new BubbleFillNeighbor(row, col, mBubbleLen, type, this);
			break;
		case BUBBLE_TYPE_INK_RED:
		case BUBBLE_TYPE_INK_BLUE:
		case BUBBLE_TYPE_INK_YELLOW:
		case BUBBLE_TYPE_INK_GREEN:
		case BUBBLE_TYPE_INK_PURPLE:
			bubble = new BubbleInk(row, col, mBubbleLen, type, this);
			break;
		case BUBBLE_TYPE_HEART:
			bubble = new BubbleHeart(row, col, mBubbleLen, type, this);
			break;
		default:
			bubble = new BubbleColorful(row, col, mBubbleLen, type, this);
			break;
		}

		// Odd rows are shifted half a bubble right: row 3, col 4 has parent row 2 (even) so its
		// parents are (2,4) and (2,5); row 2, col 4 has parent row 1 (odd) so its parents are
		// (1,3) and (1,4).
		if (row > 0) {
			int parentRow = row - 1; 
			int left = (parentRow % 2 == 0) ? col : col - 1;
			int right = left + 1;

			if (left >= 0 && mBubbles[parentRow][left] != null) {
				bubble.setParentLeft(mBubbles[parentRow][left]);
				mBubbles[parentRow][left].setChildRight(bubble);
			}

			if (right < BUBBLE_COL_COUNT && mBubbles[parentRow][right] != null) {
				bubble.setParentRight(mBubbles[parentRow][right]);
				mBubbles[parentRow][right].setChildLeft(bubble);
			}
		}

		{
			int left = col -1;
			int right = col + 1;

			if (left >= 0 && mBubbles[row][left] != null) {
				bubble.setSiblingLeft(mBubbles[row][left]);
				mBubbles[row][left].setSiblingRight(bubble);
			}

			if (right >= 0 && right < BUBBLE_COL_COUNT && mBubbles[row][right] != null) {
				bubble.setSiblingRight(mBubbles[row][right]);
				mBubbles[row][right].setSiblingLeft(bubble);
			}
		}
		
		// Child links are made only while the row is above mActiveRowBottom, since rows below it
		// are treated as empty.
		if (row < mActiveRowBottom) {
			int childRow = row + 1; 
			// Same parity rule downward: for child row r+1 even the children are col and col+1,
			// for odd they are col-1 and col.
			int left = (childRow % 2 == 0) ? col : col - 1;
			int right = left + 1;

			if (left >= 0 && mBubbles[childRow][left] != null) {
				bubble.setChildLeft(mBubbles[childRow][left]);
				mBubbles[childRow][left].setParentRight(bubble);
			}

			if (right < BUBBLE_COL_COUNT && mBubbles[childRow][right] != null) {
				bubble.setChildRight(mBubbles[childRow][right]);
				mBubbles[childRow][right].setParentLeft(bubble);
			}
		}

		mBubbles[row][col] = bubble;

		return bubble;
	}

	/**
	 * Clears the grid cell before notifying the bubble through onRemove.
	 */
	public void removeBubble(Bubble bubble) {
		mBubbles[bubble.getRow()][bubble.getCol()] = null;

		bubble.onRemove();
	}

	/**
	 * Only lowers the bottom row past rows that are entirely null; a row holding a bursting bubble
	 * still counts as non-empty here.
	 */
	private void updateBottomRow() {
		for (int i = mActiveRowBottom; i >= 0; i--) {
			boolean empty = true;
			for (int col = 0; col < BUBBLE_COL_COUNT; col++) {
				if (mBubbles[i][col] != null) {
					empty = false;
					break;
				}
			}

			if (empty) {
				mActiveRowBottom--;
			} else {
				break;
			}
		}
	}

	/**
	 * Ignored outside RUN and while a shot is already flying; the target only sets the direction
	 * of a unit move vector from the shooter.
	 */
	public void shot(float tx, float ty) {
		if (mGameStatus != GAME_STATUS_RUN)
			return;

		if (mShot != null && !mShot.isOnShot()) {
			// A target below the critical line is raised to half a bubble above it, so the shot
			// always travels upward.
			final float yLimit = mCriticalLinePos - mBubbleLen / 2f;
			if (ty > yLimit) {
				ty = yLimit;
			}

			float dx = tx - mShoterPosX;
			float dy = ty - mShoterPosY;
			float length = (float) Math.sqrt(dx * dx + dy * dy);
			dx /= length;
			dy /= length;

			// Restarts from the exact shooter position in case the ready slide or bob left the
			// shot elsewhere.
			mShot.setPosition(mShoterPosX - mBubbleLen / 2, mShoterPosY);
			mShot.setMoveVector(dx, dy);
			mShot.onShot();

			mShotParticles.switchOff();

			mShot.removeShapeModifier(mShotGetReadyModifier);
			mShot.removeShapeModifier(mShotChainEffectModifier);
		}
	}

	private void removeShot() {
		mShot = null;
		mNext = null;
		mShotParticles.switchOff();
	}

	/**
	 * Promotes mNext to mShot and draws a new next shot; when mNext is null, as on the first call
	 * of onPrepareShot, it only fills mNext.
	 */
	private void generateNextShot() {
		int type = 0;

		mShot = mNext;
		if (mShot != null) {
			mShot.onReady();

			mShotGetReadyModifier.reset();
			mShot.addShapeModifier(mShotGetReadyModifier);
			
			// Two or more same-colour bursts in a row light the shot particles and play the
			// hot-shot music for the promoted shot.
			if (mChainBurst > 1) {
				mShotParticles.switchOn();
				ResLib.instance.playMusic(MUSIC_HOT_SHOT);
			}
		}

		int random = mRandom.nextInt(SHOT_PROBABILITY_COUNT);
		if (random < mProbabilityRainbow)
			type = SHOT_RAINBOW;
		else if (random < mProbabilityBomb)
			type = SHOT_BOMB;
		else if (random < mProbabilitySteelBall)
			type = SHOT_STEAL_BALL;
		else {
			random = mRandom.nextInt(mProbabilityPurple);
			if (random < mProbabilityRed) {
				type = SHOT_RED;
			} else if (random < mProbabilityBlue) {
				type = SHOT_BLUE;
			} else if (random < mProbabilityYellow) {
				type = SHOT_YELLOW;
			} else if (random < mProbabilityGreen) {
				type = SHOT_GREEN;
			} else {
				type = SHOT_PURPLE;
			}
		}
		
		// Picks the second instance of the type when the first is the shot now at the shooter, so
		// both can be on screen; e.g. type 3 uses slot 6 or 7.
		int shotID = type * 2;
		if (mShots[shotID] == mShot) {
			shotID = type * 2 + 1;
		}
		
		mNext = mShots[shotID];
		mNext.reset();
		mNext.setPosition(mNextShotX, mNextShotY);
		mNext.onPrepare();
	}

	/**
	 * Pairs the bubble hit with the overlap percentage reported by BPHelper.collisionTest.
	 */
	public class CollisionResult
	{    
		public CollisionResult(Bubble bubble, float collisionPercent) {
			this.bubble = bubble;
			this.collisionPercent = collisionPercent;
		}
		public CollisionResult() {
			this.bubble = null;
			this.collisionPercent = 0;
		}
		public Bubble bubble;
		public float collisionPercent; 
	}

	/**
	 * sx and sy are the shot's top-left in scene coordinates and listOffsetY the list Y at that
	 * sample; returns the best overlapping non-bursting bubble, or null when none overlaps.
	 */
	private CollisionResult computeCollisionResult(float sx, float sy, float listOffsetY) {
		CollisionResult result = this.mCollisionResult;
		result.bubble = null;
		result.collisionPercent = 0;

		final float tx = sx + mShot.getWidthScaled() / 2;
		final float ty = sy + mShot.getHeightScaled() / 2;

		// Converts to list-local Y so the row index can be derived; e.g. local Y 130 with row
		// height 40 gives startRow 3, and rows 4 then 3 are tested.
		sy -= listOffsetY;

		// test collision, first find approximate row
		int startRow = (int)(sy / mBubbleHeight);

		// only check two rows: the approximate one and the one below it
		for (int row = Math.min(startRow + 1, mActiveRowBottom); row >= startRow && row >= 0; row--) {
			// find approximate column
			int col = (int) ((sx - mFrameBorder - mBubbleLen / 2 * (row % 2)) / mBubbleLen);

			// only test 1 col, 2 cells, the left one and the right one
			int left = col;
			int right = col + 1;
			// Once a bubble is found the remaining cells are skipped, so the lower row and the
			// left cell win over higher or right ones.
			if (result.bubble == null 
					&& left >= 0 && left < BUBBLE_COL_COUNT && mBubbles[row][left] != null) {
				final Bubble bubble = mBubbles[row][left];
				if (!bubble.isOnBurst()) {
					float percent = BPHelper.collisionTest(tx, ty, mFrameBorder + bubble.getCenterX(), bubble.getCenterY() + listOffsetY, COLLIDE_THRESHOLD);
					if (percent > result.collisionPercent) {
						result.collisionPercent = percent;
						result.bubble = bubble;
					}
				}
			}

			if (result.bubble == null 
					&& row >= 0 && right >= 0 && right < BUBBLE_COL_COUNT && mBubbles[row][right] != null) {
				final Bubble bubble = mBubbles[row][right];
				if (!bubble.isOnBurst()) {
					float percent = BPHelper.collisionTest(tx, ty, mFrameBorder + bubble.getCenterX(), bubble.getCenterY() + listOffsetY, COLLIDE_THRESHOLD);
					if (percent > result.collisionPercent) {
						result.collisionPercent = percent;
						result.bubble = bubble;
					}
				}
			}
		}

		return (result.collisionPercent > 0) ? result : null;
	}

	/**
	 * Sweeps the shot's movement since last frame in steps of about one unit, moving the list
	 * along in proportion, so a fast shot cannot pass through a bubble between frames.
	 */
	public void collideTest() {
		boolean shotRemoved = false;

		float passX = mShot.getX() - mShot.getLastX();
		float passY = mShot.getY() - mShot.getLastY();
		float length = (float) Math.sqrt(passX * passX + passY * passY);

		// compute iteration times, each move 1 pixel
		final int iterateTime = (int) (length / COLLISION_TEST_MIN_ITERATION + 1);
		passX /= iterateTime;
		passY /= iterateTime;
		float listpassY = (mY - mLastY) / iterateTime;
		// Samples start at the last position (i = 0) and stop short of the current one; the first
		// hit ends the sweep.
		for (int i = 0; i < iterateTime; i++) {
			float sx = mShot.getLastX() + i * passX;
			float sy = mShot.getLastY() + i * passY;
			final float listOffsetY = this.mLastY + i * listpassY;
			final float tx = sx + mShot.getWidthScaled() / 2;
			final float ty = sy + mShot.getHeightScaled() / 2;

			CollisionResult result = computeCollisionResult(sx, sy, listOffsetY);
			if (result != null) {
				result.bubble.onCollide(mShot);
				shotRemoved = collisionAction(result.bubble, tx, ty, listOffsetY);
				break;
			}
		}

		// step out, if shot is removed, create next one
		if (shotRemoved) {
			generateNextShot();
		} else if (!shotRemoved && mShot != null) {
			// 7: steel ball, 6: bomb
			if (mShot.getY() + mBubbleHeight < mTopShowLine
					&& (mShot.getType() == SHOT_STEAL_BALL ||
					mShot.getType() == SHOT_BOMB)) {
				generateNextShot();
			}
			else if (mShot.getY() - mY <= 0) {
				// Adding half a bubble before dividing rounds the shot's left edge to the nearest
				// column.
				int col = (int)((mShot.getX() - mFrameBorder + mBubbleLen / 2) / mBubbleLen);
				if (col < BUBBLE_COL_COUNT
						&& (mBubbles[0][col] == null || mBubbles[0][col].isOnBurst())
						&& (mShot.getType() != SHOT_STEAL_BALL 
						&& mShot.getType() != SHOT_BOMB)) {
					changeShotToBubbleOnList(0, col);
					ResLib.instance.playSound(SOUND_BUBBLE_BOUNCE);
				}

				generateNextShot();
			}
		}
	}

	/**
	 * Applies the hit to the grid and returns true when the current shot is used up; bounces and
	 * steel balls return false, so the shot keeps flying.
	 */
	private boolean collisionAction(Bubble bubble, float tx, float ty, float listOffsetY) {
		boolean ret = false;
		// 9: trap
		if (bubble.getType() == BUBBLE_TYPE_TRAP) {
			bubble.onBurstBubble(false);
			ret = true;
		}
		// 10: mine, hit by neither bomb (6) nor steel ball (7)
		else if (bubble.getType() == BUBBLE_TYPE_MINE 
				&& mShot.getType() != SHOT_BOMB && mShot.getType() != SHOT_STEAL_BALL) { 
			onBubbleMineBursted(bubble);
			
			ret = true;
		}
		else {
			// 8: coin
			if (bubble.getType() == BUBBLE_TYPE_COIN) {
				addCoin(bubble);
			}
			
			if (mShot.getType() == SHOT_BOMB) {
				onBombExplored(bubble);
				ret = true;
			}
			else if (mShot.getType() == SHOT_STEAL_BALL) {
				bubble.onBurstBubble(true);
				// A steel ball bursts what it hits and keeps going, so later samples or frames can
				// hit more bubbles.
				bubble.onChainForceReaction(DEFAULT_CHAIN_REACTION_RANGE, false);
			}
			// Empty, coin and heart bubbles
			else if (bubble.getType() == BUBBLE_TYPE_EMPTY
					|| bubble.getType() == BUBBLE_TYPE_COIN
					|| bubble.getType() == BUBBLE_TYPE_HEART) {
				bubble.onChainForceReaction(DEFAULT_CHAIN_REACTION_RANGE, false);
				bubble.onBurstBubble(true);
			}
			else {
				// not bomb shot, ex: color shot
				float dx = mFrameBorder + bubble.getCenterX() - tx;
				float dy = bubble.getCenterY() + listOffsetY - ty;
				float length = (float) Math.sqrt(dx * dx + dy * dy);
				float angle = 0; 
				// E.g. a shot directly below the bubble has dx = 0 and dy < 0, so acos gives 90
				// and the result is -90; a shot up and to the right (dx < 0, dy > 0) gives 180 -
				// 135 = 45.
				angle = (float)(Math.acos(dx / length) / Math.PI * 180);
				if (dy > 0)
					angle = 180 - angle;
				else
					angle = angle - 180;

				int row = bubble.getRow();
				int col = bubble.getCol();

				// Contacts from above (30..150 degrees) bounce the shot sideways instead of
				// attaching it, placing it one bubble width left or right of the bubble.
				if(angle >= 90 && angle <= 150) {
					// bounce from bottom 
					mShot.bounce();
					mShot.setPosition(mFrameBorder + bubble.getX() - bubble.getWidthScaled(), mShot.getY());

					return ret;
				} else if (angle >= 30 && angle < 90) {
					// bounce from bottom 
					mShot.bounce();
					mShot.setPosition(mFrameBorder + bubble.getX() + bubble.getWidthScaled(), mShot.getY());

					return ret;
				}
				else if (angle < 30 && angle >= -20) {
					// right
					col++;
				}
				else if (angle < -20 && angle >= -90) {
					// Below-right contact: the child row gains a column only when it is even,
					// matching the hex parity rule used in createBubble.
					row++;
					if (row % 2 == 0) {
						col++;
					}
				}
				else if (angle < -90 && angle >= -160) {
					// Below-left contact: the child row loses a column only when it is odd.
					row++;
					if (row % 2 != 0) {
						col--;
					}
				}
				else {
					// left
					col--;
				}

				// If the chosen cell is outside the grid or holds a live bubble, nothing is placed
				// and the shot keeps moving.
				if (row >= mBubbles.length || row < 0 || col < 0 || col >= BUBBLE_COL_COUNT
						|| (mBubbles[row][col] != null 
						&& !mBubbles[row][col].isOnBurst())) {
					return ret;
				}

				// Grows the bottom row by one when the shot attaches just below it.
				if (row > mActiveRowBottom) {
					mActiveRowBottom++;
				}

				Bubble newBubble = changeShotToBubbleOnList(row, col);

				// 11..15: fill neighbor bubbles, 16..20: ink bubbles
				if (!newBubble.isOnBurst() && !bubble.isOnBurst() 
						&& bubble.getType() >= BUBBLE_TYPE_FILL_RED && bubble.getType() <= BUBBLE_TYPE_FILL_PURPLE) {
					onFillNeighborBubble(bubble);
				}
				else if (!newBubble.isOnBurst() && !bubble.isOnBurst() 
						&& bubble.getType() >= BUBBLE_TYPE_INK_RED && bubble.getType() <= BUBBLE_TYPE_INK_PURPLE) {
					onInkBubble(bubble);
				}

				ret = true;
			}
		}
		return ret;
	}

	/**
	 * Places the current shot as a grid bubble of the same type, starts its slide from where the
	 * shot was, and resolves bursts and neighbour reactions.
	 */
	private Bubble changeShotToBubbleOnList(int row, int col) {
		Bubble bubble = createBubble(row, col, mShot.getType());
		final float fromX = mShot.getX() - mFrameBorder;
		final float fromY = mShot.getY() - mY;
		// The slide runs for 0.4 of REVERSE_MOVE_TIME from the shot's list-local position to the
		// bubble's slot.
		bubble.addShapeModifier(new MoveModifier(
				BubbleList.REVERSE_MOVE_TIME * 0.4f, 
				fromX, bubble.getX(), fromY, bubble.getY()));
		bubble.setPosition(fromX, fromY);

		bubble.onChainForceReaction(DEFAULT_CHAIN_REACTION_RANGE, false);
		// onCheckBubbles decides whether a group burst; the bounce flag of the shot is passed on
		// to it.
		if (bubble.onCheckBubbles(mShot.isBounced())) {
			onSameBubbleBursted();
		}
		else {
			mChainBurst = 0;
			ResLib.instance.playSound(SOUND_BUBBLE_PASTED);
		}

		// Neighbours react to the placed bubble: empty bubbles and hearts burst, coins are collected
		// and burst, mines explode, and fill and ink bubbles spread their colour.
		List<Bubble> neighbors = bubble.getNeighbors();
		for (int i = 0; i < neighbors.size(); i++) {
			final Bubble neighbor = neighbors.get(i);
			if (neighbor.getType() == BUBBLE_TYPE_EMPTY
					|| neighbor.getType() == BUBBLE_TYPE_HEART) {
				clearBubbleMarks();
				neighbor.onBurstBubble(true);
			}
			else if (!neighbor.isOnBurst() && neighbor.getType() == BUBBLE_TYPE_COIN) {
				addCoin(neighbor);
				clearBubbleMarks();
				neighbor.onBurstBubble(true);
			}
			else if (neighbor.getType() == BUBBLE_TYPE_MINE) {
				onBubbleMineBursted(neighbor);
			}
			else if (!neighbor.isOnBurst() && 
					neighbor.getType() >= BUBBLE_TYPE_FILL_RED && neighbor.getType() <= BUBBLE_TYPE_FILL_PURPLE) {
				onFillNeighborBubble(neighbor);
			}
			else if (!neighbor.isOnBurst() && 
					neighbor.getType() >= BUBBLE_TYPE_INK_RED && neighbor.getType() <= BUBBLE_TYPE_INK_PURPLE) {
				onInkBubble(neighbor);
			}
		}

		return bubble;
	}

	/**
	 * Plays the mine effects, bursts it, and scrolls the list down at 8 times speed for
	 * REVERSE_MOVE_TIME before returning to normal.
	 */
	private void onBubbleMineBursted(final Bubble bubble) {
		ResLib.instance.playSound(SOUND_MINE);
		
		showMineFlame(bubble);
		
		bubble.onChainForceReaction(DEFAULT_CHAIN_REACTION_RANGE, true);
		bubble.onBurstBubble(false);

		float speedUp = mScrollVelocity * 8;
		setVelocityY(speedUp);

		addShapeModifier(new DelayModifier(
				BubbleList.REVERSE_MOVE_TIME,
				new IShapeModifier.IShapeModifierListener() {
					@Override
					public void onModifierFinished(IModifier<IShape> pModifier, IShape pItem) {
						// Speed is restored only while still running, so a loss or win that
						// stopped the list during the delay is not undone.
						if (mGameStatus == GAME_STATUS_RUN) {
							setVelocityY(mScrollVelocity);
						}
					}
				}));
	}
	
	private void onSameBubbleBursted() {
		// A burst pushes the list back up at twice the scroll speed for REVERSE_MOVE_TIME.
		setVelocityY(-mScrollVelocity * 2);

		addShapeModifier(new DelayModifier(
				BubbleList.REVERSE_MOVE_TIME,
				new IShapeModifier.IShapeModifierListener() {
					@Override
					public void onModifierFinished(IModifier<IShape> pModifier, IShape pItem) {
						if (mGameStatus == GAME_STATUS_RUN) {
							setVelocityY(mScrollVelocity);
						}
					}
				}));

		mChainBurst++;
		if (mChainBurst > 1) {
			showChainBonus();
		}
	}

	/**
	 * Reused texts are reset in alpha, scale and modifiers so no state from their previous
	 * animation carries over.
	 */
	private TexText getPooledText() {
		TexText scoreText = null;

		if (!mTextPool.isEmpty()) {
			scoreText = mTextPool.poll();
		}
		else {
			scoreText = new TexText(mTexFontScoreDark, "");
			scoreText.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		}
		scoreText.clearShapeModifiers();
		scoreText.setAlpha(1);
		scoreText.setScaleCenter(scoreText.getWidth() /2, scoreText.getHeight() / 2);
		scoreText.setScale(mFontScaleFactor);
		
		return scoreText;
	}

	/**
	 * Shows a score at grid position x, y in list space that rises two rows, fades and sways, then
	 * returns to the pool; it also adds the score to the total.
	 */
	public final TexText addScoreText(final float x, final float y, final int score, 
			final float fontScaleFactor) {
		final TexText scoreText = getPooledText();
		// Scores above SCORE_ANIMATION_THRESHOLD use the dark font and the grow-then-settle scale
		// animation below; others use the light font without it.
		scoreText.setText(score > SCORE_ANIMATION_THRESHOLD ? mTexFontScoreDark : mTexFontScoreLight, 
				String.format("%d", score));
		// Centres the text on the bubble cell, clamped on the left so a scaled text does not start
		// left of the list edge.
		scoreText.setPosition(Math.max(
				(scoreText.getWidthScaled() - scoreText.getWidth())/2, (mBubbleLen - scoreText.getWidth())/2 + x), 
				(mBubbleLen - scoreText.getHeight())/2 + y);

		scoreText.addShapeModifier(new MoveYModifier(ANIMATION_TIME_SCORE_UP, 
				scoreText.getY(), scoreText.getY() - mBubbleHeight * 2,
				new IShapeModifier.IShapeModifierListener() {
					@Override
					public void onModifierFinished(IModifier<IShape> pModifier, IShape pItem) {
						// The text re-enters the pool when its rise ends, about half a second
						// after the fade started at 0.5 s finishes.
						mEntitiesToBeRemoved.add(scoreText);
						mTextPool.offer(scoreText);
					}
				}));
		scoreText.addShapeModifier(new SequenceShapeModifier(
				new DelayModifier(ANIMATION_TIME_SCORE_UP/4),
				new FadeOutModifier(ANIMATION_TIME_SCORE_FADEOUT)));

		final float destX = scoreText.getX() + mBubbleHeight * 0.03f;
		scoreText.addShapeModifier(new LoopShapeModifier(
				new SequenceShapeModifier(
						new MoveXModifier(ANIMATION_TIME_SCORE_SWING, scoreText.getX(), destX), 
						new MoveXModifier(ANIMATION_TIME_SCORE_SWING, destX, scoreText.getX()))));

		if (score > SCORE_ANIMATION_THRESHOLD) {
			// Scales from 0.5 to 1.5 and back to 1.2 times the base text scale, each step taking
			// ANIMATION_TIME_SCORE_SCALE.
			scoreText.addShapeModifier(new SequenceShapeModifier(
					new ScaleAtModifier(ANIMATION_TIME_SCORE_SCALE, 
							mFontScaleFactor * fontScaleFactor * 0.5f,  
							mFontScaleFactor * fontScaleFactor * 1.5f,
							scoreText.getWidth() / 2, scoreText.getHeight() / 2),

							new ScaleAtModifier(ANIMATION_TIME_SCORE_SCALE, 
									mFontScaleFactor * fontScaleFactor * 1.5f,  
									mFontScaleFactor * fontScaleFactor * 1.2f,
									scoreText.getWidth() / 2, scoreText.getHeight() / 2)));
		}

		mEntitiesToBeAdded.add(scoreText);
		addScore(score);

		return scoreText;
	}

	/**
	 * Chooses praise by the burst count: 6..8 nice, 9..11 perfect, 12..14 excellent, and any other
	 * count magnificent.
	 */
	public final void showScoreAppraiseText(float x, float y, int count) {
		PraiseText text;
		switch (count) {
		case 6:case 7: case 8:
			text = mTextNice;
			break;
		case 9: case 10: case 11:
			text = mTextPerfect;
			break;
		case 12: case 13: case 14:
			text = mTextExcellent;
			break;
		default:
			text = mTextMagnificent;
			break;
		}
		
		// Centres the text on x, clamped to stay inside the width of the bubble columns.
		text.init(Math.min(Math.max(0, x - text.getWidth() / 2),
				mBubbleLen * BUBBLE_COL_COUNT - text.getWidth()), 
				(mBubbleHeight - text.getHeight()) / 2  + y, 1);
		text.addShapeModifier(new DelayModifier(
				ANIMATION_TIME_SCORE_UP, new IShapeModifier.IShapeModifierListener() {
					@Override
					public void onModifierFinished(IModifier<IShape> pModifier, IShape pItem) {
						mEntitiesToBeRemoved.add(text);
					}
				}));
		
		// The praise appears after count * 0.1 s, e.g. 1 s for ten bubbles, and the removal delay
		// counts from init, so a larger count leaves it on screen for less time.
		addShapeModifier(new DelayModifier(count * 0.1f, new IShapeModifier.IShapeModifierListener() {
			@Override
			public void onModifierFinished(IModifier<IShape> pModifier, IShape pItem) {
				mEntitiesToBeAdded.add(text);
			}
		}));
	}
	
	/**
	 * Always awards 1000 points; the appearance waits one step longer than showScoreAppraiseText
	 * would for the same count.
	 */
	public final void showGreatShotText(float x, float y, int count) {
		final PraiseText text = mTextGreatShot;
		text.init(Math.min(Math.max(text.getWidth() * 0.5f / 2, x - text.getWidth() * 1.5f / 2), 
				mBubbleLen * BUBBLE_COL_COUNT - text.getWidth()), 
				(mBubbleHeight - text.getHeight()) / 2  + y, 1.5f);
		
		text.addShapeModifier(new DelayModifier(
				ANIMATION_TIME_SCORE_UP, new IShapeModifier.IShapeModifierListener() {
					@Override
					public void onModifierFinished(IModifier<IShape> pModifier, IShape pItem) {
						mEntitiesToBeRemoved.add(text);
					}
				}));
		
		addShapeModifier(new DelayModifier((count + 1) * 0.1f, new IShapeModifier.IShapeModifierListener() {
			@Override
			public void onModifierFinished(IModifier<IShape> pModifier, IShape pItem) {
				mEntitiesToBeAdded.add(text);
			}
		}));
		
		addScore(1000);
	}
	
	public final void showReadyText() {
		final PraiseText text = mTextReady;
		text.init((mCamera.getWidth() - text.getWidth()) / 2,
				(mCriticalLinePos - text.getHeight()) / 2 + mActiveRowTop * mBubbleHeight, 1.5f);
		
		text.addShapeModifier(new DelayModifier(
				ANIMATION_TIME_READY_TEXT, new IShapeModifier.IShapeModifierListener() {
					@Override
					public void onModifierFinished(IModifier<IShape> pModifier, IShape pItem) {
						mEntitiesToBeRemoved.add(text);
					}
				}));
		
		mEntitiesToBeAdded.add(text);
	}

	/**
	 * Bonus doubles per chain level and stops growing at five: mChainBurst 2 gives 500, 3 gives
	 * 1000, 4 gives 2000, and 5 or more 4000, each with its own text.
	 */
	public final void showChainBonus() {
		int index = Math.min(5, mChainBurst);
		int score = (1 << (index - 2)) * 500;
		
		final PraiseText text = mTextChainBonus[index - 2];
		
		addScore(score);

		float x = (mCamera.getWidth() - text.getWidth()) / 2;
		// Subtracting mY places the text at half the critical line height in screen terms, since
		// entities are drawn in list space.
		float y = mCriticalLinePos / 2 - mY;
		text.init(x, y, 1.2f);

		text.addShapeModifier(new DelayModifier(
				ANIMATION_TIME_SCORE_UP, new IShapeModifier.IShapeModifierListener() {
					@Override
					public void onModifierFinished(IModifier<IShape> pModifier, IShape pItem) {
						mEntitiesToBeRemoved.add(text);
					}
				}));

		mEntitiesToBeAdded.add(text);
	}

	/**
	 * Bursts the hit bubble and collects bubbles within a diamond of BOMB_EFFECT_RANGE, then hands
	 * them to the bubble after half the bomb animation.
	 */
	private final void onBombExplored(final Bubble bubble) {
		ResLib.instance.playSound(SOUND_BOMB_EXPLODE);
		showBombFlame(bubble);
		
		int minRow = Math.max(mActiveRowTop, bubble.getRow() - BOMB_EFFECT_RANGE); 
		int maxRow = Math.min(mActiveRowBottom, bubble.getRow() + BOMB_EFFECT_RANGE);
		
		bubble.onBurstBubble(false);
		bubble.onChainForceReaction(DEFAULT_CHAIN_REACTION_RANGE + 2, false);
		final List<Bubble> bubbles = new ArrayList<Bubble>();
		for (int row = minRow; row <= maxRow; row++) {
			// Column span narrows with row distance: offset 0 covers col ±2, offset 1 covers ±1,
			// offset 2 only col; rows are limited to the active range.
			int minCol = Math.max(0, bubble.getCol() - (BOMB_EFFECT_RANGE - Math.abs(row - bubble.getRow())));
			int maxCol = Math.min(BUBBLE_COL_COUNT - 1, bubble.getCol() + (BOMB_EFFECT_RANGE - Math.abs(row - bubble.getRow())));
			for (int col = minCol; col <= maxCol; col++) {
				Bubble b = mBubbles[row][col];
				if (b != null) {
					bubbles.add(b);
				}
			}
		}
		
		addShapeModifier(new DelayModifier(
				ANIMATION_TIME_BOMB * 0.5f, new IShapeModifier.IShapeModifierListener() {
					@Override
					public void onModifierFinished(IModifier<IShape> pModifier, IShape pItem) {
						bubble.onBombExplored(bubbles);
					}
				}));
	
	}
	
	private final void showBombFlame(final Bubble bubble) {
		mBombFlame.init(bubble.getAnchorX() + mBubbleLen / 2, bubble.getAnchorY() + mBubbleLen / 2);
		mBombFlame.addShapeModifier(new DelayModifier(
				ANIMATION_TIME_BOMB, new IShapeModifier.IShapeModifierListener() {
					@Override
					public void onModifierFinished(IModifier<IShape> pModifier, IShape pItem) {
						mEntitiesToBeRemoved.add(mBombFlame);
					}
				}));
		
		mEntitiesToBeAdded.add(mBombFlame);
	}
	
	private final void showMineFlame(final Bubble bubble) {
		mMineFlame.init(bubble.getAnchorX() + mBubbleLen / 2, bubble.getAnchorY() + mBubbleLen / 2);
		mMineFlame.addShapeModifier(new DelayModifier(
				ANIMATION_TIME_MINE, new IShapeModifier.IShapeModifierListener() {
					@Override
					public void onModifierFinished(IModifier<IShape> pModifier, IShape pItem) {
						mEntitiesToBeRemoved.add(mMineFlame);
					}
				}));
		
		mEntitiesToBeAdded.add(mMineFlame);
	}
	
	private BubbleDestroyedParticles getPooledBubbleDestroyedParticles() {
		BubbleDestroyedParticles particles;
		if (!mBubbleDestroyedParticlesPool.isEmpty()) {
			particles = mBubbleDestroyedParticlesPool.poll();
		}
		else {
			particles = new BubbleDestroyedParticles(mBubbleLen, ANIMATION_TIME_BUBBLE_POP);
		}
		return particles;
	}

	/**
	 * Takes a particle effect from the pool, places it on the bubble and tints it with the
	 * bubble's colour, or white for non-colourful bubbles.
	 */
	public final void addBubbleDestroyedEffect(final Bubble bubble) {
		final BubbleDestroyedParticles particles = getPooledBubbleDestroyedParticles();
		particles.setPosition(bubble);
		particles.reset();
		if (bubble instanceof BubbleColorful) {
			BubbleColorful b = (BubbleColorful)bubble;
			float[] color = b.getColorDef();
			if (color != null) {
				particles.setColor(color[0], color[1], color[2]);
			}
		}
		else {
			particles.setColor(1, 1, 1);
		}
		
		// The return timer runs on mBorderTop, which is updated before the entity loop in
		// onManagedUpdate, so the direct removal here happens outside that loop.
		mBorderTop.addShapeModifier(new DelayModifier(
				ANIMATION_TIME_BUBBLE_POP, new IShapeModifier.IShapeModifierListener() {
					@Override
					public void onModifierFinished(IModifier<IShape> pModifier, IShape pItem) {
						mEntitiesManaged.remove(particles);
						mBubbleDestroyedParticlesPool.offer(particles);
					}
				}));
		
		mEntitiesManaged.add(particles);
	}
	
	private final void showHeart(Bubble bubble) {
		mTextHeart.init((mCamera.getWidth() - mTextHeart.getWidth()) / 2,
				mCriticalLinePos / 2 - mY , 3.0f);
		mTextHeart.setZIndex(HEART_SHOWN_FLAG);
		mTextHeart.addShapeModifier(new DelayModifier(
				ANIMATION_TIME_SHOW_HEART, new IShapeModifier.IShapeModifierListener() {
					@Override
					public void onModifierFinished(IModifier<IShape> pModifier, IShape pItem) {
						mEntitiesToBeRemoved.add(mTextHeart);
						mTextHeart.setZIndex(HEART_SHOWN_NONE);
					}
				}));
		mEntitiesToBeAdded.add(mTextHeart);
	}
	
	private boolean isHeartShowing() {
		return mTextHeart.getZIndex() == BubbleList.HEART_SHOWN_FLAG;
	}
	
	/**
	 * Wins the level at most once: stops scrolling, bursts every visible bubble, removes the
	 * shots, and clears effects after DELAY_TIME_WIN_CLEAR_ENTITIES so the WIN check can finish.
	 */
	public void OnHeartBubbleBursted(Bubble bubble) {
		if (mGameStatus != GAME_STATUS_RUN || isHeartShowing()) {
			return ;
		}
		
		setVelocityY(0);
		showHeart(bubble);
		mGameStatus = GAME_STATUS_WIN;
		
		for (int row = mActiveRowBottom; row >= mActiveRowTop; row--) {
			for (int col = 0; col < BUBBLE_COL_COUNT; col++) {
				final Bubble b = mBubbles[row][col];
				if (b != null) {
					b.onBurstBubbleOnly();
				}
			}
		}
		
		mBorderTop.addShapeModifier(new DelayModifier(
				DELAY_TIME_WIN_CLEAR_ENTITIES,
				new IShapeModifier.IShapeModifierListener() {
					@Override
					public void onModifierFinished(IModifier<IShape> pModifier, IShape pItem) {
						mEntitiesManaged.clear();
					}
				}));
		
		removeShot();
	}
	
	/**
	 * The first call only fills mNext, the second promotes it to mShot and draws a new next shot.
	 */
	private void onPrepareShot() {
		generateNextShot();
		generateNextShot();
	}
	
	private void addScore(int score) {
		mScore += score;
		if (mOnAddScoreHandle != null) {
			mOnAddScoreHandle.run();
		}
	}

	private void addCoin(Bubble bubble) {
		mCoin += 1;
		if (mOnAddCoinHandle != null) {
			// Converts the bubble's list position to scene coordinates for the listener.
			mOnAddCoinHandle.onAddCoin(bubble.getX() + mFrameBorder, bubble.getY() + mY);
		}
	}
	
	/**
	 * Looks only at the lowest row holding a live bubble and reports whether that row's bottom
	 * edge, in scene Y, is past the critical line.
	 */
	private boolean isListTouchCriticalLine() {
		int row = this.mActiveRowBottom;
		for (; row >= 0; row--) {
			for (int col = 0; col < BUBBLE_COL_COUNT; col++) {
				final Bubble bubble = mBubbles[row][col];
				if (bubble != null && !bubble.isOnBurst()) {
					float bubbleY = (row + 1) * mBubbleHeight - BUBBLE_ROW_PADDING + mY;
					return bubbleY > mCriticalLinePos;
				}
			}
		}
		return false;
	}
	
	/**
	 * Turns the fill bubble into its plain colour, then creates bubbles of that colour in each
	 * neighbouring cell it has no link to.
	 */
	private void onFillNeighborBubble(final Bubble bubble) {
		int row = bubble.getRow();
		int col = bubble.getCol();
		// fill neighbor types 11..15 map to colors 0..4
		createFilledNeightBubble(row, col, bubble.getType() - BUBBLE_TYPE_FILL_RED + BUBBLE_TYPE_RED);

		// direct neighbors
		if (bubble.getParentLeft() == null && row > 0 && ((row - 1) % 2 == 0 ? col : col - 1) >= 0) {
			createFilledNeightBubble(row - 1, (row - 1) % 2 == 0 ? col : col - 1, bubble.getType() - BUBBLE_TYPE_FILL_RED + BUBBLE_TYPE_RED);
		}
		if (bubble.getParentRight() == null && row > 0 && ((row - 1) % 2 == 0 ? col + 1 : col) < BUBBLE_COL_COUNT) {
			createFilledNeightBubble(row - 1, (row - 1) % 2 == 0 ? col + 1 : col, bubble.getType() - BUBBLE_TYPE_FILL_RED + BUBBLE_TYPE_RED);
		}
		if (bubble.getSiblingLeft() == null && col - 1 >= 0) {
			createFilledNeightBubble(row, col - 1, bubble.getType() - BUBBLE_TYPE_FILL_RED + BUBBLE_TYPE_RED);
		}
		if (bubble.getSiblingRight() == null && col + 1 < BUBBLE_COL_COUNT) {
			createFilledNeightBubble(row, col + 1, bubble.getType() - BUBBLE_TYPE_FILL_RED + BUBBLE_TYPE_RED);
		}
		// Child cells are filled without a row bound, relying on the spare rows of the grid.
		if (bubble.getChildLeft() == null && ((row + 1) % 2 == 0 ? col : col - 1) >= 0) {
			createFilledNeightBubble(row + 1, (row + 1) % 2 == 0 ? col : col - 1, bubble.getType() - BUBBLE_TYPE_FILL_RED + BUBBLE_TYPE_RED);
		}
		if (bubble.getChildRight() == null && ((row + 1) % 2 == 0 ? col + 1 : col) < BUBBLE_COL_COUNT) {
			createFilledNeightBubble(row + 1, (row + 1) % 2 == 0 ? col + 1 : col, bubble.getType() - BUBBLE_TYPE_FILL_RED + BUBBLE_TYPE_RED);
		}
	}

	/**
	 * Creates the bubble and grows it from a tenth of full scale over 0.3 s around its centre,
	 * then restores its normal position, scale centre and scale.
	 */
	private void createFilledNeightBubble(int row, int col, int type) {
		float scaleFrom = 0.1f * BubblePop.sScaleFactor;
		float scaleTo = BubblePop.sScaleFactor;

		final Bubble bubble = createBubble(row, col, type);
		final float oldX = bubble.getX();
		final float oldY = bubble.getY();

		float centerX = bubble.getWidth()/2;
		float centerY = bubble.getHeight()/2;
		bubble.setScaleCenter(centerX, centerY);
		// While scaling around its centre the position is shifted by half the difference between
		// scaled and unscaled size, and undone when the growth ends.
		bubble.setPosition(oldX + (bubble.getWidthScaled() - bubble.getWidth()) / 2, 
				oldY + (bubble.getHeightScaled() - bubble.getHeight()) / 2);

		bubble.addShapeModifier(new ScaleAtModifier(0.3f, scaleFrom, scaleTo,
				centerX, centerY, new IShapeModifier.IShapeModifierListener() {
					@Override
					public void onModifierFinished(IModifier<IShape> pModifier, IShape pItem) {
						bubble.setPosition(oldX, oldY);
						bubble.setScaleCenter(0, 0);
						bubble.setScale(BubblePop.sScaleFactor);
					}
				}));

		// A bubble created on or below the bottom row extends it by one so the new row is drawn
		// and updated.
		if (row + 1 > mActiveRowBottom) {
			mActiveRowBottom++;
		}
	}

	/**
	 * Turns the ink bubble into its plain colour and recolours each linked, non-bursting neighbour
	 * that BubbleInk.isBubbleChangable accepts.
	 */
	private void onInkBubble(final Bubble bubble) {
		int row = bubble.getRow();
		int col = bubble.getCol();

		int showDelay = 1;
		Bubble b;
		// ink types 16..20 map to colors 0..4
		b = createBubble(row, col, bubble.getType() - BUBBLE_TYPE_INK_RED + BUBBLE_TYPE_RED);
		b.addShapeModifier(new FadeInModifier(0.3f));
		
		if (bubble.getParentLeft() != null && !bubble.getParentLeft().isOnBurst() 
				&& BubbleInk.isBubbleChangable(bubble.getParentLeft()) 
				&& row > 0 && ((row - 1) % 2 == 0 ? col : col - 1) >= 0) {
			b = createBubble(row - 1, (row - 1) % 2 == 0 ? col : col - 1, bubble.getType() - BUBBLE_TYPE_INK_RED + BUBBLE_TYPE_RED);
			b.setAlpha(0);
			// Each recoloured neighbour fades in 0.05 s later than the one before: the first after
			// 0.05 s, the second after 0.1 s, and so on.
			b.addShapeModifier(new SequenceShapeModifier(new DelayModifier(0.05f * showDelay), new FadeInModifier(0.3f)));
			showDelay++;
		}
		if (bubble.getParentRight() != null && !bubble.getParentRight().isOnBurst() 
				&& BubbleInk.isBubbleChangable(bubble.getParentRight()) 
				&& row > 0 && ((row - 1) % 2 == 0 ? col + 1 : col) < BUBBLE_COL_COUNT) {
			b = createBubble(row - 1, (row - 1) % 2 == 0 ? col + 1 : col, bubble.getType() - BUBBLE_TYPE_INK_RED + BUBBLE_TYPE_RED);
			b.setAlpha(0);
			b.addShapeModifier(new SequenceShapeModifier(new DelayModifier(0.05f * showDelay), new FadeInModifier(0.3f)));
			showDelay++;
		}
		if (bubble.getSiblingLeft() != null && !bubble.getSiblingLeft().isOnBurst() 
				&& BubbleInk.isBubbleChangable(bubble.getSiblingLeft())
				&& col - 1 >= 0) {
			b = createBubble(row, col - 1, bubble.getType() - BUBBLE_TYPE_INK_RED + BUBBLE_TYPE_RED);
			b.setAlpha(0);
			b.addShapeModifier(new SequenceShapeModifier(new DelayModifier(0.05f * showDelay), new FadeInModifier(0.3f)));
			showDelay++;
		}
		if (bubble.getSiblingRight() != null && !bubble.getSiblingRight().isOnBurst() 
				&& BubbleInk.isBubbleChangable(bubble.getSiblingRight())
				&& col + 1 < BUBBLE_COL_COUNT) {
			b = createBubble(row, col + 1, bubble.getType() - BUBBLE_TYPE_INK_RED + BUBBLE_TYPE_RED);
			b.setAlpha(0);
			b.addShapeModifier(new SequenceShapeModifier(new DelayModifier(0.05f * showDelay), new FadeInModifier(0.3f)));
			showDelay++;
		}
		if (bubble.getChildLeft() != null && !bubble.getChildLeft().isOnBurst() 
				&& BubbleInk.isBubbleChangable(bubble.getChildLeft())
				&& ((row + 1) % 2 == 0 ? col : col - 1) >= 0) {
			b = createBubble(row + 1, (row + 1) % 2 == 0 ? col : col - 1, bubble.getType() - BUBBLE_TYPE_INK_RED + BUBBLE_TYPE_RED);
			b.setAlpha(0);
			b.addShapeModifier(new SequenceShapeModifier(new DelayModifier(0.05f * showDelay), new FadeInModifier(0.3f)));
			showDelay++;
			if (row + 1 > mActiveRowBottom) {
				mActiveRowBottom++;
			}
		}
		if (bubble.getChildRight() != null && !bubble.getChildRight().isOnBurst() 
				&& BubbleInk.isBubbleChangable(bubble.getChildRight())
				&& ((row + 1) % 2 == 0 ? col + 1 : col) < BUBBLE_COL_COUNT) {
			b = createBubble(row + 1, (row + 1) % 2 == 0 ? col + 1 : col, bubble.getType() - BUBBLE_TYPE_INK_RED + BUBBLE_TYPE_RED);
			b.setAlpha(0);
			b.addShapeModifier(new SequenceShapeModifier(new DelayModifier(0.05f * showDelay), new FadeInModifier(0.3f)));
			showDelay++;
			if (row + 1 > mActiveRowBottom) {
				mActiveRowBottom++;
			}
		}
	}
	
	/**
	 * Only while running, picks a random visible row and column and walks left or right from there
	 * to the first bubble, which gets a chain force reaction; a row with no bubble in that
	 * direction gives nothing.
	 */
	public void generateRandomForceEffect() {
		if (mGameStatus == GAME_STATUS_RUN) {
			// nextFloat is below 1, so the row ranges from mActiveRowTop to mActiveRowBottom - 1,
			// or is mActiveRowTop when both are equal.
			int row = mActiveRowTop + (int) ((mActiveRowBottom - mActiveRowTop) * mRandom.nextFloat());
			int col = mRandom.nextInt(BUBBLE_COL_COUNT);
			int dir = mRandom.nextBoolean() ? 1 : -1;
			while (col >= 0 && col < BUBBLE_COL_COUNT) {
				if (mBubbles[row][col] != null) {
					mBubbles[row][col].onChainForceReaction(DEFAULT_CHAIN_REACTION_RANGE, false);
					return ;
				}
				col += dir;
			}
		}
	}
	
	/**
	 * RUN: adjusts scroll speed and detects a loss; LOSED: removes bubbles that have fallen past
	 * the critical line and ends when nothing is left; WIN: ends once all effects are gone.
	 */
	private void onCheckGameStatus() {
		if(mGameStatus == GAME_STATUS_RUN) {
			// find the bottom row of the list
			int row = mActiveRowBottom;
			int bubbleListBottomRow = -1;
			while (row >= 0 && bubbleListBottomRow == -1) {
				for (int col = 0; col < BUBBLE_COL_COUNT; col++) {
					final Bubble bubble = mBubbles[row][col];
					if (bubble != null && !bubble.isOnBurst()) {
						bubbleListBottomRow = row;
						break;
					}
				}
				
				row = row - 1;
			}
			
			if (bubbleListBottomRow != -1) {
				// scroll down fast while the bottom row is above the middle line, then back to normal speed
				float bubbleBottomY = (bubbleListBottomRow + 1) * mBubbleHeight + mY;
				// Compared by exact equality below, so the normal speed is restored only if this
				// exact drop-down speed is still set, leaving burst and mine speeds alone.
				float dropDownSpeed = mScrollVelocity * 5; 
				if (bubbleBottomY < mMiddleLinePos) {
					setVelocityY(dropDownSpeed);
				}
				else if (bubbleBottomY > mMiddleLinePos && getVelocityY() == dropDownSpeed) {
					setVelocityY(mScrollVelocity);
				}
			}
			
			if (isListTouchCriticalLine()) {
				mGameStatus = GAME_STATUS_LOSED;

				setAccelerationY(0);
				setVelocityY(0);

				// remove shot
				removeShot();
				
				// Each row from the bottom up starts falling 0.1 s after the row below it, with
				// acceleration of 1 to 1.5 times the drop velocity.
				int animationDelay = 1;
				for (row = mActiveRowBottom; row >= mActiveRowTop; row--) {
					for (int col = 0; col < BUBBLE_COL_COUNT; col++) {
						final Bubble bubble = mBubbles[row][col];
						if (bubble != null) {
							bubble.addShapeModifier(new DelayModifier(
									animationDelay * 0.1f, new IShapeModifier.IShapeModifierListener() {
										@Override
										public void onModifierFinished(IModifier<IShape> pModifier, IShape pItem) {
											bubble.setAccelerationY(GAME_OVER_DROP_DOWN_VELOCITY * BubblePop.sScaleFactor * (mRandom.nextFloat() * 0.5f + 1));
										}
									}));
						}
					}
					
					animationDelay++;
				}

				// Clears remaining effects after DELAY_TIME_LOSE_CLEAR_ENTITIES so the end check,
				// which also waits for an empty entity list, can finish.
				mBorderTop.addShapeModifier(new DelayModifier(
						DELAY_TIME_LOSE_CLEAR_ENTITIES,
						new IShapeModifier.IShapeModifierListener() {
							@Override
							public void onModifierFinished(IModifier<IShape> pModifier, IShape pItem) {
								mEntitiesManaged.clear();
							}
						}));
			}
		}
		else if (mGameStatus == GAME_STATUS_LOSED) {
			// remove bubble
			for (int row = mActiveRowBottom; row >= mActiveRowTop; row--) {
				for (int col = 0; col < BUBBLE_COL_COUNT; col++) {
					final Bubble bubble = mBubbles[row][col];
					// A falling bubble is removed with a pop effect once its bottom edge in scene
					// coordinates passes the critical line.
					if (bubble != null && bubble.getY() + mBubbleHeight - BUBBLE_ROW_PADDING + mY > mCriticalLinePos) {
						removeBubble(bubble);
						addBubbleDestroyedEffect(bubble);
					}
				}
			}
			
			boolean allRemoved = true;
			for (int row = mActiveRowBottom; allRemoved && row >= mActiveRowTop; row--) {
				for (int col = 0; col < BUBBLE_COL_COUNT; col++) {
					if (mBubbles[row][col] != null) {
						allRemoved = false;
						break;
					}
				}
			}
			
			if (allRemoved && mEntitiesManaged.isEmpty()) {
				mGameStatus = BubbleList.GAME_STATUS_END;
				
				setVelocityY(0);
				// Status becomes END first, so the fail handler is queued only once.
				BubblePop.instance.runOnUpdateThread(mOnLevelFailedHandle);
			}
		}
		else if (mGameStatus == GAME_STATUS_WIN) {
			if (mEntitiesManaged.isEmpty()) {
				mGameStatus = BubbleList.GAME_STATUS_END;
				
				setVelocityY(0);
				BubblePop.instance.runOnUpdateThread(mOnLevelPassedHandle);
			}
		}
	}

	public float getProgress() {
		return 
		MathUtils.bringToBounds(0, 1, 
				1 - (mY > mTopShowLine ? 0 : (mTopShowLine - mY)) / ((mRowCount + 1) * mBubbleHeight));
	}
}
