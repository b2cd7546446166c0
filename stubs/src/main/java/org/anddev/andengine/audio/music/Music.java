// Stand-in for AndEngine (not the real engine): music play state only; there is no sound device.
package org.anddev.andengine.audio.music;

public class Music {
	private boolean mPlaying;
	private boolean mLooping;
	private int mPosition;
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

	public void seekTo(final int pMilliseconds) {
		this.mPosition = pMilliseconds;
	}

	public void setLooping(final boolean pLooping) {
		this.mLooping = pLooping;
	}

	public boolean isLooping() {
		return this.mLooping;
	}

	public boolean isPlaying() {
		return this.mPlaying;
	}

	public int getPosition() {
		return this.mPosition;
	}

	public boolean isReleased() {
		return this.mReleased;
	}

	void release() {
		this.mPlaying = false;
		this.mReleased = true;
	}
}
