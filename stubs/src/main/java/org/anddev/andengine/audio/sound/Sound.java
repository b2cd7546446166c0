// Stand-in for AndEngine (not the real engine): a sound effect; playing makes no sound here.
package org.anddev.andengine.audio.sound;

public class Sound {
	private boolean mReleased;

	Sound() {
	}

	public void play() {
	}

	public boolean isReleased() {
		return this.mReleased;
	}

	void release() {
		this.mReleased = true;
	}
}
