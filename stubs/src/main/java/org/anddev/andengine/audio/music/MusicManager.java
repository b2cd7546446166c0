// Stand-in for AndEngine (not the real engine): keeps the created music and a master volume.
package org.anddev.andengine.audio.music;

import java.util.ArrayList;

public class MusicManager {
	private final ArrayList<Music> mMusics = new ArrayList<Music>();
	/** Music that pause() stopped, so resume() restarts only those. */
	private final ArrayList<Music> mPausedMusics = new ArrayList<Music>();
	private float mMasterVolume = 1.0f;

	public MusicManager() {
	}

	void add(final Music pMusic) {
		this.mMusics.add(pMusic);
	}

	public float getMasterVolume() {
		return this.mMasterVolume;
	}

	public void setMasterVolume(final float pMasterVolume) {
		this.mMasterVolume = pMasterVolume;
	}

	public void pause() {
		for (final Music music : this.mMusics) {
			if (music.isPlaying()) {
				music.pause();
				this.mPausedMusics.add(music);
			}
		}
	}

	public void resume() {
		for (final Music music : this.mPausedMusics) {
			music.resume();
		}
		this.mPausedMusics.clear();
	}

	public void release(final Music pMusic) {
		pMusic.release();
		this.mMusics.remove(pMusic);
		this.mPausedMusics.remove(pMusic);
	}

	public void releaseAll() {
		for (final Music music : this.mMusics) {
			music.release();
		}
		this.mMusics.clear();
		this.mPausedMusics.clear();
	}
}
