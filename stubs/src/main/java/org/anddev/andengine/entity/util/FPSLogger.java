// Stand-in for AndEngine (not the real engine): counts frames and reports every few seconds.
package org.anddev.andengine.entity.util;

import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.util.Debug;

public class FPSLogger implements IUpdateHandler {
	protected final float mAverageDuration;
	protected float mSecondsElapsed;
	protected int mFrames;

	public FPSLogger(final float pAverageDuration) {
		this.mAverageDuration = pAverageDuration;
	}

	public void onUpdate(final float pSecondsElapsed) {
		this.mSecondsElapsed += pSecondsElapsed;
		this.mFrames++;
		if (this.mSecondsElapsed >= this.mAverageDuration) {
			this.onLogFPS();
			this.mSecondsElapsed -= this.mAverageDuration;
			this.mFrames = 0;
		}
	}

	protected void onLogFPS() {
		Debug.d("FPS: " + this.mFrames / this.mSecondsElapsed);
	}
}
