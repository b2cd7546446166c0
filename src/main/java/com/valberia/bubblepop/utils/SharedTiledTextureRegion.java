/*
 * A tiled region that extracts one plain TextureRegion per tile up front and draws by applying the
 * current tile's region instead of a buffer of its own. Clones reuse the same texture and tile
 * array but track their own current tile, so many sprites can animate from one strip.
 */
package com.valberia.bubblepop.utils;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.opengl.texture.region.buffer.TiledTextureRegionBuffer;

public class SharedTiledTextureRegion extends TiledTextureRegion {
	/**
	 * Row-major, one entry per tile. Clones share this array.
	 */
	protected TextureRegion[] mTextureRegions;

	public SharedTiledTextureRegion(TiledTextureRegion tiledTextureRegion) {
		this(tiledTextureRegion.getTexture(),
				tiledTextureRegion.getTexturePositionX(),
				tiledTextureRegion.getTexturePositionY(),
				tiledTextureRegion.getWidth(), tiledTextureRegion.getHeight(),
				tiledTextureRegion.getTileColumnCount(),
				tiledTextureRegion.getTileRowCount());
	}

	public SharedTiledTextureRegion(Texture pTexture, int pTexturePositionX,
			int pTexturePositionY, int pWidth, int pHeight, int pTileColumns,
			int pTileRows) {
		super(pTexture, pTexturePositionX, pTexturePositionY, pWidth, pHeight,
				pTileColumns, pTileRows);

		// Integer division, so any leftover pixels at the right or bottom edge fall outside every
		// tile.
		int tileWidth = pWidth / pTileColumns;
		int tileHeight = pHeight / pTileRows;

		this.mTextureRegions = new TextureRegion[pTileColumns * pTileRows];
		for (int i = 0; i < mTextureRegions.length; i++) {
			// Row-major index. With 4 columns, i = 5 gives row 1, col 1.
			int row = i / pTileColumns;
			int col = i % pTileColumns;
			mTextureRegions[i] = createSubTextureRegin(pTexture, row, col,
					tileWidth, tileHeight);
		}
	}

	public SharedTiledTextureRegion(Texture pTexture, int pTexturePositionX,
			int pTexturePositionY, int pWidth, int pHeight, int pTileColumns,
			int pTileRows, TextureRegion[] textureRegions) {
		super(pTexture, pTexturePositionX, pTexturePositionY, pWidth, pHeight,
				pTileColumns, pTileRows);

		// The array is kept by reference, so all clones share it.
		this.mTextureRegions = textureRegions;
	}

	public TextureRegion getTextureRegion(int index) {
		return mTextureRegions[index];
	}

	private TextureRegion createSubTextureRegin(Texture pTexture, int row,
			int col, int width, int height) {
		// Offsets are relative to this region's own texture position, not to the texture origin.
		return TextureRegionFactory.extractFromTexture(pTexture, super
				.getTexturePositionX()
				+ col * width, super.getTexturePositionY() + row * height,
				width, height);
	}

	// the backing texture and textureRegions will be shared. consider them as
	// const.
	@Override
	public SharedTiledTextureRegion clone() {
		// Copies the current tile so the clone starts on the same frame. Note that
		// setCurrentTileIndex takes the column before the row.
		SharedTiledTextureRegion clone = new SharedTiledTextureRegion(mTexture,
				this.getTexturePositionX(), this.getTexturePositionY(),
				this.getWidth(), this.getHeight(), this.getTileColumnCount(),
				this.getTileRowCount(), mTextureRegions);
		clone.setCurrentTileIndex(this.getCurrentTileColumn(),
				this.getCurrentTileRow());
		return clone;
	}

	@Override
	protected TiledTextureRegionBuffer onCreateTextureRegionBuffer() {
		// Returns no buffer, and updateTextureRegionBuffer below does nothing, so drawing goes
		// only through onApply and the per-tile regions.
		return null;
	}

	@Override
	protected void updateTextureRegionBuffer() {
	}

	@Override
	public void onApply(GL10 pGL) {
		// Delegates to the current tile's extracted region.
		mTextureRegions[this.getCurrentTileIndex()].onApply(pGL);
	}
}
