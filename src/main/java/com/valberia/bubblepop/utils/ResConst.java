/*
 * Shared integer and string constants for the bubble game: bubble cell kinds, shot kinds, sound
 * and music slots, texture slots and map tags. Classes implement the interface to use the names
 * unqualified; BPHelper does this to read BUBBLE_LEN in collisionTest. The values are plain
 * indices, and several groups line up numerically, as noted below.
 */
package com.valberia.bubblepop.utils;

/**
 * Interface fields are implicitly public, static and final, so every value here is a compile-time
 * constant.
 */
public interface ResConst {
	// Bubble related parameters
	static final int BUBBLE_COL_COUNT = 9;
	/**
	 * collisionTest scales this by BubblePop.sScaleFactor to get the contact distance. At scale
	 * 1.5 that is 72; centres 36 apart with offsetRate 0 give 36 < 72, so it returns 1 - 36/72 =
	 * 0.5.
	 */
	static final int BUBBLE_LEN = 48;
	/**
	 * Kept separate from BUBBLE_LEN, so changing it does not change the distance used by
	 * collisionTest.
	 */
	static final int BUBBLE_TEX_LEN = 55;
	static final int BUBBLE_ROW_PADDING = -6;
	
	// Bubble types
	public static final int BUBBLE_TYPE_RED = 0;
	public static final int BUBBLE_TYPE_BLUE = 1;
	public static final int BUBBLE_TYPE_YELLOW = 2;
	public static final int BUBBLE_TYPE_GREEN = 3;
	public static final int BUBBLE_TYPE_PURPLE = 4;
	public static final int BUBBLE_TYPE_RAINBOW = 5;
	public static final int BUBBLE_TYPE_BLOCK = 6;
	public static final int BUBBLE_TYPE_EMPTY = 7;
	public static final int BUBBLE_TYPE_COIN = 8;
	public static final int BUBBLE_TYPE_TRAP = 9;
	public static final int BUBBLE_TYPE_MINE = 10;
	
	// Filled bubbles
	public static final int BUBBLE_TYPE_FILL_RED = 11;
	public static final int BUBBLE_TYPE_FILL_BLUE = 12;
	public static final int BUBBLE_TYPE_FILL_YELLOW = 13;
	public static final int BUBBLE_TYPE_FILL_GREEN = 14;
	public static final int BUBBLE_TYPE_FILL_PURPLE = 15;
	
	// Ink bubbles
	public static final int BUBBLE_TYPE_INK_RED = 16;
	public static final int BUBBLE_TYPE_INK_BLUE = 17;
	public static final int BUBBLE_TYPE_INK_GREEN = 19;
	public static final int BUBBLE_TYPE_INK_YELLOW = 18;
	public static final int BUBBLE_TYPE_INK_PURPLE = 20;
	
	public static final int BUBBLE_TYPE_HEART = 21;
	/**
	 * One past the highest kind (heart, 21), so a new kind needs this raised.
	 */
	public static final int BUBBLE_TYPE_COUNT = 22;
	
	// Shot bubbles
	public static final int SHOT_RED = 0;
	public static final int SHOT_BLUE = 1;
	public static final int SHOT_YELLOW = 2;
	public static final int SHOT_GREEN = 3;
	public static final int SHOT_PURPLE = 4;
	/**
	 * Counts only the five plain colours; the special shots then start at this same value, 5.
	 */
	public static final int SHOT_COLOR_COUNT = 5;
	
	public static final int SHOT_RAINBOW = 5;
	public static final int SHOT_BOMB = 6;
	public static final int SHOT_STEAL_BALL = 7;
	/**
	 * One past SHOT_STEAL_BALL, covering all eight shot kinds.
	 */
	public static final int SHOT_COUNT = 8;
	
	public static final int SCORE_FONT_HEIGHT = 36;
	public static final int SCORE_FONT_WIDTH = 32;
	
	public static final float AD_MIN_WIDTH = 320f;
	public static final float AD_MIN_HEIGHT = 50f;
	
	// Sounds
	public static final int SOUND_BUBBLE_BOUNCE = 0;
	public static final int SOUND_BUBBLE_BURST = 1;
	public static final int SOUND_BOMB_EXPLODE = 2;
	public static final int SOUND_BUBBLE_PASTED = 3;
	public static final int SOUND_STAR_AWARD = 4;
	public static final int SOUND_SHOT_STEEL_BALL = 5;
	public static final int SOUND_MINE = 6;
	public static final int SOUND_PAY_COIN = 7;
	public static final int SOUND_GET_COIN = 8;
	
	// Music
	public static final int MUSIC_LEVEL_BG = 0;
	public static final int MUSIC_HOT_SHOT = 1;
	public static final int MUSIC_TARGET_ACHIEVED = 2;
	
	// Texture index
	public static final int TEX_AD_MORE_GAMES = 0;
	public static final int TEX_BORDER_TOP = 1;
	public static final int TEX_BACKGROUND = 2;
	/**
	 * The light font is 4 and the dark font is 3, the reverse of line order.
	 */
	public static final int TEX_SCORE_LIGHT_FONT = 4;
	public static final int TEX_SCORE_DARK_FONT = 3;
	public static final int TEX_BUBBLE_PARTICLES = 5;
	public static final int TEX_BUTTON_PLAY = 6;
	public static final int TEX_BUTTON_HELP = 7;
	public static final int TEX_BUTTON_MOREGAMES = 8;
	public static final int TEX_BUTTON_MAINMENU = 9;
	public static final int TEX_BUTTON_SOUND_SWITCH = 10;
	/**
	 * For kinds 0 to 10 the texture index is the bubble kind plus 11, for example rainbow 5
	 * becomes 16. The ink textures 27 to 31 keep the same offset from ink kinds 16 to 20, but
	 * heart (kind 21, texture 22) and the fill kinds do not.
	 */
	public static final int TEX_BUBBLE_RED = 11;
	public static final int TEX_BUBBLE_BLUE = 12;
	public static final int TEX_BUBBLE_YELLOW = 13;
	public static final int TEX_BUBBLE_GREEN = 14;
	public static final int TEX_BUBBLE_PURPLE = 15;
	public static final int TEX_BUBBLE_RAINBOW = 16;
	public static final int TEX_BUBBLE_BLOCK = 17;
	public static final int TEX_BUBBLE_EMPTY = 18;
	public static final int TEX_BUBBLE_COIN = 19;
	public static final int TEX_BUBBLE_TRAP = 20;
	public static final int TEX_BUBBLE_MINE = 21;
	public static final int TEX_BUBBLE_HEART = 22;
	public static final int TEX_BUBBLE_BOMB = 23;
	
	public static final int TEX_BUBBLE_BALL = 24;
	public static final int TEX_BUBBLE_MINE_ARROW = 25;
	public static final int TEX_BUBBLE_FILL_ARROW = 26;
	public static final int TEX_BUBBLE_INK_RED = 27;
	public static final int TEX_BUBBLE_INK_BLUE = 28;
	public static final int TEX_BUBBLE_INK_YELLOW = 29;
	public static final int TEX_BUBBLE_INK_GREEN = 30;
	public static final int TEX_BUBBLE_INK_PURPLE = 31;
	
	/**
	 * Indices 32 to 39 and 79 to 89 are not assigned here, so texture indices are not contiguous.
	 */
	public static final int TEX_TEXT_NICE = 40;
	public static final int TEX_TEXT_PERFECT = 41;
	public static final int TEX_TEXT_EXCELLENT = 42;
	public static final int TEX_TEXT_MAGNIFICENT = 43;
	public static final int TEX_TEXT_GREAT_SHOT = 44;
	public static final int TEX_TEXT_READY = 45;
	public static final int TEX_TEXT_CHAIN_BONUS_X2 = 46;
	public static final int TEX_TEXT_CHAIN_BONUS_X3 = 47;
	public static final int TEX_TEXT_CHAIN_BONUS_X4 = 48;
	public static final int TEX_TEXT_CHAIN_BONUS_X5 = 49;
	
	public static final int TEX_TEXT_LEVELNAIL_BG = 50;
	public static final int TEX_LEVEL_STATUS = 51;
	public static final int TEX_TITLE_LEVEL_SMALL = 52;
	public static final int TEX_TITLE_SCORE_SMALL = 53;
	public static final int TEX_TITLE_BEST_SCORE_SMALL = 54;
	
	public static final int TEX_TEXT_LEVEL_LAST_SCORE = 55;
	public static final int TEX_TEXT_LEVEL_BEST_SCORE = 56;
	public static final int TEX_COIN = 57;
	public static final int TEX_LEVEL_PROGRESS = 58;
	public static final int TEX_TEXT_MENU = 59;
	
	public static final int TEX_BUTTON_QUIT = 60;
	public static final int TEX_BUTTON_RESUME = 61;
	public static final int TEX_BUTTON_RESTART = 62;
	public static final int TEX_TEXT_LEVEL_PASSED = 63;
	public static final int TEX_TEXT_LEVEL_FAILED = 64;
	
	public static final int TEX_BUTTON_CONTINUE = 65;
	public static final int TEX_BUTTON_REPLAY = 66;
	public static final int TEX_BUTTON_RETRY = 67;
	public static final int TEX_STAR_BIG = 68;
	public static final int TEX_STAR_SMALL = 69;
	
	public static final int TEX_MINE_FLAME = 70;
	public static final int TEX_TITLE_SELECT_LEVEL = 71;
	public static final int TEX_SELECT_LEVEL_TOP_BG = 72;
	public static final int TEX_SELECT_LEVEL_BOTTOM_BG = 73;
	public static final int TEX_TITLE_TOTAL_SCORE = 74;
	public static final int TEX_COIN_COST = 75;
	public static final int TEX_TEXT_NO_MORE_COINS = 76;
	public static final int TEX_BUTTON_DONE = 77;
	public static final int TEX_TEXT_HELP = 78;
	public static final int TEX_BOMB_FLAME = 90;
	public static final int TEX_HEART = 91;	
	public static final int TEX_WATER_BUBBLE = 92;	
	
	public static final String TAG_MAP_NPC_ENEMY_PREFEX = "NPC_Enemy";
	/**
	 * Begins with the full TAG_MAP_NPC_ENEMY_PREFEX string, so a prefix match on that constant
	 * also matches this tag.
	 */
	public static final String TAG_MAP_NPC_ENEMY_CAT = "NPC_Enemy_Cat";
	
}
