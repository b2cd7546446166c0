package org.anddev.andengine.audio.sound;

/** Test helper: a sound that counts how often the game plays it. */
public class CountedSound extends Sound {
	public int plays;

	@Override
	public void play() {
		plays++;
	}
}
