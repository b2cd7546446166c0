// Stand-in for AndEngine (not the real engine): an atlas of the given size; nothing is uploaded.
package org.anddev.andengine.opengl.texture;

public class Texture {
	protected final int mWidth;
	protected final int mHeight;
	protected final TextureOptions mTextureOptions;

	public Texture(final int pWidth, final int pHeight, final TextureOptions pTextureOptions) {
		this.mWidth = pWidth;
		this.mHeight = pHeight;
		this.mTextureOptions = pTextureOptions;
	}
}
