// Stand-in for AndEngine (not the real engine): an atlas of the given size; nothing is uploaded, so nothing is kept.
package org.anddev.andengine.opengl.texture;

public class Texture {
	public Texture(final int pWidth, final int pHeight, final TextureOptions pTextureOptions) {
	}
}
