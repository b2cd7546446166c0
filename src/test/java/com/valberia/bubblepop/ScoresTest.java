/*
 * Checks score display and scoring rules apart from play: digit grouping and the counting of
 * ScoreText, level 1's star thresholds, how LevelList maps a y to a nail, and nail scaling on a
 * wider screen. Each test starts a Player first, so the resource library, engine and camera
 * already exist.
 */
package com.valberia.bubblepop;

import static org.junit.Assert.assertEquals;

import com.valberia.bubblepop.control.LevelList;
import com.valberia.bubblepop.control.LevelNail;
import com.valberia.bubblepop.font.ScoreText;
import com.valberia.bubblepop.font.TexFont;
import com.valberia.bubblepop.font.TexText;
import com.valberia.bubblepop.leveldef.Levels;
import com.valberia.bubblepop.utils.ResLib;

import java.lang.reflect.Field;

import org.anddev.andengine.entity.shape.Shape;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** What the score texts show, the stars a level score earns, which level nail a tap selects and how a nail scales. */
@RunWith(RobolectricTestRunner.class)
public class ScoresTest {
	private Player mPlayer;

	@Before
	public void startGame() {
		mPlayer = new Player();
	}

	private static void assertShows(String text, ScoreText score) {
		// The score text is built with an x prefix, so the reference is x plus the expected
		// digits; equal length and width stand for the same glyphs.
		TexText expected = new TexText(ResLib.instance.getScoreDarkFont(), "x" + text);
		assertEquals(text, expected.getLen(), score.getLen());
		assertEquals(text, expected.getWidth(), score.getWidth(), 0);
	}

	@Test
	public void scoreTextGroupsDigitsByThousands() {
		TexFont font = ResLib.instance.getScoreDarkFont();
		ScoreText score = new ScoreText(font, "x");
		// Commas go between groups of three digits counted from the right; values under 1000 get
		// none.
		int[] values = { 0, 999, 1000, 12005, 1000000, 1002003 };
		String[] texts = { "0", "999", "1,000", "12,005", "1,000,000", "1,002,003" };
		for (int i = 0; i < values.length; i++) {
			score.setScore(values[i]);
			assertShows(texts[i], score);
		}
		// addScore counts up: after 0.5 s getScore already gives the target, and the drawn text is
		// checked only after 1.1 s in all.
		score.setScore(0);
		score.addScore(1234567);
		score.onUpdate(0.5f);
		assertEquals(1234567, score.getScore());
		score.onUpdate(0.6f);
		assertShows("1,234,567", score);
		// a character the font lacks takes no width, only its margin
		TexText gap = new TexText(font, "1 2");
		assertEquals(new TexText(font, "12").getWidth() + font.getFontMargin(), gap.getWidth(), 0);
	}

	@Test
	public void starsAreAwardedFromEachThreshold() throws Exception {
		mPlayer.tap(240, 420);
		mPlayer.waitFor(1);
		mPlayer.tap(240, 140);
		mPlayer.waitFor(2);
		GameLevelScene level = (GameLevelScene) mPlayer.shownGameScene();
		// the total the player sees; level 1's thresholds are 300, 800, 1500
		Field field = GameLevelScene.class.getDeclaredField("mTotalScore");
		field.setAccessible(true);
		ScoreText total = (ScoreText) field.get(level);
		// Values on each side of each threshold: 299 earns none, 300 one, 1499 two, 1500 and above
		// three.
		int[] scores = { 0, 299, 300, 799, 800, 1499, 1500, 99999 };
		int[] stars = { 0, 0, 1, 1, 2, 2, 3, 3 };
		for (int i = 0; i < scores.length; i++) {
			// Setting the shown total changes the stars, so they are decided from the total the
			// player sees.
			total.setScore(scores[i]);
			assertEquals("score " + scores[i], stars[i], level.decideStarAwarded());
		}
	}

	@Test
	public void tapSelectsTheNailUnderIt() {
		Levels levels = new Levels();
		levels.loadFromAsset(mPlayer.game, "levels/level_list.def");
		LevelList list = new LevelList(ResLib.instance.getScoreLightFont(), mPlayer.game.getEngine().getCamera(), levels);
		float nail = list.getLevelNailHeight();
		// With the list at y -30 and nail height h, a y selects index (y + 30) / h rounded down:
		// -30 + h - 0.5 is still 0, -30 + h is 1, -30 + 5h - 0.5 is 4; x plays no part.
		list.setPosition(20, -30);
		assertEquals(0, list.selectLevel(-30));
		assertEquals(0, list.selectLevel(-30 + nail - 0.5f));
		assertEquals(1, list.selectLevel(-30 + nail));
		assertEquals(4, list.selectLevel(-30 + 5 * nail - 0.5f));
	}

	@Test
	@Config(qualifiers = "w720dp-h1200dp-port-mdpi")
	public void nailOnAWiderScreenIsScaledAsAWhole() {
		Levels levels = new Levels();
		levels.loadFromAsset(mPlayer.game, "levels/level_list.def");
		LevelList list = new LevelList(ResLib.instance.getScoreLightFont(), mPlayer.game.getEngine().getCamera(), levels);
		LevelNail nail = ((LevelNail[]) Player.get(list, "mLevelNails"))[0];
		// A 720-wide mdpi screen against the 480-wide camera gives 720 / 480 = 1.5, applied to the
		// nail as a whole.
		assertEquals(1.5f, nail.getScaleX(), 0);
		// the best-score title 15 units (22.5 px) below the nail's top
		assertEquals(15, ((Shape) Player.get(nail, "mTitleBestScore")).getY(), 0);
	}
}
