/*
 * Checks the level rules against the score database: which levels saved results open, how the
 * passed dialog merges a new result into the saved one, and that a priced level with too few coins
 * is refused without touching the coins. Each test starts its own Player, which also provides the
 * context the database is opened with.
 */
package com.valberia.bubblepop;

import static org.junit.Assert.assertEquals;

import com.valberia.bubblepop.control.LevelNail;
import com.valberia.bubblepop.dialog.LevelPassedDialog;
import com.valberia.bubblepop.gamescore.LocalScoreHelper;
import com.valberia.bubblepop.gamescore.ScoreValue;
import com.valberia.bubblepop.leveldef.Levels;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Which levels are open, how saved results change, and a priced level with too few coins. */
@RunWith(RobolectricTestRunner.class)
public class LevelsTest {
	private Player mPlayer;

	@Before
	public void startGame() {
		mPlayer = new Player();
	}

	/**
	 * Reloads from the database on every call so rows inserted since show up; o marks an open
	 * level, x a locked one.
	 */
	private String statuses(Levels levels) {
		levels.updateLevelsFromDatabase();
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < levels.getLevelCount(); i++) {
			text.append(levels.getLevel(i).getLevelStatus() == LevelNail.LEVEL_STATUS_OPEN ? 'o' : 'x');
		}
		return text.toString();
	}

	@Test
	public void levelOpensWhenTheOneBeforeIsPassed() {
		Levels levels = new Levels();
		levels.loadFromAsset(mPlayer.game, "levels/level_list.def");
		// With no results only level 1 is open; once levels 1 and 2 pass, level 3 opens too.
		assertEquals("oxxxxxxx", statuses(levels));
		LocalScoreHelper.passedLevel(1, 700, 700, 2);
		LocalScoreHelper.passedLevel(2, 100, 100, 0);
		assertEquals("oooxxxxx", statuses(levels));
		assertEquals(700, levels.getLevel(0).getBestScore());
		assertEquals(2, levels.getLevel(0).getStarCount());
		assertEquals(3, levels.getLevel(4).getCoinCount());
	}

	private void assertSaved(int bestScore, int stars) {
		ScoreValue saved = LocalScoreHelper.getLevelScore(2);
		assertEquals(bestScore, saved.bestscore);
		assertEquals(stars, saved.stars);
	}

	@Test
	public void passedLevelKeepsTheBestScoreAndMostStars() {
		// Made with no parent scene: setResult alone merges and saves the result for level 2.
		LevelPassedDialog dialog = new LevelPassedDialog(null, mPlayer.game.getEngine().getCamera());
		dialog.create();
		dialog.setResult(2, 500, 2);
		assertSaved(500, 2);
		// 300 with 3 stars keeps the best 500 but raises the stars to 3; then 900 with 1 star
		// raises the best and keeps 3 stars.
		dialog.setResult(2, 300, 3);
		assertSaved(500, 3);
		dialog.setResult(2, 900, 1);
		assertSaved(900, 3);
	}

	@Test
	public void pricedLevelWithTooFewCoinsTakesNothingAndAnotherCanBePicked() {
		for (int level = 1; level <= 4; level++) {
			LocalScoreHelper.passedLevel(level, 100, 100, 1);
		}
		// Closing and restarting saves the 2 coins and reads them back at launch.
		mPlayer.game.setCoinsNumber(2);
		mPlayer.close();
		mPlayer = new Player();
		mPlayer.tap(240, 420);
		mPlayer.waitFor(1);
		mPlayer.tap(240, 460); // level 5, price 3
		mPlayer.waitFor(2);
		assertEquals("LevelSelectScene", mPlayer.sceneName());
		assertEquals(2, mPlayer.game.getCoinsNumber());
		assertEquals(2, mPlayer.game.getSharedPreferences("Ezjoy.BubblePop", 0).getInt("Coin", 0));
		mPlayer.tap(240, 140); // level 1, free
		mPlayer.waitFor(2);
		assertEquals("GameLevelScene", mPlayer.sceneName());
	}
}
