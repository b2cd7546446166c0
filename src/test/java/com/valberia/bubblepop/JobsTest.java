/*
 * Plays the whole game end to end through Player, one test per player-facing job: launch, menus,
 * help, level select, paying for levels, shooting, passing, failing, pause and saved state. The
 * static helpers write saved results and preferences before a Player starts, because the game
 * reads them at launch. They also turn screen points into taps on known sprites and read private
 * fields through Player.get. Each test builds its own Player and checks both what the scene shows
 * and what ends up in the preferences or the score database.
 */
package com.valberia.bubblepop;

import static com.valberia.bubblepop.Player.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.google.ads.AdView;
import com.valberia.bubblepop.bubbles.BubbleList;
import com.valberia.bubblepop.control.LevelNail;
import com.valberia.bubblepop.dialog.IGameDialog;
import com.valberia.bubblepop.dialog.LevelFailedDialog;
import com.valberia.bubblepop.dialog.LevelPassedDialog;
import com.valberia.bubblepop.dialog.PauseGameDialog;
import com.valberia.bubblepop.font.ScoreText;
import com.valberia.bubblepop.gamescore.LocalScoreHelper;
import com.valberia.bubblepop.gamescore.ScoreValue;
import com.valberia.bubblepop.leveldef.Levels;
import com.valberia.bubblepop.utils.ResLib;

import java.util.List;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.shape.Shape;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * One test per job of JOBS.md: BubblePop started through Player and played as a player does.
 * Touch points are the sprites' places at 480x800, scale 1 (menu: Play 240,367, Help 131,519,
 * More 360,545; banner 240,760; level n of the list at y 100 + 80(n-1)..+80; pause 37,37).
 */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

	/**
	 * The preferences the game keeps coins, list position and the sound switch in; tests write
	 * them before a Player starts so the game launches from those values, and read them after
	 * close to see what was saved.
	 */
	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("Ezjoy.BubblePop", 0);
	}

	/** Saved results of earlier plays: levels passed with best score 100 * level, one star. */
	static void passed(int... levels) {
		Robolectric.buildActivity(BubblePop.class); // the context LocalScoreHelper opens its database with
		for (int level : levels) {
			// Score and best score are both 100 times the level number, so passed(1, 2) gives the
			// level select a total of 100 + 200 = 300.
			LocalScoreHelper.passedLevel(level, 100 * level, 100 * level, 1);
		}
	}

	/**
	 * Taps the menu's Play button and waits a second for the level select.
	 */
	static Player toLevelSelect() {
		Player p = new Player();
		p.tap(240, 367);
		p.waitFor(1);
		return p;
	}

	/**
	 * Taps the middle of the level's row at the list's unscrolled place: 60 + 80 * level is 40
	 * below the row's top at 100 + 80(level - 1), so level 1 is at y 140 and level 5 at 460.
	 */
	static void openLevel(Player p, int level) {
		p.tap(240, 60 + 80 * level);
		p.waitFor(1.5);
	}

	static BubbleList list(Player p) {
		return (BubbleList) get(p.shownGameScene(), "mBubbleList");
	}

	/** Level 1 (every shot red): a shot at x toward the centre of grid row `row`. */
	static void shoot(Player p, float x, int row) {
		// Aims 24 below the list's top plus 42 per row, e.g. row 8 at list y + 360; the list moves
		// down over time, so its y is read at the moment of the shot.
		p.tap(x, list(p).getY() + row * 42 + 24);
		p.waitFor(1.5);
	}

	static int shown(Object o, String scoreText) {
		return ((ScoreText) get(o, scoreText)).getScore();
	}

	static boolean visible(Object o, String sprite) {
		return ((Shape) get(o, sprite)).isVisible();
	}

	static Levels levels(Player p) {
		return ((com.valberia.bubblepop.control.LevelList) get(p.shownGameScene(), "mLevelList")).getLevels();
	}

	static void assertMarketSearch(Player p) {
		// getNextStartedActivity removes the intent it returns, so the null check after it proves
		// the tap started exactly one activity and leaves none for the next call.
		Intent intent = shadowOf(p.game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertTrue(intent.getDataString().startsWith("https://market.android.com/search?q=pub:"));
		assertNull(shadowOf(p.game).getNextStartedActivity());
	}

	@Test
	public void job1_startRestoresSavedStateShowsMenuAndAddsBanner() {
		// Written before the activity starts, so the assertions below show these values are
		// restored at launch.
		prefs().edit().putInt("Coin", 7).putFloat("LastLevelListPosY", 40f).putBoolean("SoundSwitch", false).commit();
		Player p = new Player();
		assertEquals("MainMenuScene", p.sceneName());
		Camera camera = p.game.getEngine().getCamera();
		assertEquals(480, camera.getWidth(), 0);
		assertEquals(800, camera.getHeight(), 0);
		assertEquals(7, p.game.getCoinsNumber());
		assertEquals(40f, p.game.getLastLevelListY(), 0);
		assertFalse(ResLib.instance.isMusicOn());
		ViewGroup adLayout = p.game.findViewById(R.id.ad_layout);
		assertEquals(1, adLayout.getChildCount());
		assertTrue(adLayout.getChildAt(0) instanceof AdView);
	}

	@Test
	public void job2_playShowsLevelSelectWithTotalScoreAndCoins() {
		passed(1, 2);
		prefs().edit().putInt("Coin", 6).commit();
		Player p = toLevelSelect();
		assertEquals("LevelSelectScene", p.sceneName());
		Object scene = p.shownGameScene();
		assertEquals(10, ((Shape) get(scene, "mLevelSelectTitle")).getY(), 0.01);
		assertEquals(480 - 112 - 10, ((Shape) get(scene, "mMainMenuButton")).getX(), 0.01);
		assertEquals(0, ((LevelNail[]) get(get(scene, "mLevelList"), "mLevelNails"))[0].getX(), 0.01);
		// The sum of the two saved best scores, 100 + 200.
		assertEquals(300, shown(scene, "mTotalScore"));
		assertEquals(6, shown(scene, "mCoinCount"));
	}

	@Test
	public void job3_helpScrollsBetweenTheFadesAndReturnsToMenu() {
		Player p = new Player();
		p.tap(131, 519);
		p.waitFor(1);
		assertEquals("HelpScene", p.sceneName());
		Shape board = (Shape) get(p.shownGameScene(), "mHelpBoard");
		// Dragging 300 up moves the board from its start at 120 to -180; the next drag of 450 up
		// would pass the bottom fade and is stopped there.
		p.drag(240, 500, 240, 200);
		assertEquals(120 - 300, board.getY(), 1);
		p.drag(240, 580, 240, 130);
		assertEquals(605 - 1024, board.getY(), 0.01); // bottom held at the bottom fade
		// Two drags of 450 down overshoot the top, so the board must end held at 120.
		p.drag(240, 130, 240, 580);
		p.drag(240, 130, 240, 580);
		assertEquals(120, board.getY(), 0.01); // top held at the top fade
		p.tap(240, 665); // Done
		p.waitFor(1);
		assertEquals("MainMenuScene", p.sceneName());
		p.tap(131, 519);
		p.waitFor(1);
		// Back from the help returns to the menu just as Done does.
		p.back();
		assertEquals("MainMenuScene", p.sceneName());
	}

	@Test
	public void job4_moreGamesButtonAndBannersOpenMarketSearch() {
		// Drops logs from earlier tests so only the events logged here are counted.
		ShadowLog.clear();
		Player p = new Player();
		p.tap(360, 545);
		p.waitFor(0.5);
		assertMarketSearch(p);
		p.tap(240, 760); // banner of the menu
		assertMarketSearch(p);
		p.tap(131, 519);
		p.waitFor(1);
		p.tap(240, 760); // of the help
		assertMarketSearch(p);
		p.back();
		p.tap(240, 367);
		p.waitFor(1);
		p.tap(240, 760); // of the level select
		assertMarketSearch(p);
		openLevel(p, 1);
		p.tap(240, 760); // of the level
		assertMarketSearch(p);
		// Back in the level opens the pause dialog, whose banner is tapped next.
		p.back();
		p.tap(240, 760); // of the pause dialog
		assertMarketSearch(p);
		// One event per tap: the More button and five banners make 6.
		long events = ShadowLog.getLogsForTag("MobclickAgent").stream().filter(l -> l.msg.equals("event ad_moregame")).count();
		assertEquals(6, events);
	}

	@Test
	public void job5_levelSelectListScrollsOpensFreeLevelsAndKeepsItsPosition() {
		passed(1);
		Player p = toLevelSelect();
		Levels levels = levels(p);
		assertEquals(8, levels.getLevelCount());
		for (int i = 0; i < 8; i++) {
			// passed(1) opens levels 1 and 2 only: the first is open with nothing passed, the
			// second follows the passed first, the rest stay locked.
			assertEquals(i < 2, levels.getLevel(i).isLevelOpen());
		}
		assertEquals(3, levels.getLevel(4).getCoinCount());
		assertEquals(100, levels.getLevel(0).getBestScore());
		assertEquals(1, levels.getLevel(0).getStarCount());
		p.tap(240, 300); // level 3, locked
		p.waitFor(1);
		assertEquals("LevelSelectScene", p.sceneName());
		Shape list = (Shape) get(p.shownGameScene(), "mLevelList");
		// Dragging 200 up scrolls past the end; after a second the list settles with its bottom at
		// 600, 200 above the camera's bottom.
		p.drag(240, 400, 240, 200);
		p.waitFor(1);
		assertEquals(800 - 200, list.getY() + list.getHeight(), 0.01); // bottom back on its margin
		float kept = list.getY();
		// Back stores the list's y in the game, and Play shows the list again at that y.
		p.back();
		p.waitFor(1);
		assertEquals("MainMenuScene", p.sceneName());
		assertEquals(kept, p.game.getLastLevelListY(), 0.01);
		p.tap(240, 367);
		p.waitFor(1);
		assertEquals(kept, list.getY(), 0.01);
		p.tap(240, 20); // level 1, under the top fade
		p.waitFor(1.5);
		// Back opens the pause dialog; Quit at 120,442 returns to the level select.
		p.back();
		p.tap(120, 442); // Quit
		p.waitFor(1.5);
		assertEquals(100, list.getY(), 0.01); // level 1 shown whole below the top fade
		p.tap(414, 665); // main-menu button
		p.waitFor(1.5);
		assertEquals("MainMenuScene", p.sceneName());
		p.tap(240, 367);
		p.waitFor(1);
		// Dragging 100 down past the top settles back on the top margin at 100.
		p.drag(240, 200, 240, 300);
		p.waitFor(1);
		assertEquals(100, list.getY(), 0.01); // back to the top margin
		p.tap(240, 140); // level 1
		p.waitFor(1.5);
		assertEquals(1, ((GameLevelScene) p.shownGameScene()).getLevelID());
	}

	@Test
	public void job6_pricedLevelIsPaidWithCoinsOrRefused() {
		// Levels 1 to 4 passed so level 5 is open, with 4 coins against its price of 3.
		passed(1, 2, 3, 4);
		prefs().edit().putInt("Coin", 4).commit();
		Player p = toLevelSelect();
		p.tap(240, 460); // level 5, price 3
		p.waitFor(2);
		assertEquals(5, ((GameLevelScene) p.shownGameScene()).getLevelID());
		// 4 - 3 = 1 coin left, already in the preferences, unlike coins collected in play (see
		// job11).
		assertEquals(1, prefs().getInt("Coin", -1));
		p.back();
		// The pause dialog of this priced level hides its Restart button.
		assertFalse(visible(p.dialog(), "mBtRestart"));
		p.tap(120, 442); // Quit
		p.waitFor(1.5);
		assertEquals("LevelSelectScene", p.sceneName());
		Object scene = p.shownGameScene();
		p.tap(240, 460);
		// With 1 coin against a price of 3, the tap adds the no-more-coins text and the scene
		// stays on the level select.
		assertTrue(((List<?>) get(scene, "mEntitiesManaged")).contains(get(scene, "mTextNoMoreCoins")));
		p.waitFor(2);
		assertEquals("LevelSelectScene", p.sceneName());
		assertEquals(1, shown(scene, "mCoinCount"));
		assertEquals(1, prefs().getInt("Coin", -1));
	}

	@Test
	public void job7_shotsBurstDropChainAndCollectCoins() {
		Player p = toLevelSelect();
		openLevel(p, 1);
		GameLevelScene level = (GameLevelScene) p.shownGameScene();
		shoot(p, 132, 8); // three reds and the shot burst, the yellow under them drops
		// 600 earns one star against level 1's thresholds 300, 800 and 1500.
		assertEquals(600, shown(level, "mTotalScore"));
		assertEquals(1, level.decideStarAwarded());
		shoot(p, 372, 8); // the right reds: a second burst in a row adds the 500 chain bonus
		// The second burst adds 1100 including the chain bonus: 600 + 1100 = 1700, past 1500, so
		// three stars.
		assertEquals(1700, shown(level, "mTotalScore"));
		assertEquals(3, level.decideStarAwarded());
		assertTrue(((Shape) get(level, "mLevelProgress")).getWidth() > 0);
		shoot(p, 204, 7); // the coin left of the heart, flown to the counter
		assertEquals(1, shown(level, "mCoinCount"));
	}

	@Test
	public void job8_heartPassesLevelSavesBestResultAndOpensNextLevel() {
		// Coins start at 2; the coin collected in the second play makes them 3 below.
		prefs().edit().putInt("Coin", 2).commit();
		Player p = toLevelSelect();
		openLevel(p, 1);
		shoot(p, 132, 8);
		p.tap(240, 300); // straight up at the heart
		p.waitFor(5);
		IGameDialog dialog = p.dialog();
		assertTrue(dialog instanceof LevelPassedDialog);
		assertEquals(600, shown(dialog, "mTotalScore"));
		assertEquals(600, shown(dialog, "mBestScore"));
		// The passed result is already in the database when the dialog shows.
		ScoreValue saved = LocalScoreHelper.getLevelScore(1);
		assertEquals(600, saved.bestscore);
		assertEquals(1, saved.stars);
		assertTrue(visible(dialog, "mBtReplay") && visible(dialog, "mBtContinue"));
		// Quit, then Back while the buttons are still moving; the game must still land on the
		// level select.
		p.quickTap(120, 592); // Quit
		p.back(); // and Back before the buttons have left
		p.waitFor(1.5);
		assertEquals("LevelSelectScene", p.sceneName());
		assertTrue(levels(p).getLevel(1).isLevelOpen());
		openLevel(p, 1);
		shoot(p, 204, 7); // the coin: its burst takes the heart, score 0, no star
		p.waitFor(4);
		dialog = p.dialog();
		assertEquals(0, shown(dialog, "mTotalScore"));
		// A worse replay keeps the saved best of 600 and its one star.
		assertEquals(600, shown(dialog, "mBestScore"));
		saved = LocalScoreHelper.getLevelScore(1);
		assertEquals(600, saved.bestscore);
		assertEquals(1, saved.stars);
		assertEquals(3, prefs().getInt("Coin", -1));
		// Continue starts the next level, number 2, with no dialog left.
		p.tap(360, 648); // Continue
		p.waitFor(1.5);
		assertNull(p.dialog());
		assertEquals(2, ((GameLevelScene) p.shownGameScene()).getLevelID());
	}

	@Test
	public void job9_bubblesReachingCriticalLineFailTheLevel() {
		Player p = toLevelSelect();
		openLevel(p, 1);
		p.waitFor(25); // level 1 descends 10 px/s; its last row meets the critical line after ~31 s
		assertNull(p.dialog());
		// No coin count is saved while the level runs; failing writes it, 0, as checked below.
		assertFalse(prefs().contains("Coin"));
		p.waitFor(10);
		IGameDialog dialog = p.dialog();
		assertTrue(dialog instanceof LevelFailedDialog);
		assertEquals(0, prefs().getInt("Coin", -1));
		assertTrue(visible(dialog, "mBtRetry"));
		p.quickTap(360, 537); // Retry
		p.back(); // before the buttons have left
		p.waitFor(1.5);
		assertNull(p.dialog());
		assertTrue(list(p).getY() < 0); // started again from the top
		// Another 35 s lets the restarted level fail again.
		p.waitFor(35);
		assertTrue(p.dialog() instanceof LevelFailedDialog);
		p.back(); // as Quit
		p.waitFor(1.5);
		assertEquals("LevelSelectScene", p.sceneName());
	}

	@Test
	public void job10_pauseFreezesGameAndSoundSwitchIsRemembered() {
		Player p = toLevelSelect();
		openLevel(p, 1);
		BubbleList bubbles = list(p);
		p.tap(37, 37); // pause button
		assertTrue(p.dialog() instanceof PauseGameDialog);
		assertTrue(visible(p.dialog(), "mBtRestart"));
		float y = bubbles.getY();
		p.waitFor(1);
		// The bubble list's y does not change while paused.
		assertEquals(y, bubbles.getY(), 0);
		// Switching sound off mutes music and sounds through the engine's master volumes.
		p.tap(120, 317); // sound switch
		assertFalse(ResLib.instance.isMusicOn());
		assertEquals(0, p.game.getEngine().getMusicManager().getMasterVolume(), 0);
		assertEquals(0, p.game.getEngine().getSoundManager().getMasterVolume(), 0);
		// Resume, then a tap where Quit was: the dialog is gone by then, so the tap must not quit
		// and the level is still shown when Back pauses it again.
		p.quickTap(360, 517); // Resume
		p.tap(120, 442); // and Quit before the buttons have left
		p.waitFor(1);
		assertNull(p.dialog());
		y = bubbles.getY();
		p.back();
		assertTrue(p.dialog() instanceof PauseGameDialog);
		p.tap(360, 367); // Restart
		p.waitFor(1.5);
		assertNull(p.dialog());
		// Restart starts the level over, so the list is higher than before.
		assertTrue(bubbles.getY() < y);
		p.back();
		p.tap(120, 442); // Quit
		p.waitFor(1.5);
		assertEquals("LevelSelectScene", p.sceneName());
		// Closing saves the sound switch, and a new game starts with music off.
		p.close();
		assertFalse(prefs().getBoolean("SoundSwitch", true));
		new Player();
		assertFalse(ResLib.instance.isMusicOn());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void job11_musicFollowsActivityAndStateIsSavedOnClose() {
		Player p = toLevelSelect();
		openLevel(p, 1);
		// Music 0 of the resource library plays in the level and follows the activity's pause and
		// resume.
		Music music = ((SparseArray<Music>) get(ResLib.instance, "mMusicLib")).get(0);
		assertTrue(music.isPlaying());
		p.controller.pause();
		assertFalse(music.isPlaying());
		p.controller.resume();
		assertTrue(music.isPlaying());
		p.tap(204, list(p).getY() + 7 * 42 + 24); // a coin, then leave before the level ends
		p.waitFor(2);
		p.back();
		p.tap(120, 442);
		p.waitFor(1.5);
		Shape list = (Shape) get(p.shownGameScene(), "mLevelList");
		p.drag(240, 400, 240, 200);
		p.waitFor(1);
		float listY = list.getY();
		p.back();
		p.waitFor(1);
		// Neither the coin nor the list position is in the preferences yet; they reach them on
		// close.
		assertFalse(prefs().contains("Coin") || prefs().contains("LastLevelListPosY"));
		p.close();
		assertEquals(1, prefs().getInt("Coin", -1));
		assertEquals(listY, prefs().getFloat("LastLevelListPosY", 0), 0.01);
		// The sound switch stays on, as it was never changed.
		assertTrue(prefs().getBoolean("SoundSwitch", false));
		// A fresh game reads back the saved coin and list position.
		Player next = new Player();
		assertEquals(1, next.game.getCoinsNumber());
		assertEquals(listY, next.game.getLastLevelListY(), 0.01);
	}
}
