package com.valberia.bubblepop.gamescore;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valberia.bubblepop.BubblePop;

/**
 * Saved level results, in an SQLite database with one row per passed level. Level IDs are the
 * level numbers, from 1.
 */
public class LocalScoreHelper {
	private static final String DATABASE_NAME = "bubblepop.db";
	private static final int DATABASE_VERSION = 1;

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(final Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(final SQLiteDatabase db) {
			db.execSQL("CREATE TABLE level_score (level_id INTEGER PRIMARY KEY, score INTEGER NOT NULL, best_score INTEGER NOT NULL, stars INTEGER NOT NULL)");
		}

		@Override
		public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
		}
	}

	/**
	 * Returns the saved result of the level, or null when it was never passed.
	 */
	public static ScoreValue getLevelScore(final int levelID) {
		final DatabaseHelper helper = new DatabaseHelper(BubblePop.instance);
		try {
			final Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT best_score, stars FROM level_score WHERE level_id = ?",
					new String[] { String.valueOf(levelID) });
			try {
				if (!cursor.moveToFirst()) {
					return null;
				}
				final ScoreValue value = new ScoreValue();
				value.bestscore = cursor.getInt(0);
				value.stars = cursor.getInt(1);
				return value;
			} finally {
				cursor.close();
			}
		} finally {
			helper.close();
		}
	}

	/**
	 * Saves the result of a level passed for the first time.
	 */
	public static void passedLevel(final int levelID, final int score, final int bestscore, final int stars) {
		execute("INSERT INTO level_score (score, best_score, stars, level_id) VALUES (?, ?, ?, ?)", levelID, score, bestscore, stars);
	}

	/**
	 * Replaces the saved result of a level passed before.
	 */
	public static void updateLevel(final int levelID, final int score, final int bestscore, final int stars) {
		execute("UPDATE level_score SET score = ?, best_score = ?, stars = ? WHERE level_id = ?", levelID, score, bestscore, stars);
	}

	private static void execute(final String sql, final int levelID, final int score, final int bestscore, final int stars) {
		final DatabaseHelper helper = new DatabaseHelper(BubblePop.instance);
		try {
			helper.getWritableDatabase().execSQL(sql, new Object[] { score, bestscore, stars, levelID });
		} finally {
			helper.close();
		}
	}
}
