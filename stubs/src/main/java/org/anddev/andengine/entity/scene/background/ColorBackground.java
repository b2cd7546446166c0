// Stand-in for AndEngine (not the real engine): a plain colour behind the scene (nothing is drawn).
package org.anddev.andengine.entity.scene.background;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;

public class ColorBackground implements IBackground {
	protected final float mRed, mGreen, mBlue;

	public ColorBackground(final float pRed, final float pGreen, final float pBlue) {
		this.mRed = pRed;
		this.mGreen = pGreen;
		this.mBlue = pBlue;
	}

	public void onDraw(final GL10 pGL, final Camera pCamera) {
	}

	public void onUpdate(final float pSecondsElapsed) {
	}
}
