// Stand-in for AndEngine (not the real engine): a sprite showing one tile of a tiled region (the region keeps the current tile).
package org.anddev.andengine.entity.sprite;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.shape.RectangularShape;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.opengl.vertex.RectangleVertexBuffer;

public class TiledSprite extends RectangularShape {
	protected final TiledTextureRegion mTextureRegion;

	public TiledSprite(final float pX, final float pY, final TiledTextureRegion pTiledTextureRegion) {
		this(pX, pY, pTiledTextureRegion, null);
	}

	public TiledSprite(final float pX, final float pY, final TiledTextureRegion pTiledTextureRegion, final RectangleVertexBuffer pRectangleVertexBuffer) {
		super(pX, pY, pTiledTextureRegion.getTileWidth(), pTiledTextureRegion.getTileHeight(), pRectangleVertexBuffer);
		this.mTextureRegion = pTiledTextureRegion;
	}

	public TiledTextureRegion getTextureRegion() {
		return this.mTextureRegion;
	}

	public int getCurrentTileIndex() {
		return this.mTextureRegion.getCurrentTileIndex();
	}

	public void setCurrentTileIndex(final int pTileIndex) {
		this.mTextureRegion.setCurrentTileIndex(pTileIndex);
	}

	@Override
	protected void onManagedDraw(final GL10 pGL, final Camera pCamera) {
		this.mTextureRegion.onApply(pGL);
		super.onManagedDraw(pGL, pCamera);
	}
}
