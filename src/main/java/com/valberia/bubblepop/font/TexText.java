/*
 * Renders a string as a row of shared TexChar glyphs from a TexFont, with no vertices of its own.
 * setText maps each character to its glyph and recomputes the cached width. Drawing applies this
 * shape's transform, then draws each glyph and translates right by its width plus the margin.
 * Culling is off, collisions and contains always report false, and coordinate conversions return
 * null.
 */
package com.valberia.bubblepop.font;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.Shape;

public class TexText extends Shape{
	/**
	 * Entries are null for characters absent from the font. The glyph objects are shared by every
	 * text using that font, which is why they are drawn under a translated matrix rather than
	 * moved.
	 */
	private final List<TexChar> mChars = new ArrayList<TexChar>();
	/**
	 * Cached width, which must be recomputed whenever the characters or the font change.
	 */
	private float mWidth;
	private TexFont mTexFont;

	public TexText(TexFont texFont, String text) {
		super(0, 0);
		this.mTexFont = texFont;
		for(int i =0; i < text.length(); i++){
			mChars.add(mTexFont.getChar(text.charAt(i)));
		}
		computeWidth();
	}

	public void setText(String text) {
		mChars.clear();
		for(int i =0; i < text.length(); i++){
			mChars.add(mTexFont.getChar(text.charAt(i)));
		}
		computeWidth();
	}
	
	public void setText(TexFont texFont, String text) {
		// The font changes before the lookup, so glyphs and margin both come from the new font.
		mTexFont = texFont;
		mChars.clear();
		for(int i =0; i < text.length(); i++){
			mChars.add(mTexFont.getChar(text.charAt(i)));
		}
		computeWidth();
	}
	
	public int getLen(){
		return mChars.size();
	}

	@Override
	protected void drawVertices(GL10 pGL, Camera pCamera) { }
	
	@Override
	protected void onManagedDraw(GL10 pGL, Camera pCamera) {
		this.onInitDraw(pGL);
		
		// Pushing the matrix lets the per-glyph translations be undone by the pop, leaving the
		// caller's matrix unchanged.
		pGL.glPushMatrix();
		this.onApplyTransformations(pGL);
		
		TexChar texChar;
		for(int i = 0; i < mChars.size(); i++) {
			texChar = mChars.get(i);
			if(texChar != null) {
				texChar.onDraw(pGL, pCamera);
			}
			// Advances by this glyph's width plus the font margin before drawing the next one. A
			// character missing from the font has no glyph and no width.
			pGL.glTranslatef((texChar != null ? texChar.getWidth() : 0) + mTexFont.getFontMargin(), 0, 0);
		}
		
		pGL.glPopMatrix();
	}

	@Override
	protected boolean isCulled(Camera pCamera) { return false; }

	@Override
	protected void onApplyVertices(GL10 pGL) { }

	@Override
	public boolean collidesWith(IShape pOtherShape) { return false; }

	/**
	 * Height is always the font's tile height, whatever the characters.
	 */
	@Override
	public float getBaseHeight() { return mTexFont.getFontHeight(); }

	@Override
	public float getBaseWidth() { return mWidth; }

	@Override
	public float getHeight() { return mTexFont.getFontHeight(); }

	@Override
	public float[] getSceneCenterCoordinates() { return null; }

	@Override
	public float getWidth() { return mWidth; }

	@Override
	public boolean contains(float pX, float pY) { return false; }

	@Override
	public float[] convertLocalToSceneCoordinates(float pX, float pY) { return null; }

	@Override
	public float[] convertSceneToLocalCoordinates(float pX, float pY) { return null; }
	
	private void computeWidth() {
		mWidth = 0;
		TexChar texChar;
		for(int i = 0; i < mChars.size(); i++){
			texChar = mChars.get(i);
			if(texChar != null) {
				mWidth += texChar.getWidth();
			}
		}
		// Only the n - 1 gaps between glyphs are counted. For example, three glyphs 20 wide with
		// margin 2 give 60 + 4 = 64.
		mWidth += mTexFont.getFontMargin() * (mChars.size() - 1);
	}
}
