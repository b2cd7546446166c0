package com.valberia.bubblepop.leveldef;

import android.content.Context;

import com.valberia.bubblepop.control.LevelNail;
import com.valberia.bubblepop.gamescore.LocalScoreHelper;
import com.valberia.bubblepop.gamescore.ScoreValue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.anddev.andengine.util.Debug;

/**
 * All levels of the game, in play order. Level i (from 0) is level number i + 1.
 */
public class Levels {
	private final List<Level> mLevels = new ArrayList<Level>();

	/**
	 * Reads the level list: one level a line, its map path format and its price in coins separated
	 * by white space, e.g. "levels/level%d.map 0". Blank lines are skipped.
	 */
	public void loadFromAsset(final Context context, final String assetPath) {
		try {
			final BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(assetPath), "UTF-8"));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					final String[] values = line.trim().split("\\s+");
					if (values.length == 2) {
						mLevels.add(new Level(values[0], Integer.parseInt(values[1])));
					}
				}
			} finally {
				reader.close();
			}
		} catch (final IOException e) {
			Debug.e("Failed to load the level list.", e);
		}
	}

	/**
	 * Reads each level's saved best score and stars. A level is open when it is the first one or
	 * the level before it has been passed; the others are locked.
	 */
	public void updateLevelsFromDatabase() {
		boolean previousPassed = true;
		for (int i = 0; i < mLevels.size(); i++) {
			final Level level = mLevels.get(i);
			final ScoreValue score = LocalScoreHelper.getLevelScore(i + 1);

			level.mLevelStatus = previousPassed ? LevelNail.LEVEL_STATUS_OPEN : LevelNail.LEVEL_STATUS_LOCK;
			level.mStarCount = score != null ? score.stars : 0;
			level.setBestScore(score != null ? score.bestscore : 0);

			previousPassed = score != null;
		}
	}

	public int getLevelCount() {
		return mLevels.size();
	}

	public Level getLevel(int index) {
		return mLevels.get(index);
	}
}
