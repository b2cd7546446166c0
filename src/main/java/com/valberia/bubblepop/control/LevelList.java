/*
 * Vertically scrolling column of level tiles, with one LevelNail per level taken from Levels. Tile
 * i sits at y = i × tile height. The list is a Shape without vertices of its own, and its y offset
 * scrolls every tile. Draw, update and the slide helpers only act on tiles whose row overlaps the
 * camera's height. initPosition places the visible tiles off the screen on alternating sides, and
 * addMoveXForLevelNails slides them in to x = 0 or back out. selectLevel turns a touch y into a
 * level index, and updateLevelStatus reloads the level data and refreshes every tile.
 */
package com.valberia.bubblepop.control;

import com.valberia.bubblepop.font.TexFont;
import com.valberia.bubblepop.leveldef.Level;
import com.valberia.bubblepop.leveldef.Levels;
import com.valberia.bubblepop.utils.ResConst;
import com.valberia.bubblepop.utils.ResLib;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.entity.shape.modifier.MoveXModifier;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.vertex.RectangleVertexBuffer;

public class LevelList extends Shape implements ResConst {
	private final Camera mCamera;
	private final Levels mLevels; // information of all levels
	private final LevelNail[] mLevelNails;
	/**
	 * The width and tile height come from the first tile. The total height is the number of tiles
	 * times that one height.
	 */
	private final float mWidth;
	private final float mHeight;
	private final float mNailHeight;
	
	public LevelList(final TexFont levelFont, final Camera camera, final Levels levelsAll) {
		super(0, 0);
		mCamera = camera;
		// Scaling about the top-left corner keeps the top of the list anchored.
		this.setScaleCenter(0.0f, 0.0f);
		
		mLevels = levelsAll;
		final TextureRegion levelNailTextureRegion = ResLib.instance.getTextureRegin(TEX_TEXT_LEVELNAIL_BG);
		RectangleVertexBuffer sharedVertexBuffer = ResLib.instance.getVertexBuffer(levelNailTextureRegion.getWidth(), levelNailTextureRegion.getHeight());
		mLevelNails = new LevelNail[mLevels.getLevelCount()];
		for (int i = 0; i < mLevelNails.length; i++) {
			final Level level = mLevels.getLevel(i);
			mLevelNails[i] = new LevelNail(0, 0, 
										   levelNailTextureRegion, sharedVertexBuffer,
										   levelFont, i+1, level); // displayed level number is index + 1
			// For example, with a tile height of 80, tile 3 starts at y = 240.
			mLevelNails[i].setPosition(0, i * mLevelNails[i].getHeightScaled());
		}
		// Indexing tile 0 needs at least one level; with an empty Levels this line throws.
		mWidth = mLevelNails[0].getWidthScaled();
		mNailHeight = mLevelNails[0].getHeightScaled();
		mHeight = mLevelNails.length * mNailHeight;
	}
	
	@Override
	protected void onManagedDraw(final GL10 pGL, final Camera pCamera) {
		this.onInitDraw(pGL);

		pGL.glPushMatrix();
		this.onApplyTransformations(pGL);
		
		final float y = this.getY();
		for (int i = 0; i < mLevelNails.length; i++) {
			final LevelNail levelNail = mLevelNails[i];
			// A tile's screen y is its own y plus the list y. It is drawn only if its bottom is at
			// or below 0 and its top is above the camera height. For example, with list y −200,
			// tile height 80 and camera height 480, tile 2 (at −40) is drawn and tile 1 (at −120)
			// is skipped.
			if (null != levelNail && 
				levelNail.getY() + y + mNailHeight >= 0 && 
				levelNail.getY() + y < mCamera.getHeight()) {
				levelNail.onDraw(pGL, pCamera);
			}
		}
		pGL.glPopMatrix();
	}
	
	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		
		final float y = this.getY();
		for (int i = 0; i < mLevelNails.length; i++) {
			final LevelNail levelNail = mLevelNails[i];
			// The same filter as in drawing applies here, so the animations of off-screen tiles
			// pause until they scroll into view.
			if (null != levelNail &&
				levelNail.getY() + y + mNailHeight >= 0 && 
				levelNail.getY() + y < mCamera.getHeight()) {
				levelNail.onUpdate(pSecondsElapsed);
			}
		}
	}

	@Override
	protected void drawVertices(GL10 pGL, Camera pCamera) {}
	
	/**
	 * The list as a whole is never culled; the per-tile filter above does the culling instead.
	 */
	@Override
	protected boolean isCulled(Camera pCamera) {
		return false;
	}
		
	@Override
	protected void onApplyVertices(GL10 pGL) {}

	@Override
	public boolean collidesWith(IShape pOtherShape) {
		return false;
	}

	@Override
	public float getBaseHeight() {
		return mHeight;
	}

	@Override
	public float getBaseWidth() {
		return mWidth;
	}

	@Override
	public float[] getSceneCenterCoordinates() {
		return null;
	}

	@Override
	public float getHeight() {
		return mHeight;
	}

	@Override
	public float getWidth() {
		return mWidth;
	}

	@Override
	public boolean contains(float pX, float pY) {
		// Hit test in scene terms using the unscaled width and full height.
		return (pX >= this.getX() && pX < this.getX() + mWidth &&
				pY >= this.getY() && pY < this.getY() + mHeight );
	}

	@Override
	public float[] convertLocalToSceneCoordinates(float pX, float pY) {
		return null;
	}

	@Override
	public float[] convertSceneToLocalCoordinates(float pX, float pY) {
		return null;
	}
	
	public void initPosition() {
		final float cameraWidth = mCamera.getWidth();
		final float y = this.getY();
		// only the level nails visible on screen are moved to their starting positions
		for (int i = 0; i < mLevelNails.length; i++) {
			if (mLevelNails[i].getY() + y + mNailHeight >= 0 &&
				mLevelNails[i].getY() + y < mCamera.getHeight()) {
				// Even tiles go left and odd tiles go right, by the side margin plus the tile
				// width; e.g. a camera width of 480 and a tile width of 400 give ±440.
				if (i % 2 == 0) {
					mLevelNails[i].setPosition(-1 * ((cameraWidth - mWidth) * 0.5f + mWidth), 
											   i * mNailHeight);
				} else {
					mLevelNails[i].setPosition((cameraWidth - mWidth) * 0.5f + mWidth, 
							   				   i * mNailHeight);
				}
			}
		}
	}
	
	public void addMoveXForLevelNails(final float animationTime, final boolean moveIn) {
		// Any scroll velocity and list modifier is stopped first, so the list does not move while
		// tiles slide.
		this.clearShapeModifiers();
		this.setVelocityY(0.0f);
		
		final float y = this.getY();
		if (moveIn) {
			for (int i = 0; i < mLevelNails.length; i++) {
				// When sliding in, only visible tiles lose their pending modifiers. Every tile,
				// visible or not, then gets a move from its current x to 0.
				if (mLevelNails[i].getY() + y + mNailHeight >= 0 &&
					mLevelNails[i].getY() + y < mCamera.getHeight()) {
					mLevelNails[i].clearShapeModifiers();
					
				}
				mLevelNails[i].addShapeModifier(new MoveXModifier(animationTime, mLevelNails[i].getX(), 0));
			}
		} else {
			final float cameraWidth = mCamera.getWidth();
			for (int i = 0; i < mLevelNails.length; i++) {
				// When sliding out, every tile is cleared, but only the visible ones get a move
				// from 0 to the side they entered from.
				mLevelNails[i].clearShapeModifiers();
				if (mLevelNails[i].getY() + y + mNailHeight >= 0 &&
					mLevelNails[i].getY() + y < mCamera.getHeight()) {
					if (i % 2 == 0) {
						mLevelNails[i].addShapeModifier(new MoveXModifier(animationTime, 0, -1 * ((cameraWidth - mWidth) * 0.5f + mWidth)));
					} else {
						mLevelNails[i].addShapeModifier(new MoveXModifier(animationTime, 0, (cameraWidth - mWidth) * 0.5f + mWidth));
					}
				}
			}
		}
	}
	
	public int selectLevel(final float y) {
		// The result is not clamped. Truncation toward zero turns, for example, y 250 with list y
		// −30 and a tile height of 80 into 280 / 80 = 3.5, giving 3. A y above the list by less
		// than one tile also gives 0.
		return (int) ((y - this.getY()) / mNailHeight);
	}
	
	public float getLevelNailHeight() {
		return mNailHeight;
	}
	
	public final Levels getLevels() {
		return mLevels;
	}
	
	public boolean isLevelOpen(final int levelIndex) {
		// The index is passed straight to Levels, with no range check here.
		return mLevels.getLevel(levelIndex).isLevelOpen();
	}
	
	public final void release() {
	}
	
	public final void updateLevelStatus() {	
		// The level data is reloaded first, so that each tile reads the new state when it
		// refreshes.
		mLevels.updateLevelsFromDatabase();
		
		for (int i = 0; i < mLevelNails.length; i++) {
			mLevelNails[i].updateLevelStatus();
		}
	}
}
