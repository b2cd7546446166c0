/*
 * Maps each character of a charset string to a TexChar cut from the tile at the same index of a
 * tiled texture. It records the tile size and a margin that TexText uses as spacing between
 * glyphs. shrinkChar lets narrow characters trim their glyph so the spacing looks even.
 */
package com.valberia.bubblepop.font;

import android.util.SparseArray;

import com.valberia.bubblepop.utils.SharedTiledTextureRegion;

import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class TexFont {
	private final SparseArray<TexChar> mCharLib = new SparseArray<TexChar>();
	private final float mFontWidth;
	private final float mFontHeight;
	private final float mFontMargin;

	public TexFont(SharedTiledTextureRegion fontTex, String charSet, float margin) {
		// Each character needs exactly one tile, so the charset length must equal the tile count.
		if (charSet.length() != fontTex.getTileCount()) {
			throw new IllegalArgumentException("TexFont: texture is not compliant to the char set!");
		}

		mFontWidth = fontTex.getTileWidth();
		mFontHeight = fontTex.getTileHeight();
		mFontMargin = margin;
		
		for(int i = 0; i < charSet.length(); i++) {
			// If a character appears twice in charSet, the later tile replaces the earlier one.
			mCharLib.put(charSet.charAt(i), new TexChar(fontTex.getTextureRegion(i)));
		}
	}

	public TexChar getChar(char c) {
		// Returns null for a character not in the charset; TexText skips null glyphs.
		return mCharLib.get(c);
	}
	
	public float getFontWidth() {
		return mFontWidth;
	}
	
	public float getFontHeight() {
		return mFontHeight;
	}
	
	public float getFontMargin() {
		return mFontMargin;
	}
	
	/**
	 * The horizontal advance of an untrimmed glyph: tile width plus margin.
	 */
	public float getFontRealWidth() {
		return mFontWidth + mFontMargin;
	}

	/**
	 * Precondition: c must be in the charset. Trims left pixels from the glyph's left side and
	 * right pixels from its right side, in both the sprite width and the texture region, shifting
	 * the region right by left. For example, a 32-wide tile with left 4 and right 6 becomes 22
	 * wide and starts 4 texels in. Repeated calls trim again, and the casts drop fractions.
	 */
	public void shrinkChar(char c, float left, float right) {
		TexChar tc = mCharLib.get(c);
		tc.setWidth(tc.getWidth() - left - right);
		TextureRegion textureRegion = tc.getTextureRegion();
		textureRegion.setWidth((int)(textureRegion.getWidth() - left - right));
		textureRegion.setTexturePosition((int)(textureRegion.getTexturePositionX() + left), textureRegion.getTexturePositionY());
	}
	
	
}
