/*
 * Loads and holds the game's assets as a process-wide singleton. loadResource places images from
 * assets into three hand-laid texture atlases and registers each image under an integer ID. It
 * also loads looping and one-shot music, short sounds, and two score fonts. The getters and
 * playback methods read those maps by ID, and the texture getters hand out clones of tiled regions
 * so each user keeps its own frame. unloadResource gives the GPU and audio resources back to the
 * engine. loadResource must run before the sound toggle or any getter returns data, and calling it
 * again first empties the maps.
 */
package com.valberia.bubblepop.utils;

import android.content.Context;
import android.opengl.GLES20;
import android.util.SparseArray;

import com.valberia.bubblepop.BubblePop;
import com.valberia.bubblepop.font.TexFont;

import java.io.IOException;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.audio.music.MusicFactory;
import org.anddev.andengine.audio.music.MusicManager;
import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.audio.sound.SoundFactory;
import org.anddev.andengine.audio.sound.SoundManager;
import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.opengl.buffer.BufferObjectManager;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureManager;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.BaseTextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.opengl.vertex.RectangleVertexBuffer;
import org.anddev.andengine.util.Debug;

/**
 * The TEX_, MUSIC_ and SOUND_ IDs and BUBBLE_TEX_LEN used without qualification come from the
 * implemented ResConst interface.
 */
public class ResLib implements ResConst {
	/**
	 * Created eagerly; because the constructor is private, this is the only instance.
	 */
	public static final ResLib instance = new ResLib();
	/**
	 * Becomes true only at the very end of loadResource. unloadResource leaves it true, so a later
	 * loadResource takes the clearing branch.
	 */
	private boolean isLoaded = false;

	/**
	 * Holds plain regions, bubble tiles cut by getSubTextureRegin, and SharedTiledTextureRegion
	 * wrappers, all keyed by ID.
	 */
	private final SparseArray<BaseTextureRegion> mTextureRegions = new SparseArray<BaseTextureRegion>();
	/**
	 * Keyed by (width << 10) + height, filled lazily by getVertexBuffer.
	 */
	private final SparseArray<RectangleVertexBuffer> mVertexBuffers = new SparseArray<RectangleVertexBuffer>();
	private final SparseArray<Music> mMusicLib = new SparseArray<Music>();
	private final SparseArray<Sound> mSoundLib = new SparseArray<Sound>();
	/**
	 * The one Music created by playSoundEffect. Each call releases it and replaces it.
	 */
	private Music mSoundEffect;

	private MusicManager mMusicManager;
	private SoundManager mSoundManager;

	private boolean mIsMusicOn = true;
	/**
	 * Master volume read from the music manager when muting. Unmuting restores both managers to
	 * this value.
	 */
	private float mLastMusicVolumn;

	private Texture mTextureBgAndBubbles;
	private Texture mTextureTexts;
	private Texture mBackgroundTexture;

	private TexFont mScoreLightFont;
	private TexFont mScoreDarkFont;

	private ResLib() {
	}

	public boolean isLoaded() {
		return isLoaded;
	}

	/**
	 * Copies the sheet region and shrinks the copy to one tile at the given grid cell, offset from
	 * the sheet's origin. For example, with 55-pixel tiles on the bubble sheet at (0,145), row 1
	 * col 2 lands at x = 0 + 2*55 = 110 and y = 145 + 1*55 = 200.
	 */
	private TextureRegion getSubTextureRegin(TextureRegion textureRegion,
			int row, int col, int width, int height) {
		TextureRegion clone = textureRegion.clone();
		clone.setWidth(width);
		clone.setHeight(height);
		clone.setTexturePosition(textureRegion.getTexturePositionX() + col
				* width, textureRegion.getTexturePositionY() + row * height);
		return clone;
	}

	// ===========================================================
	// Getter & Setter
	// ===========================================================

	public TextureRegion getTextureRegin(int id) {
		// An ID with no entry yields null, and the cast passes null through. The assert runs only
		// when assertions are enabled.
		BaseTextureRegion baseTextureRegin = mTextureRegions.get(id);
		assert (baseTextureRegin instanceof TextureRegion);

		return (TextureRegion) baseTextureRegin;
	}

	/**
	 * Shared tiled entries come back as a fresh clone on every call, so each sprite gets its own
	 * current tile while reusing the texture and per-tile regions. Any other entry is returned as
	 * the stored object itself.
	 */
	public TiledTextureRegion getTiledTextureRegin(int id) {
		BaseTextureRegion baseTextureRegin = mTextureRegions.get(id);
		TiledTextureRegion textureRegion;
		if (baseTextureRegin instanceof SharedTiledTextureRegion) {
			textureRegion = ((SharedTiledTextureRegion) baseTextureRegin)
					.clone();
		} else {
			textureRegion = (TiledTextureRegion) baseTextureRegin;
		}

		return textureRegion;
	}

	/**
	 * Returns null when the ID is missing or holds a region that is not a
	 * SharedTiledTextureRegion. Otherwise it returns a new clone, as in getTiledTextureRegin.
	 */
	public SharedTiledTextureRegion getSharedTextureRegin(int id) {
		BaseTextureRegion baseTextureRegin = mTextureRegions.get(id);

		SharedTiledTextureRegion textureRegion = null;
		if (baseTextureRegin instanceof SharedTiledTextureRegion) {
			textureRegion = ((SharedTiledTextureRegion) baseTextureRegin)
					.clone();
		}

		return textureRegion;
	}

	public RectangleVertexBuffer getVertexBuffer(final int width,
			final int height) {
		// Height fills the low 10 bits, so keys stay distinct while height is below 1024. For
		// example, 55x55 gives 55*1024 + 55 = 56375.
		final int bufferKey = (width << 10) + height;
		RectangleVertexBuffer vertexBuffer = mVertexBuffers.get(bufferKey);
		// The first request for a size builds a static-draw buffer sized once. Later requests for
		// the same size share that object.
		if (vertexBuffer == null) {
			vertexBuffer = new RectangleVertexBuffer(
					GLES20.GL_STATIC_DRAW);
			vertexBuffer.update(width, height);
			mVertexBuffers.put(bufferKey, vertexBuffer);
		}
		return vertexBuffer;
	}

	/**
	 * The factory takes columns before rows, so tileCols and tileRows are passed swapped relative
	 * to this method's own order. The temporary tiled region is released after the wrapper has
	 * copied its texture, position, size and grid and extracted its per-tile regions.
	 */
	private void loadSharedTiledTextureRegion(Context context, String path,
			int id, Texture texture, int texturePosX, int texturePosY,
			int tileRows, int tileCols) {
		TiledTextureRegion t = TextureRegionFactory.createTiledFromAsset(
				texture, context, path, texturePosX, texturePosY, tileCols,
				tileRows);
		SharedTiledTextureRegion sharedTiledTextureRegion = new SharedTiledTextureRegion(
				t);
		t.release();
		mTextureRegions.put(id, sharedTiledTextureRegion);
	}

	public void loadResource(Context context, Engine engine) {
		// On reload this only drops the map entries and turns sound back on. Releasing the GPU and
		// audio objects is done by unloadResource.
		if (isLoaded) {
			mTextureRegions.clear();
			mVertexBuffers.clear();
			mMusicLib.clear();
			mSoundLib.clear();

			mIsMusicOn = true;
		}

		// Kept so toggleSound can change master volumes later.
		mMusicManager = engine.getMusicManager();
		mSoundManager = engine.getSoundManager();
		TextureManager textureManager = engine.getTextureManager();
		TextureRegion textureRegin;

		// Every image name below is resolved under this asset folder.
		TextureRegionFactory.setAssetBasePath("pictures/");

		// Each image is placed at the fixed pixel offset given in its call. Moving or resizing an
		// asset means checking its rectangle against its neighbours in the same atlas.
		mTextureBgAndBubbles = new Texture(1024, 1024, TextureOptions.BILINEAR);
		mTextureRegions.put(
				TEX_AD_MORE_GAMES,
				TextureRegionFactory.createFromAsset(mTextureBgAndBubbles,
						context, "ad_banner.tex", 0, 0));
		// One row of two tiles at (0,75). The small stars follow at x = 96.
		loadSharedTiledTextureRegion(context, "stars_big.tex",
				TEX_STAR_BIG, mTextureBgAndBubbles, 0, 75, 1, 2);
		loadSharedTiledTextureRegion(context, "stars_small.tex",
				TEX_STAR_SMALL, mTextureBgAndBubbles, 96, 75, 1, 2);
		mTextureRegions.put(
				TEX_COIN_COST,
				TextureRegionFactory.createFromAsset(mTextureBgAndBubbles,
						context, "coin_cost.tex", 144, 75));

		// bubbles sheet, cut into 55x55 tiles.
		textureRegin = TextureRegionFactory.createFromAsset(
				mTextureBgAndBubbles, context, "bubbles.tex", 0, 145);
		// The whole sheet region is used only as the origin for the cells below and is never
		// stored itself. The grid has five cells in rows 0 and 4, four in rows 1 and 3, and three
		// in row 2.
		mTextureRegions.put(TEX_BUBBLE_RED,
				getSubTextureRegin(textureRegin, 0, 0, BUBBLE_TEX_LEN, BUBBLE_TEX_LEN));
		mTextureRegions.put(TEX_BUBBLE_BLUE,
				getSubTextureRegin(textureRegin, 0, 1, BUBBLE_TEX_LEN, BUBBLE_TEX_LEN));
		mTextureRegions.put(TEX_BUBBLE_YELLOW,
				getSubTextureRegin(textureRegin, 0, 2, BUBBLE_TEX_LEN, BUBBLE_TEX_LEN));
		mTextureRegions.put(TEX_BUBBLE_GREEN,
				getSubTextureRegin(textureRegin, 0, 3, BUBBLE_TEX_LEN, BUBBLE_TEX_LEN));
		mTextureRegions.put(TEX_BUBBLE_PURPLE,
				getSubTextureRegin(textureRegin, 0, 4, BUBBLE_TEX_LEN, BUBBLE_TEX_LEN));
		mTextureRegions.put(TEX_BUBBLE_EMPTY,
				getSubTextureRegin(textureRegin, 1, 0, BUBBLE_TEX_LEN, BUBBLE_TEX_LEN));
		mTextureRegions.put(TEX_BUBBLE_COIN,
				getSubTextureRegin(textureRegin, 1, 1, BUBBLE_TEX_LEN, BUBBLE_TEX_LEN));
		mTextureRegions.put(TEX_BUBBLE_HEART,
				getSubTextureRegin(textureRegin, 1, 2, BUBBLE_TEX_LEN, BUBBLE_TEX_LEN));
		mTextureRegions.put(TEX_BUBBLE_BLOCK,
				getSubTextureRegin(textureRegin, 1, 3, BUBBLE_TEX_LEN, BUBBLE_TEX_LEN));
		mTextureRegions.put(TEX_BUBBLE_RAINBOW,
				getSubTextureRegin(textureRegin, 2, 0, BUBBLE_TEX_LEN, BUBBLE_TEX_LEN));
		mTextureRegions.put(TEX_BUBBLE_BOMB,
				getSubTextureRegin(textureRegin, 2, 1, BUBBLE_TEX_LEN, BUBBLE_TEX_LEN));
		mTextureRegions.put(TEX_BUBBLE_BALL,
				getSubTextureRegin(textureRegin, 2, 2, BUBBLE_TEX_LEN, BUBBLE_TEX_LEN));
		mTextureRegions.put(TEX_BUBBLE_TRAP,
				getSubTextureRegin(textureRegin, 3, 0, BUBBLE_TEX_LEN, BUBBLE_TEX_LEN));
		mTextureRegions.put(TEX_BUBBLE_MINE,
				getSubTextureRegin(textureRegin, 3, 1, BUBBLE_TEX_LEN, BUBBLE_TEX_LEN));
		mTextureRegions.put(TEX_BUBBLE_MINE_ARROW,
				getSubTextureRegin(textureRegin, 3, 2, BUBBLE_TEX_LEN, BUBBLE_TEX_LEN));
		mTextureRegions.put(TEX_BUBBLE_FILL_ARROW,
				getSubTextureRegin(textureRegin, 3, 3, BUBBLE_TEX_LEN, BUBBLE_TEX_LEN));
		mTextureRegions.put(TEX_BUBBLE_INK_RED,
				getSubTextureRegin(textureRegin, 4, 0, BUBBLE_TEX_LEN, BUBBLE_TEX_LEN));
		mTextureRegions.put(TEX_BUBBLE_INK_BLUE,
				getSubTextureRegin(textureRegin, 4, 1, BUBBLE_TEX_LEN, BUBBLE_TEX_LEN));
		mTextureRegions.put(TEX_BUBBLE_INK_YELLOW,
				getSubTextureRegin(textureRegin, 4, 2, BUBBLE_TEX_LEN, BUBBLE_TEX_LEN));
		mTextureRegions.put(TEX_BUBBLE_INK_GREEN,
				getSubTextureRegin(textureRegin, 4, 3, BUBBLE_TEX_LEN, BUBBLE_TEX_LEN));
		mTextureRegions.put(TEX_BUBBLE_INK_PURPLE,
				getSubTextureRegin(textureRegin, 4, 4, BUBBLE_TEX_LEN, BUBBLE_TEX_LEN));

		mTextureRegions.put(
				TEX_HEART,
				TextureRegionFactory.createFromAsset(mTextureBgAndBubbles,
						context, "heart.tex", 275, 145));
		mTextureRegions.put(
				TEX_WATER_BUBBLE,
				TextureRegionFactory.createFromAsset(mTextureBgAndBubbles,
						context, "water_bubble.tex", 403, 145));

		mTextureRegions.put(
				TEX_TITLE_LEVEL_SMALL,
				TextureRegionFactory.createFromAsset(mTextureBgAndBubbles,
						context, "title_level_small.tex", 435, 145));
		mTextureRegions.put(
				TEX_TITLE_SCORE_SMALL,
				TextureRegionFactory.createFromAsset(mTextureBgAndBubbles,
						context, "tile_score_small.tex", 403, 177));
		mTextureRegions.put(
				TEX_TITLE_BEST_SCORE_SMALL,
				TextureRegionFactory.createFromAsset(mTextureBgAndBubbles,
						context, "tile_best_score_small.tex", 275, 265));
		mTextureRegions.put(
				TEX_LEVEL_PROGRESS,
				TextureRegionFactory.createFromAsset(mTextureBgAndBubbles,
						context, "level_progress.tex", 275, 289));
		mTextureRegions.put(
				TEX_TITLE_TOTAL_SCORE,
				TextureRegionFactory.createFromAsset(mTextureBgAndBubbles,
						context, "title_total_score.tex", 275, 353));

		// One row of four tiles at (480,0).
		loadSharedTiledTextureRegion(context, "bubble_paticles.tex",
				TEX_BUBBLE_PARTICLES, mTextureBgAndBubbles, 480, 0,
				1, 4);
		// Both score font strips are one row of 16 tiles, matching the 16 characters given to
		// TexFont below. Changing the tile count means changing that string too.
		loadSharedTiledTextureRegion(context, "score_font_dark.tex",
				TEX_SCORE_DARK_FONT, mTextureBgAndBubbles, 0, 420,
				1, 16);
		loadSharedTiledTextureRegion(context, "score_font_light.tex",
				TEX_SCORE_LIGHT_FONT, mTextureBgAndBubbles, 0,
				456, 1, 16);

		mTextureRegions
				.put(TEX_TEXT_NICE,
						TextureRegionFactory.createFromAsset(
								mTextureBgAndBubbles, context,
								"score_nice.tex", 0, 492));
		mTextureRegions.put(
				TEX_TEXT_PERFECT,
				TextureRegionFactory.createFromAsset(mTextureBgAndBubbles,
						context, "score_perfect.tex", 128, 492));
		mTextureRegions.put(
				TEX_TEXT_EXCELLENT,
				TextureRegionFactory.createFromAsset(mTextureBgAndBubbles,
						context, "score_excellent.tex", 0, 540));
		mTextureRegions.put(
				TEX_TEXT_MAGNIFICENT,
				TextureRegionFactory.createFromAsset(mTextureBgAndBubbles,
						context, "score_magnificent.tex", 0, 588));
		mTextureRegions
				.put(TEX_TEXT_GREAT_SHOT,
						TextureRegionFactory.createFromAsset(
								mTextureBgAndBubbles, context,
								"score_greatshot.tex", 0, 636));
		mTextureRegions.put(
				TEX_TEXT_READY,
				TextureRegionFactory.createFromAsset(mTextureBgAndBubbles,
						context, "score_ready.tex", 0, 691));
		mTextureRegions.put(
				TEX_TEXT_CHAIN_BONUS_X2,
				TextureRegionFactory.createFromAsset(mTextureBgAndBubbles,
						context, "score_chain_bonus_x2.tex", 0, 739));
		mTextureRegions.put(
				TEX_TEXT_CHAIN_BONUS_X3,
				TextureRegionFactory.createFromAsset(mTextureBgAndBubbles,
						context, "score_chain_bonus_x3.tex", 227, 739));
		mTextureRegions.put(
				TEX_TEXT_CHAIN_BONUS_X4,
				TextureRegionFactory.createFromAsset(mTextureBgAndBubbles,
						context, "score_chain_bonus_x4.tex", 0, 807));
		mTextureRegions.put(
				TEX_TEXT_CHAIN_BONUS_X5,
				TextureRegionFactory.createFromAsset(mTextureBgAndBubbles,
						context, "score_chain_bonus_x5.tex", 227, 807));

		// One row of eight coin tiles at (0,875).
		loadSharedTiledTextureRegion(context, "coin.tex", TEX_COIN,
				mTextureBgAndBubbles, 0, 875, 1, 8);

		mTextureRegions.put(
				TEX_BOMB_FLAME,
				TextureRegionFactory.createFromAsset(mTextureBgAndBubbles,
						context, "bomb_fire_flame.tex", 512, 0));
		mTextureRegions.put(
				TEX_BORDER_TOP,
				TextureRegionFactory.createFromAsset(mTextureBgAndBubbles,
						context, "border_top.tex", 512, 256));
		mTextureRegions.put(
				TEX_BUTTON_QUIT,
				TextureRegionFactory.createFromAsset(mTextureBgAndBubbles,
						context, "button_quit.tex", 512, 836));
		mTextureRegions.put(
				TEX_BUTTON_RESUME,
				TextureRegionFactory.createFromAsset(mTextureBgAndBubbles,
						context, "button_resume.tex", 672, 836));
		mTextureRegions.put(
				TEX_BUTTON_RESTART,
				TextureRegionFactory.createFromAsset(mTextureBgAndBubbles,
						context, "button_restart.tex", 832, 836));

		// A second atlas, only 512 pixels high, so every y offset placed in it must leave room for
		// its image below 512.
		mTextureTexts = new Texture(1024, 512, TextureOptions.BILINEAR);
		mTextureRegions.put(
				TEX_TEXT_MENU,
				TextureRegionFactory.createFromAsset(mTextureTexts, context,
						"dialog_title_menu.tex", 0, 0));
		mTextureRegions
				.put(TEX_TEXT_LEVEL_PASSED,
						TextureRegionFactory.createFromAsset(mTextureTexts,
								context, "dialog_title_level_passed.tex", 220,
								0));
		mTextureRegions
				.put(TEX_TEXT_LEVEL_FAILED,
						TextureRegionFactory.createFromAsset(mTextureTexts,
								context, "dialog_title_level_failed.tex", 565,
								0));
		mTextureRegions.put(
				TEX_BUTTON_CONTINUE,
				TextureRegionFactory.createFromAsset(mTextureTexts, context,
						"button_continue.tex", 0, 80));
		mTextureRegions.put(
				TEX_BUTTON_REPLAY,
				TextureRegionFactory.createFromAsset(mTextureTexts, context,
						"button_replay.tex", 160, 80));
		mTextureRegions.put(
				TEX_BUTTON_RETRY,
				TextureRegionFactory.createFromAsset(mTextureTexts, context,
						"button_retry.tex", 320, 80));
		mTextureRegions.put(
				TEX_BUTTON_DONE,
				TextureRegionFactory.createFromAsset(mTextureTexts, context,
						"button_done.tex", 480, 80));
		mTextureRegions.put(
				TEX_MINE_FLAME,
				TextureRegionFactory.createFromAsset(mTextureTexts, context,
						"mine_flame.tex", 0, 230));
		mTextureRegions.put(
				TEX_TEXT_HELP,
				TextureRegionFactory.createFromAsset(mTextureTexts, context,
						"title_help.tex", 256, 230));

		// A third 1024x1024 atlas for the background, menu buttons and level select art.
		mBackgroundTexture = new Texture(1024, 1024, TextureOptions.BILINEAR);
		mTextureRegions.put(
				TEX_BACKGROUND,
				TextureRegionFactory.createFromAsset(mBackgroundTexture,
						context, "blue_bg.tex", 0, 0));
		mTextureRegions.put(
				TEX_BUTTON_PLAY,
				TextureRegionFactory.createFromAsset(mBackgroundTexture,
						context, "button_play.tex", 0, 779));
		mTextureRegions.put(
				TEX_BUTTON_HELP,
				TextureRegionFactory.createFromAsset(mBackgroundTexture,
						context, "button_help.tex", 160, 779));
		mTextureRegions.put(
				TEX_BUTTON_MOREGAMES,
				TextureRegionFactory.createFromAsset(mBackgroundTexture,
						context, "button_more.tex", 304, 779));
		mTextureRegions.put(
				TEX_BUTTON_MAINMENU,
				TextureRegionFactory.createFromAsset(mBackgroundTexture,
						context, "button_mainmenu.tex", 480, 0));
		// One row of two tiles at (592,0).
		loadSharedTiledTextureRegion(context, "button_sound_switch.tex",
				TEX_BUTTON_SOUND_SWITCH, mBackgroundTexture, 592, 0, 1,
				2);
		mTextureRegions.put(
				TEX_TITLE_SELECT_LEVEL,
				TextureRegionFactory.createFromAsset(mBackgroundTexture,
						context, "title_select_level.tex", 480, 150));
		mTextureRegions.put(TEX_SELECT_LEVEL_TOP_BG,
				TextureRegionFactory.createFromAsset(mBackgroundTexture,
						context, "select_level_fade_top_bg.tex", 480, 240));
		mTextureRegions.put(TEX_SELECT_LEVEL_BOTTOM_BG,
				TextureRegionFactory.createFromAsset(mBackgroundTexture,
						context, "select_level_fade_bottom_bg.tex", 480, 360));
		mTextureRegions.put(
				TEX_TEXT_LEVELNAIL_BG,
				TextureRegionFactory.createFromAsset(mBackgroundTexture,
						context, "level_nail_bg.tex", 480, 480));
		loadSharedTiledTextureRegion(context, "level_status.tex",
				TEX_LEVEL_STATUS, mBackgroundTexture, 480, 560, 1, 3);
		mTextureRegions.put(
				TEX_TEXT_NO_MORE_COINS,
				TextureRegionFactory.createFromAsset(mBackgroundTexture,
						context, "text_not_enough_coins.tex", 660, 560));

		// sync the texture atlas with the OpenGL.
		textureManager.loadTextures(mTextureBgAndBubbles, mTextureTexts,
				mBackgroundTexture);

		// One IOException skips all loads after the failing one. The missing IDs are then ignored
		// by playMusic and playSound through their null checks.
		try {
			// The base path is static on the factory, so it also applies to later playSoundEffect
			// calls.
			MusicFactory.setAssetBasePath("sounds/");
			Music music = MusicFactory.createMusicFromAsset(
					engine.getMusicManager(), context, "level_bg.ogg");
			// Only the level background is set to loop here.
			music.setLooping(true);
			mMusicLib.put(MUSIC_LEVEL_BG, music);

			music = MusicFactory.createMusicFromAsset(engine.getMusicManager(),
					context, "hot_shot.ogg");
			mMusicLib.put(MUSIC_HOT_SHOT, music);

			music = MusicFactory.createMusicFromAsset(engine.getMusicManager(),
					context, "target_achieved.ogg");
			mMusicLib.put(MUSIC_TARGET_ACHIEVED, music);

			SoundFactory.setAssetBasePath("sounds/");
			Sound sound = SoundFactory.createSoundFromAsset(
					engine.getSoundManager(), context, "bubble_bounce.ogg");
			mSoundLib.put(SOUND_BUBBLE_BOUNCE, sound);
			sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(),
					context, "bubble_burst.ogg");
			mSoundLib.put(SOUND_BUBBLE_BURST, sound);
			sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(),
					context, "bomb_explode.ogg");
			mSoundLib.put(SOUND_BOMB_EXPLODE, sound);
			sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(),
					context, "bubble_pasted.ogg");
			mSoundLib.put(SOUND_BUBBLE_PASTED, sound);
			sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(),
					context, "star_award.ogg");
			mSoundLib.put(SOUND_STAR_AWARD, sound);
			sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(),
					context, "shot_steel_ball.ogg");
			mSoundLib.put(SOUND_SHOT_STEEL_BALL, sound);
			sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(),
					context, "mine.ogg");
			mSoundLib.put(SOUND_MINE, sound);
			sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(),
					context, "pay_coin.ogg");
			mSoundLib.put(SOUND_PAY_COIN, sound);
			sound = SoundFactory.createSoundFromAsset(engine.getSoundManager(),
					context, "get_coin.ogg");
			mSoundLib.put(SOUND_GET_COIN, sound);

		} catch (final IOException e) {
			Debug.e("Failed to load sound files.", e);
		}

		// Built from clones of the shared strips, so the fonts' tile changes never move the strips
		// stored in the map. This relies on the strips having been loaded above in this same call.
		mScoreLightFont = new TexFont(
				instance
						.getSharedTextureRegin(TEX_SCORE_LIGHT_FONT),
				"0123456789.,x+-=", -4.0F);
		mScoreLightFont.shrinkChar(',', 9.0F,
				7.0F);
		mScoreDarkFont = new TexFont(
				instance.getSharedTextureRegin(TEX_SCORE_DARK_FONT),
				"0123456789.,x+-=", -4.0F);
		mScoreDarkFont.shrinkChar(',', 9.0F,
				7.0F);

		// Reached even when audio loading failed, because that IOException is caught above.
		isLoaded = true;
	}

	/**
	 * Undoes loadResource in three groups: cached vertex buffers through the active
	 * BufferObjectManager, every stored region, then the three atlases and all audio in the
	 * engine's managers. mMusicLib and mSoundLib keep their entries until the next loadResource
	 * clears them.
	 */
	public void unloadResource(Engine engine) {
		final BufferObjectManager bufferObjectManager = BufferObjectManager
				.getActiveInstance();

		int i;
		// Walks the sparse array by dense index with valueAt, because the keys are not contiguous.
		for (i = 0; i < mVertexBuffers.size(); i++) {
			bufferObjectManager.unloadBufferObject(mVertexBuffers.valueAt(i));
		}
		Debug.d("ResLib unload vertex buffer : " + mVertexBuffers.size());
		mVertexBuffers.clear();

		for (i = 0; i < mTextureRegions.size(); i++) {
			// Also releases the shared tiled wrappers and the bubble tiles cut by
			// getSubTextureRegin.
			mTextureRegions.valueAt(i).release();
		}
		Debug.d("ResLib unload texture region buffer : "
				+ mTextureRegions.size());
		mTextureRegions.clear();

		TextureManager textureManager = engine.getTextureManager();
		textureManager.unloadTextures(mTextureBgAndBubbles, mTextureTexts,
				mBackgroundTexture);
		engine.getMusicManager().releaseAll();
		engine.getSoundManager().releaseAll();
	}

	/**
	 * Takes the context and engine from the BubblePop singleton rather than from parameters.
	 * Releasing the previous effect first means at most one effect is alive. If loading fails, the
	 * error is logged and mSoundEffect stays null, since the assignment never happens.
	 */
	public void playSoundEffect(String soundPath) {
		final Context context = BubblePop.instance;
		final Engine engine = BubblePop.instance.getEngine();
		final MusicManager musicManager = engine.getMusicManager();

		if (mSoundEffect != null) {
			musicManager.release(mSoundEffect);
			mSoundEffect = null;
		}

		try {
			mSoundEffect = MusicFactory.createMusicFromAsset(
					musicManager, context, soundPath);
			mSoundEffect.play();
		} catch (IOException e) {
			Debug.e("Error", e);
		}
	}

	public void playMusic(int id) {
		Music music = mMusicLib.get(id);
		if (music != null) {
			// Rewinds first, so every call restarts from the beginning. continueMusic keeps the
			// paused position instead.
			music.seekTo(0);
			music.play();
		}
	}

	public void pauseMusic(int id) {
		Music music = mMusicLib.get(id);
		if (music != null) {
			music.pause();
		}
	}

	public void continueMusic(int id) {
		Music music = mMusicLib.get(id);
		if (music != null) {
			music.resume();
		}
	}

	public void playSound(int id) {
		Sound sound = mSoundLib.get(id);
		if (sound != null) {
			sound.play();
		}
	}

	/**
	 * Needs loadResource first, because the managers are null before it. Unmuting sets the sound
	 * manager to the music volume saved earlier. For example, music at 0.8 and sounds at 0.5
	 * become 0.8 and 0.8 after two toggles.
	 */
	public final void toggleSound() {
		if (mIsMusicOn) {
			mLastMusicVolumn = mMusicManager.getMasterVolume();
			mMusicManager.setMasterVolume(0);
			mSoundManager.setMasterVolume(0);
			mIsMusicOn = false;
		} else {
			mMusicManager.setMasterVolume(mLastMusicVolumn);
			mSoundManager.setMasterVolume(mLastMusicVolumn);
			mIsMusicOn = true;
		}
	}

	public final boolean isMusicOn() {
		return mIsMusicOn;
	}

	public final TexFont getScoreLightFont() {
		return mScoreLightFont;
	}

	public final TexFont getScoreDarkFont() {
		return mScoreDarkFont;
	}
}
