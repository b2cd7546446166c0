// Stand-in for AndEngine (not the real engine): a tiled sprite that steps through all tiles on update time.
package org.anddev.andengine.entity.sprite;

import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.opengl.vertex.RectangleVertexBuffer;

public class AnimatedSprite extends TiledSprite {
	private float mFrameDuration;
	private float mFrameSecondsElapsed;

	public AnimatedSprite(final float pX, final float pY, final TiledTextureRegion pTiledTextureRegion) {
		super(pX, pY, pTiledTextureRegion);
	}

	public AnimatedSprite(final float pX, final float pY, final TiledTextureRegion pTiledTextureRegion, final RectangleVertexBuffer pRectangleVertexBuffer) {
		super(pX, pY, pTiledTextureRegion, pRectangleVertexBuffer);
	}

	/** Loops over all tiles forever, one tile every pFrameDurationEach milliseconds. */
	public void animate(final long pFrameDurationEach) {
		this.mFrameDuration = pFrameDurationEach / 1000f;
		this.mFrameSecondsElapsed = 0;
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if (this.mFrameDuration > 0) {
			this.mFrameSecondsElapsed += pSecondsElapsed;
			while (this.mFrameSecondsElapsed >= this.mFrameDuration) {
				this.mFrameSecondsElapsed -= this.mFrameDuration;
				this.setCurrentTileIndex((this.getCurrentTileIndex() + 1) % this.mTextureRegion.getTileCount());
			}
		}
	}
}
