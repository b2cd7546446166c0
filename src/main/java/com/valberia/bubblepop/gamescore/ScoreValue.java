package com.valberia.bubblepop.gamescore;

/**
 * Saved result of a passed level.
 */
public class ScoreValue {
	public int bestscore;
	public int stars;
}
