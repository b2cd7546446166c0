// Stand-in for AndEngine (not the real engine): visibility and z-index over the managed draw/update hooks.
package org.anddev.andengine.entity;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;

public abstract class Entity implements IEntity {
	private boolean mVisible = true;
	private int mZIndex;

	public Entity() {
	}

	public void onDraw(final GL10 pGL, final Camera pCamera) {
		if (this.mVisible) {
			this.onManagedDraw(pGL, pCamera);
		}
	}

	public void onUpdate(final float pSecondsElapsed) {
		this.onManagedUpdate(pSecondsElapsed);
	}

	protected abstract void onManagedDraw(final GL10 pGL, final Camera pCamera);

	protected abstract void onManagedUpdate(final float pSecondsElapsed);

	public boolean isVisible() {
		return this.mVisible;
	}

	public void setVisible(final boolean pVisible) {
		this.mVisible = pVisible;
	}

	public int getZIndex() {
		return this.mZIndex;
	}

	public void setZIndex(final int pZIndex) {
		this.mZIndex = pZIndex;
	}
}
