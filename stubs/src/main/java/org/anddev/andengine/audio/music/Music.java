// Stand-in for AndEngine (not the real engine): music play state only; there is no sound device.
package org.anddev.andengine.audio.music;

public class Music {
	private boolean mPlaying;
	private boolean mReleased;

	Music() {
	}

	public void play() {
		this.mPlaying = !this.mReleased;
	}

	public void pause() {
		this.mPlaying = false;
	}

	public void resume() {
		this.mPlaying = !this.mReleased;
	}

	/** Nothing is played, so there is no position or looping to keep. */
	public void seekTo(final int pMilliseconds) {
	}

	public void setLooping(final boolean pLooping) {
	}

	public boolean isPlaying() {
		return this.mPlaying;
	}

	void release() {
		this.mPlaying = false;
		this.mReleased = true;
	}
}
