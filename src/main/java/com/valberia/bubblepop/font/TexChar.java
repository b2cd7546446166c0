/*
 * A sprite at 0,0 for one font glyph, positioned by TexText translating the matrix; its init-draw
 * enables only the vertex array, texture and texture-coordinate state.
 */
package com.valberia.bubblepop.font;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.util.GLHelper;

public class TexChar extends Sprite {

	public TexChar(TextureRegion pTextureRegion) {
		super(0, 0, pTextureRegion);
	}
	
	@Override
	protected void onInitDraw(GL10 pGL) {
		GLHelper.enableVertexArray(pGL);
		GLHelper.enableTextures(pGL);
		GLHelper.enableTexCoordArray(pGL);
	}	

}
