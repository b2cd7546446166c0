package com.valberia.bubblepop.bubbles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.SparseArray;

import com.valberia.bubblepop.Player;
import com.valberia.bubblepop.map.MapLoaderTest;
import com.valberia.bubblepop.utils.ResLib;

import org.anddev.andengine.audio.sound.CountedSound;
import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.entity.scene.Scene;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * BubbleList's rules on small maps (src/test/resources/maps: red shots only, so every straight shot
 * from the shooter at x 240 meets the same bubbles), played in a started BubblePop on the engine's
 * frames and fired as GameLevelScene's touch fires. Scores: each burst or dropped colour bubble 100
 * for the first three of a group, then 200, 300, ...
 */
@RunWith(RobolectricTestRunner.class)
public class BubbleListTest {
	private Player mPlayer;
	private BubbleList mList;
	private int mPassed, mFailed, mCoinsFlown;

	@Before
	public void startGame() {
		mPlayer = new Player();
	}

	/** Shows the map's list as GameLevelScene places it on the 480x800 screen; waits for the preshow to end. */
	private void load(String map) throws Exception {
		mList = new BubbleList(240, 653, 575, mPlayer.game.getEngine().getCamera());
		mList.setOnLevelPassedHandle(() -> mPassed++);
		mList.setOnLevelFailedHandle(() -> mFailed++);
		mList.setOnAddCoinHandle((x, y) -> mCoinsFlown++);
		Scene scene = new Scene(1);
		scene.getTopLayer().addEntity(mList);
		mList.load(MapLoaderTest.parse(map));
		mPlayer.game.getEngine().setScene(scene);
		mPlayer.waitFor(1.5);
	}

	private int shoot(float x, float y, double seconds) {
		mPlayer.game.runOnUpdateThread(() -> mList.shot(x, y));
		mPlayer.waitFor(seconds);
		return mList.getScore();
	}

	private int shootUp() {
		return shoot(240, 100, 2);
	}

	@Test
	public void threeOfAColourBurstTwoDoNotHangingGroupDropsAndChainPays() throws Exception {
		load("match.map");
		assertEquals("two reds stay", 0, shootUp());
		assertEquals("the shot stuck under them", 5, mList.getActiveBottomRow());
		assertEquals("three reds burst", 300, shootUp());
		// 300 for three reds, 500 chain bonus for the second burst in a row, 200 for two yellows left hanging
		assertEquals(1300, shootUp());
	}

	@Test
	public void shotBouncesOffTheSideWallsAndSticks() throws Exception {
		load("bounce.map");
		// sticks under the row of nine reds: ten burst (3800) and, being bounced, a great shot (1000)
		assertEquals(4800, shoot(0, 560, 4));
	}

	@Test
	public void shotTouchingABubbleFromAboveBouncesAndIsPutBesideIt() throws Exception {
		load("wall.map");
		mPlayer.game.runOnUpdateThread(() -> mList.shot(0, 540));
		Shot shot = (Shot) Player.get(mList, "mShot");
		// off both walls, then off the upper right of the lowest bubble down the left wall
		for (int frame = 0; frame < 120 && shot.getBounceTimes() < 3; frame++) {
			mPlayer.waitFor(1 / 60.0);
		}
		Bubble bubble = ((Bubble[][]) Player.get(mList, "mBubbles"))[5][0];
		assertEquals(12 + bubble.getX() + bubble.getWidthScaled(), shot.getX(), 0.01);
	}

	@Test
	public void trapSwallowsTheShotAndWhatHungFromItDrops() throws Exception {
		load("trap.map");
		assertEquals("two yellows drop", 200, shootUp());
		assertEquals("only the top bubble is left", 0, mList.getActiveBottomRow());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void mineDrivesTheListDown() throws Exception {
		load("mine.map");
		CountedSound burst = new CountedSound();
		((SparseArray<Sound>) Player.get(ResLib.instance, "mSoundLib")).put(1, burst);
		float y = mList.getY();
		assertEquals(0, shootUp());
		// 10 px/s scroll, 80 px/s for half a second after the blast
		assertTrue("moved " + (mList.getY() - y), mList.getY() - y > 40);
		assertEquals("the blast has its own sound, not the burst's", 0, burst.plays);
	}

	@Test
	public void fillBubbleTakesItsColourIntoItsEmptyNeighbours() throws Exception {
		load("fill.map");
		assertEquals(0, shootUp());
		assertEquals("six reds burst", 1200, shootUp());
	}

	@Test
	public void inkBubblePaintsItsNeighbours() throws Exception {
		load("ink.map");
		assertEquals(0, shootUp());
		assertEquals("the ink and both row-mates turn red: five burst", 800, shootUp());
	}

	@Test
	public void coinIsCollectedAndTheShotFliesOn() throws Exception {
		load("coin.map");
		assertEquals(0, shootUp());
		assertEquals(1, mList.getCoinCount());
		assertEquals(1, mCoinsFlown);
		assertEquals("the shot stuck in the coin's place", 1, mList.getActiveBottomRow());
	}

	@Test
	public void bombBurstsADiamondAroundWhatItHits() throws Exception {
		load("bomb.map");
		// rows 0-2: 1 + 3 + 5 blues; the one hit scores 100 alone, the other eight 100 x3, 200, 300, 400, 600, 700
		assertEquals(2600, shootUp());
	}

	@Test
	public void steelBallBurstsEverythingItTouches() throws Exception {
		load("steel.map");
		assertEquals(400, shootUp());
		assertEquals("the ball did not stick", 0, mList.getActiveBottomRow());
	}

	@Test
	public void heartWins() throws Exception {
		load("heart.map");
		shootUp();
		mPlayer.waitFor(3);
		assertEquals(1, mPassed);
		assertEquals(0, mFailed);
	}

	@Test
	public void reachingTheCriticalLineLoses() throws Exception {
		load("lose.map");
		mPlayer.waitFor(10);
		assertEquals(1, mFailed);
		assertEquals(0, mPassed);
	}
}
