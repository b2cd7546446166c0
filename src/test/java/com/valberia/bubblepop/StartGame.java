package com.valberia.bubblepop;

import android.content.SharedPreferences;

import com.valberia.bubblepop.gamescore.LocalScoreHelper;
import com.valberia.bubblepop.gamescore.ScoreValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs BubblePop in Robolectric and plays the steps given in -Dplay (see README),
 * printing what is shown after each step and the saved state at the end. Not part of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
	@Test
	public void play() {
		Player player = new Player();
		System.out.println("start: " + player.describe());
		for (String step : System.getProperty("play", "").split(";")) {
			String[] words = step.trim().split("\\s+");
			switch (words[0]) {
				case "tap":
					player.tap(Float.parseFloat(words[1]), Float.parseFloat(words[2]));
					break;
				case "drag":
					player.drag(Float.parseFloat(words[1]), Float.parseFloat(words[2]), Float.parseFloat(words[3]), Float.parseFloat(words[4]));
					break;
				case "back":
					player.back();
					break;
				case "wait":
					player.waitFor(Double.parseDouble(words[1]));
					break;
				default:
					continue;
			}
			System.out.println(step.trim() + ": " + player.describe());
		}
		player.close();
		SharedPreferences saved = player.game.getSharedPreferences("Ezjoy.BubblePop", 0);
		System.out.println("saved coins: " + saved.getInt("Coin", 0));
		for (int level = 1; LocalScoreHelper.getLevelScore(level) != null; level++) {
			ScoreValue score = LocalScoreHelper.getLevelScore(level);
			System.out.println("level " + level + ": best score " + score.bestscore + ", stars " + score.stars);
		}
	}
}
