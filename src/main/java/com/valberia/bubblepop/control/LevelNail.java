/*
 * Draws one level tile on a level-select screen. The tile is a background sprite that, in its own
 * draw pass, paints a status badge, the level number or a coin cost, a best-score caption and
 * value, and three stars. The constructor builds each child sprite once and lays it out in the
 * tile's unscaled coordinates. onManagedDraw then draws the children under the tile's own
 * transformation, so they move and scale with it. The displayed state is read from the Level
 * object, so after that object changes, updateLevelStatus must be called to refresh the badge, the
 * score and the stars.
 */
package com.valberia.bubblepop.control;

import com.valberia.bubblepop.BubblePop;
import com.valberia.bubblepop.font.ScoreText;
import com.valberia.bubblepop.font.TexFont;
import com.valberia.bubblepop.font.TexText;
import com.valberia.bubblepop.leveldef.Level;
import com.valberia.bubblepop.utils.ResConst;
import com.valberia.bubblepop.utils.ResLib;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.opengl.vertex.RectangleVertexBuffer;

public class LevelNail extends Sprite implements ResConst{

	private final Level mLevel;
	private final TiledSprite[] mStarts;
	private ScoreText mTextBestScore;
	private TiledSprite mStatusImage;
	private TexText mLevelText;
	private Sprite mTitleBestScore;
	private Sprite mCoin;
	private ScoreText mCoinCount;

	private static final float NAIL_TOP_MARGIN = 5.0f;

	private static final float LEVEL_FONT_SCALE_SIZE = 0.6f;
	private static final float COIN_FONT_SCALE_FACTOR = 0.5f;
	private static final float SCORE_FONT_SCALE_FACTOR = 0.6f;
	
	public static final int LEVEL_STATUS_OPEN = 0;
	public static final int LEVEL_STATUS_LOCK = 1;
	public static final int LEVEL_STATUS_COIN = 2;

	private static final int STAR_COUNT = 3;
	private static final int STAR_GOLD = 0;
	private static final int STAR_GRAY = 1;

	private static final int STAR_RIGHT_MARGIN = 30;
	
	private static final int LEVEL_NAIL_UNLOCK_LEFT_MARGIN = 20;
	private static final int LEVEL_NAIL_SCORE_TOP_MARGIN = 15;
	private static final int LEVEL_NAIL_SCORE_SPACE = 5;
	
	public LevelNail(final float pX, final float pY, final TextureRegion pTextureRegion, 
			RectangleVertexBuffer pRectangleVertexBuffer, final TexFont levelFont, int levelID, Level level) {

		super(pX, pY, pTextureRegion, pRectangleVertexBuffer);
		
		// Scaling about the top-left corner keeps (pX, pY) as the tile's top-left corner after
		// scaling by sScaleFactor, and the children inherit this scale when they are drawn.
		this.setScaleCenter(0, 0);
		this.setScale(BubblePop.sScaleFactor);

		// UI logics
		mLevel = level;
		
		// Level status
		final TiledTextureRegion statusTexture = ResLib.instance.getTiledTextureRegin(TEX_LEVEL_STATUS);
		RectangleVertexBuffer vertexBuffer = ResLib.instance
		.getVertexBuffer(statusTexture.getTileWidth(), statusTexture.getTileHeight());

		mStatusImage = new TiledSprite(0,0, statusTexture, vertexBuffer);
		// The tile index comes from the Level. An open level with a coin cost gets the coin tile
		// (2), an open level without one gets the open tile (0), and anything else gets the lock
		// tile (1). updateLevelStatus repeats this rule, so the two must stay in step.
		mStatusImage.setCurrentTileIndex(mLevel.getLevelStatus() == LEVEL_STATUS_OPEN 
				? 
				(mLevel.getCoinCount()> 0? LEVEL_STATUS_COIN : LEVEL_STATUS_OPEN): LEVEL_STATUS_LOCK); 
		// The badge is centered vertically in the tile height minus NAIL_TOP_MARGIN, which lifts
		// it by half the margin: a tile 100 high and a badge 60 high give y = 17.5 instead of 20.
		mStatusImage.setPosition(LEVEL_NAIL_UNLOCK_LEFT_MARGIN, 
				(getHeight() - mStatusImage.getHeight() - NAIL_TOP_MARGIN) / 2);

		// Level id
		mLevelText = new TexText(levelFont, String.format("%d", levelID));
		// With a top-left scale center the scaled size grows out from the text's position, so the
		// centering below uses the scaled width and height to put the number in the middle of the
		// badge.
		mLevelText.setScaleCenter(0f, 0f);
		mLevelText.setScale(LEVEL_FONT_SCALE_SIZE);
		mLevelText.setPosition(mStatusImage.getX() + (mStatusImage.getWidth() - mLevelText.getWidthScaled()) / 2, 
				mStatusImage.getY() + (mStatusImage.getHeight() - mLevelText.getHeightScaled()) / 2);

		// star
		mStarts = new TiledSprite[STAR_COUNT];
		for(int i = 0; i < mStarts.length; ++i)
		{
			mStarts[i] = new TiledSprite(0, 0, ResLib.instance.getTiledTextureRegin(TEX_STAR_BIG));
			mStarts[i].setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			// Star i sits (STAR_COUNT - i) star widths in from the right edge, minus the margin. For
			// example, width 400 and star 30 give x = 280, 310, 340.
			mStarts[i].setPosition(getWidth() - mStarts[i].getWidth() * (STAR_COUNT-i) - STAR_RIGHT_MARGIN, 
					(getHeight() - mStarts[i].getHeight() - NAIL_TOP_MARGIN) / 2);
			mStarts[i].setCurrentTileIndex(i < mLevel.getStarCount()? STAR_GOLD: STAR_GRAY);
		}

		// best score title
		TextureRegion bestScoreTexture = ResLib.instance.getTextureRegin(TEX_TITLE_BEST_SCORE_SMALL);
		vertexBuffer = ResLib.instance.getVertexBuffer(
				bestScoreTexture.getWidth(), bestScoreTexture.getHeight());
		
		mTitleBestScore = new Sprite(0,0, bestScoreTexture, vertexBuffer);
		mTitleBestScore.setScaleCenter(0f, 0f);
		mTitleBestScore.setScale(0.8f);
		// The caption is centered in the gap between the badge's right edge and the first star, so
		// the stars must be placed first. For example, a badge at 20 with width 80 and star 0 at
		// 280 leave a gap of 180, so a caption 100 wide lands at 100 + 40 = 140.
		float titleStartX = mStatusImage.getX() + mStatusImage.getWidthScaled(); 
		float titlePosX = titleStartX + (mStarts[0].getX() - titleStartX - mTitleBestScore.getWidthScaled()) / 2; 
		mTitleBestScore.setPosition(titlePosX, LEVEL_NAIL_SCORE_TOP_MARGIN);
		
		// best score
		mTextBestScore = new ScoreText(ResLib.instance.getScoreLightFont());
		mTextBestScore.setScaleCenter(0f, 0f);
		mTextBestScore.setScale(SCORE_FONT_SCALE_FACTOR);
		mTextBestScore.setScore(mLevel.getBestScore());
		// The score value is centered under the caption, LEVEL_NAIL_SCORE_SPACE below the
		// caption's scaled bottom.
		mTextBestScore.setPosition(mTitleBestScore.getX() + (mTitleBestScore.getWidthScaled() - mTextBestScore.getWidthScaled()) / 2,
				mTitleBestScore.getY() + mTitleBestScore.getHeightScaled() + LEVEL_NAIL_SCORE_SPACE);

		// coin count
		bestScoreTexture = ResLib.instance.getTextureRegin(TEX_COIN_COST);
		vertexBuffer = ResLib.instance.getVertexBuffer(
				bestScoreTexture.getWidth(), bestScoreTexture.getHeight());

		mCoin = new Sprite(0,0, bestScoreTexture, vertexBuffer);
		mCoin.setPosition(mStatusImage.getX() + 10, 
				getHeight() - mCoin.getHeight() - 8);
		
		// coin count text
		mCoinCount = new ScoreText(ResLib.instance.getScoreDarkFont(), "x");
		mCoinCount.setScaleCenter(0f, 0f);
		mCoinCount.setScale(COIN_FONT_SCALE_FACTOR);
		mCoinCount.setScore(mLevel.getCoinCount());
		mCoinCount.setPosition(mCoin.getX() + mCoin.getWidthScaled() - 2,
				mCoin.getY() + 2);
		
	}
	
	@Override
	protected void onManagedDraw(final GL10 pGL, final Camera pCamera) {
		super.onManagedDraw(pGL, pCamera);

		// The children are not attached to the tile. Pushing the matrix and applying the tile's
		// own transformations lets them draw in its local coordinates, and the pop restores the
		// matrix for whatever draws next.
		pGL.glPushMatrix();

		onApplyTransformations(pGL);

		// level status image & level text
		mStatusImage.onDraw(pGL, pCamera);
		
		// A locked level shows only the badge, and everything below is skipped.
		if(mLevel.getLevelStatus() == LEVEL_STATUS_OPEN)
		{
			// A coin cost replaces the level number with the coin icon and its count.
			if(mLevel.getCoinCount() > 0)
			{
				mCoin.onDraw(pGL, pCamera);
				mCoinCount.onDraw(pGL, pCamera);
			}
			else
			{
				mLevelText.onDraw(pGL, pCamera);
			}
			
			// Score title and star
			mTitleBestScore.onDraw(pGL, pCamera);
			mTextBestScore.onDraw(pGL, pCamera);
			for(int i = 0; i < mStarts.length; ++i)
				mStarts[i].onDraw(pGL, pCamera);
		}
		
		pGL.glPopMatrix();
	}

	/**
	 * This only writes the score into the Level; the displayed value changes on the next
	 * updateLevelStatus call.
	 */
	public final void setBestScore(int score)
	{
		mLevel.setBestScore(score);
	}

	public final void updateLevelStatus()
	{
		mStatusImage.setCurrentTileIndex(mLevel.getLevelStatus() == LEVEL_STATUS_OPEN ? 
				(mLevel.getCoinCount() > 0? LEVEL_STATUS_COIN : LEVEL_STATUS_OPEN) : LEVEL_STATUS_LOCK); 
		mTextBestScore.setScore(mLevel.getBestScore());
		// The score text's width changes with its digit count, so it is recentered horizontally
		// under the caption while its y is kept.
		mTextBestScore.setPosition(mTitleBestScore.getX() + (mTitleBestScore.getWidthScaled() - mTextBestScore.getWidthScaled()) / 2,
				mTextBestScore.getY());
		
		for(int i = 0; i < mStarts.length; ++i)
    	{
    		// The first getStarCount stars are gold and the rest are gray, so a count of 2 gives
    		// gold, gold, gray.
    		mStarts[i].setCurrentTileIndex(i < mLevel.getStarCount()? 
    				STAR_GOLD: STAR_GRAY);
    	}
	}
	
}
