package com.valberia.bubblepop.leveldef;

import com.valberia.bubblepop.control.LevelNail;

/**
 * One entry of the level list: its map, its price, and the saved result Levels reads into it.
 */
public class Level {
	private final String mFilePath;
	private final int mCoinCount;
	private int mBestScore;

	/* Set by Levels.updateLevelsFromDatabase */
	int mLevelStatus = LevelNail.LEVEL_STATUS_LOCK;
	int mStarCount;

	Level(final String filePath, final int coinCount) {
		mFilePath = filePath;
		mCoinCount = coinCount;
	}

	/**
	 * Asset path of the map as a format string that String.format fills with the level number.
	 */
	public String getFilePath() {
		return mFilePath;
	}

	/**
	 * Price of the level in coins, 0 for a free level.
	 */
	public int getCoinCount() {
		return mCoinCount;
	}

	/**
	 * LevelNail.LEVEL_STATUS_OPEN or LevelNail.LEVEL_STATUS_LOCK.
	 */
	public int getLevelStatus() {
		return mLevelStatus;
	}

	public boolean isLevelOpen() {
		return mLevelStatus == LevelNail.LEVEL_STATUS_OPEN;
	}

	public int getStarCount() {
		return mStarCount;
	}

	public int getBestScore() {
		return mBestScore;
	}

	public void setBestScore(int score) {
		mBestScore = score;
	}
}
