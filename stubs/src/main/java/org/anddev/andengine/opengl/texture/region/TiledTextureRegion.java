// Stand-in for AndEngine (not the real engine): a region split into columns x rows tiles, indexed row by row.
package org.anddev.andengine.opengl.texture.region;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.region.buffer.TiledTextureRegionBuffer;

public class TiledTextureRegion extends BaseTextureRegion {
	protected final int mTileColumns;
	protected final int mTileRows;
	protected int mCurrentTileColumn;
	protected int mCurrentTileRow;
	/** May be null (subclasses that draw through other regions create none). */
	protected final TiledTextureRegionBuffer mTiledTextureRegionBuffer;

	public TiledTextureRegion(final Texture pTexture, final int pTexturePositionX, final int pTexturePositionY, final int pWidth, final int pHeight, final int pTileColumns, final int pTileRows) {
		super(pTexture, pTexturePositionX, pTexturePositionY, pWidth, pHeight);
		this.mTileColumns = pTileColumns;
		this.mTileRows = pTileRows;
		this.mTiledTextureRegionBuffer = this.onCreateTextureRegionBuffer();
	}

	public int getTileColumnCount() {
		return this.mTileColumns;
	}

	public int getTileRowCount() {
		return this.mTileRows;
	}

	public int getTileCount() {
		return this.mTileColumns * this.mTileRows;
	}

	public int getTileWidth() {
		return this.mWidth / this.mTileColumns;
	}

	public int getTileHeight() {
		return this.mHeight / this.mTileRows;
	}

	public int getCurrentTileColumn() {
		return this.mCurrentTileColumn;
	}

	public int getCurrentTileRow() {
		return this.mCurrentTileRow;
	}

	public int getCurrentTileIndex() {
		return this.mCurrentTileRow * this.mTileColumns + this.mCurrentTileColumn;
	}

	public void setCurrentTileIndex(final int pTileIndex) {
		this.setCurrentTileIndex(pTileIndex % this.mTileColumns, pTileIndex / this.mTileColumns);
	}

	public void setCurrentTileIndex(final int pTileColumn, final int pTileRow) {
		if (pTileColumn != this.mCurrentTileColumn || pTileRow != this.mCurrentTileRow) {
			this.mCurrentTileColumn = pTileColumn;
			this.mCurrentTileRow = pTileRow;
			this.updateTextureRegionBuffer();
		}
	}

	/** Same texture and tiles, same current tile, own tile index from now on. */
	@Override
	public TiledTextureRegion clone() {
		final TiledTextureRegion clone = new TiledTextureRegion(this.mTexture, this.mTexturePositionX, this.mTexturePositionY, this.mWidth, this.mHeight, this.mTileColumns, this.mTileRows);
		clone.setCurrentTileIndex(this.mCurrentTileColumn, this.mCurrentTileRow);
		return clone;
	}

	protected TiledTextureRegionBuffer onCreateTextureRegionBuffer() {
		return new TiledTextureRegionBuffer();
	}

	/** Called when the current tile changes; the stand-in buffer holds nothing to refresh. */
	protected void updateTextureRegionBuffer() {
	}

	@Override
	public void onApply(final GL10 pGL) {
	}
}
