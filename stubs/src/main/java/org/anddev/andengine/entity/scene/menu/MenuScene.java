// Stand-in for AndEngine (not the real engine): a two-layer scene shown as a child scene (no menu items used).
package org.anddev.andengine.entity.scene.menu;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.scene.Scene;

public class MenuScene extends Scene {
	private final Camera mCamera;

	public MenuScene(final Camera pCamera) {
		super(2);
		this.mCamera = pCamera;
	}

	public Camera getCamera() {
		return this.mCamera;
	}

	/** No menu items, so nothing to lay out. */
	public void buildAnimations() {
	}
}
