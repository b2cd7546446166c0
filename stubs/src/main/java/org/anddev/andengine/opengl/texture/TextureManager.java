// Stand-in for AndEngine (not the real engine): no GPU upload, so loading and unloading do nothing.
package org.anddev.andengine.opengl.texture;

public class TextureManager {
	public void loadTextures(final Texture... pTextures) {
	}

	public void unloadTextures(final Texture... pTextures) {
	}
}
