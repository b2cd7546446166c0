/*
 * Shows the in-game pause menu: a pulsing title plus Restart, Quit, Resume and sound-toggle
 * buttons, built once in onCreate and replayed on each attach. onCreate computes the two column
 * positions mLeftButtonX and mRightButtonX, and onAttach and onButtonTouched reuse them, so
 * onCreate must run before either. onAttach slides each button in from its side of the screen
 * while it fades in. A button tap or the back key goes through onButtonTouched, which slides
 * everything out and, after the same half-second, runs the chosen action on the update thread.
 */
package com.valberia.bubblepop.dialog;

import android.opengl.GLES20;
import android.view.KeyEvent;

import com.valberia.bubblepop.BubblePop;
import com.valberia.bubblepop.GameLevelScene;
import com.valberia.bubblepop.gamescene.IGameScene;
import com.valberia.bubblepop.utils.ResLib;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.modifier.DelayModifier;
import org.anddev.andengine.entity.shape.modifier.FadeInModifier;
import org.anddev.andengine.entity.shape.modifier.FadeOutModifier;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.entity.shape.modifier.LoopShapeModifier;
import org.anddev.andengine.entity.shape.modifier.MoveXModifier;
import org.anddev.andengine.entity.shape.modifier.ParallelShapeModifier;
import org.anddev.andengine.entity.shape.modifier.ScaleModifier;
import org.anddev.andengine.entity.shape.modifier.SequenceShapeModifier;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.buffer.BufferObjectManager;
import org.anddev.andengine.util.modifier.IModifier;

/**
 * Reads mGameScene, mCamera and mMenuScene and calls startClosing, detach and getDialogHeight,
 * none of which is declared here.
 */
public class PauseGameDialog extends BaseGameDialog {
	private static final float TITLE_TOP_MARGIN = 80.0f;
	/**
	 * Duration in seconds shared by the entrance slides, the exit slides and the delay before a
	 * button's action runs, so the action starts as the exit animation ends.
	 */
	private static final float BUTTON_ANIMATION_TIME = 0.5f;
	private Sprite mTitle;
	/**
	 * Left and right column x positions, set in onCreate and used as the start or end of every
	 * slide animation.
	 */
	private float mLeftButtonX;
	private float mRightButtonX;
	private Sprite mBtQuit;
	private Sprite mBtRestart;
	private Sprite mBtResume;
	private TiledSprite mBtSoundSwitch;

	public PauseGameDialog(IGameScene gameScene, Camera camera) {
		super(gameScene, camera);
	}
	
	@Override
	public void onCreate(){
		// Title
		mTitle = new Sprite(0.0f, 0.0f, ResLib.instance.getTextureRegin(TEX_TEXT_MENU));
		mTitle.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		// Scaling about the horizontal middle keeps the title centred on the unscaled-width
		// position below, and a y centre of 0 keeps its top edge at the margin.
		mTitle.setScaleCenter(mTitle.getWidth() / 2, 0.0f);
		mTitle.setScale(BubblePop.sScaleFactor);
		mTitle.setPosition((mCamera.getWidth() - mTitle.getWidth()) / 2, TITLE_TOP_MARGIN * BubblePop.sScaleFactor);
		// Loops a 3.2 second pulse that stretches only the x scale from 1.0 to 1.1 times
		// sScaleFactor and back, with y left at 1.0.
		mTitle.addShapeModifier(
			new LoopShapeModifier(new SequenceShapeModifier(new ScaleModifier(1.6f, 1.0f * BubblePop.sScaleFactor, 1.1f * BubblePop.sScaleFactor, 1.0f  * BubblePop.sScaleFactor, 1.0f  * BubblePop.sScaleFactor),
					new ScaleModifier(1.6f, 1.1f * BubblePop.sScaleFactor, 1.0f * BubblePop.sScaleFactor, 1.0f  * BubblePop.sScaleFactor, 1.0f  * BubblePop.sScaleFactor)))
		);
		
		mMenuScene.getTopLayer().addEntity(mTitle);

		// Button layout
		float buttonwidth =  ResLib.instance.getTextureRegin(TEX_BUTTON_RESUME).getWidth() * BubblePop.sScaleFactor;
		float buttonHeight = ResLib.instance.getTextureRegin(TEX_BUTTON_RESUME).getHeight() * BubblePop.sScaleFactor;
		// A negative gap makes the buttons overlap by a quarter of their height; with height 100
		// the stack of three is 300 - 50 = 250 tall.
		float buttonsSpace = -buttonHeight * 0.25f;
		// Centres that stack vertically in the space between the title's bottom edge and the
		// dialog height.
		float buttonsTopMargin = (getDialogHeight() - (mTitle.getY() + mTitle.getHeightScaled()) - (buttonHeight * 3 +  buttonsSpace * 2)) / 2;
		float buttonsTop = (mTitle.getY() + mTitle.getHeightScaled()) + buttonsTopMargin;
		// Centres one button in each half of the camera width; with width 480 and button 200, left
		// is (240 - 200) / 2 = 20 and right is 240 + 20 = 260.
		mLeftButtonX = (mCamera.getWidth() / 2 - buttonwidth) / 2;
		mRightButtonX = mCamera.getWidth() / 2 + mLeftButtonX;
		
		//Restart
		mBtRestart = new Sprite(0.0f, 0.0f, ResLib.instance.getTextureRegin(TEX_BUTTON_RESTART)){
			// Acts only on ACTION_DOWN but returns true for every action, so the touch is consumed
			// either way.
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					onButtonTouched(mBtRestart, new Runnable(){
						public void run() {
							detach();
							// The restart action works only when the game scene is a
							// GameLevelScene, since it casts to it.
							GameLevelScene gameLevel = (GameLevelScene)mGameScene;
							gameLevel.reloadLevel();
						}
					});
				}
				return true;
			}
		};
		mBtRestart.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		// A scale centre of (0,0) keeps each button's position as its top-left corner, matching
		// the scaled width used in the column maths.
		mBtRestart.setScaleCenter(0.0f, 0.0f);
		mBtRestart.setScale(BubblePop.sScaleFactor);
		// Rows are Restart on the right, Quit on the left one row down, and Resume on the right
		// two rows down.
		mBtRestart.setPosition(mRightButtonX, buttonsTop);
		
		mMenuScene.getTopLayer().addEntity(mBtRestart);
		mMenuScene.registerTouchArea(mBtRestart);
		
		//Quit
		mBtQuit = new Sprite(0.0f, 0.0f, ResLib.instance.getTextureRegin(TEX_BUTTON_QUIT)){
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					onButtonTouched(mBtQuit, new Runnable(){
						public void run() {
							detach();
							// Pauses the game before finishing the scene rather than resuming it.
							mGameScene.pauseGame();
			        		mGameScene.finishGameScene();
						}
					});
				}
				return true;
			}
		};
		mBtQuit.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		mBtQuit.setScaleCenter(0.0f, 0.0f);
		mBtQuit.setScale(BubblePop.sScaleFactor);
		mBtQuit.setPosition(mLeftButtonX, buttonsTop + (buttonHeight + buttonsSpace) * 1);
		
		mMenuScene.getTopLayer().addEntity(mBtQuit);
		mMenuScene.registerTouchArea(mBtQuit);
		
		//Resume
		mBtResume = new Sprite(0.0f, 0.0f, ResLib.instance.getTextureRegin(TEX_BUTTON_RESUME)){
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					onButtonTouched(mBtResume, new Runnable(){
						public void run() {
							detach();
							mGameScene.resumeGame();
						}
					});
				}
				return true;
			}
		};
		mBtResume.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		mBtResume.setScaleCenter(0.0f, 0.0f);
		mBtResume.setScale(BubblePop.sScaleFactor);
		mBtResume.setPosition(mRightButtonX, buttonsTop + (buttonHeight + buttonsSpace) * 2);
		
		mMenuScene.getTopLayer().addEntity(mBtResume);
		mMenuScene.registerTouchArea(mBtResume);
		
		//Sound		
		mBtSoundSwitch = new TiledSprite(0.0f, 0.0f, ResLib.instance.getTiledTextureRegin(TEX_BUTTON_SOUND_SWITCH)){
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					// Toggles sound without closing the dialog; tile 0 shows sound on and tile 1
					// shows it off.
					ResLib.instance.toggleSound();
					mBtSoundSwitch.setCurrentTileIndex(ResLib.instance.isMusicOn()?0:1);
					// Plays a 0.5 second squash-and-stretch wobble on the switch as feedback.
					mBtSoundSwitch.addShapeModifier(new SequenceShapeModifier(
							new ScaleModifier(0.2f, BubblePop.sScaleFactor, BubblePop.sScaleFactor * 1.05f, BubblePop.sScaleFactor * 0.90f, BubblePop.sScaleFactor * 1.10f),
							new ScaleModifier(0.2f, BubblePop.sScaleFactor * 1.05f, BubblePop.sScaleFactor, BubblePop.sScaleFactor * 1.10f, BubblePop.sScaleFactor * 0.90f),
							new ScaleModifier(0.1f, BubblePop.sScaleFactor, BubblePop.sScaleFactor * 1.02f, BubblePop.sScaleFactor * 0.90f, BubblePop.sScaleFactor * 1.05f)));
				}
				return true;
			}
		};
		mBtSoundSwitch.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		mBtSoundSwitch.setScaleCenter(0.0f, 0.0f);
		mBtSoundSwitch.setScale(BubblePop.sScaleFactor);
		// Places the switch half its own height above the first row, in the left column.
		mBtSoundSwitch.setPosition(mLeftButtonX, buttonsTop - mBtSoundSwitch.getHeightScaled() / 2);
		
		mMenuScene.getTopLayer().addEntity(mBtSoundSwitch);
		mMenuScene.registerTouchArea(mBtSoundSwitch);
			
		
	}
	
	@Override
	protected void onRelease() {
		// Unloads the vertex buffers of all five sprites from the active buffer manager.
		BufferObjectManager bufferObjectManager = BufferObjectManager.getActiveInstance();
		bufferObjectManager.unloadBufferObject(mTitle.getVertexBuffer());
		bufferObjectManager.unloadBufferObject(mBtRestart.getVertexBuffer());
		bufferObjectManager.unloadBufferObject(mBtQuit.getVertexBuffer());
		bufferObjectManager.unloadBufferObject(mBtResume.getVertexBuffer());
		bufferObjectManager.unloadBufferObject(mBtSoundSwitch.getVertexBuffer());
	}
	
	@Override
	protected void onAttach() {
		super.onAttach();
		GameLevelScene gameLevel = (GameLevelScene)mGameScene;
		//Title
		mTitle.setAlpha(0);
		mTitle.addShapeModifier(new FadeInModifier(BUTTON_ANIMATION_TIME));
		//Sound
		mBtSoundSwitch.setCurrentTileIndex(ResLib.instance.isMusicOn()?0:1);
		// Clears leftover exit animations from the previous close before the entrance slide
		// starts.
		mBtSoundSwitch.clearShapeModifiers();
		mBtSoundSwitch.setPosition(-mBtSoundSwitch.getWidthScaled(), mBtSoundSwitch.getY());
		mBtSoundSwitch.setAlpha(0);
		mBtSoundSwitch.addShapeModifier(new ParallelShapeModifier(new IShapeModifier.IShapeModifierListener(){

			@Override
			public void onModifierFinished(IModifier<IShape> pModifier,	IShape pItem) {
				// Snaps the button onto its exact column when the slide finishes.
				mBtSoundSwitch.setPosition(mLeftButtonX, mBtSoundSwitch.getY());
				
			}
			
		},new MoveXModifier(BUTTON_ANIMATION_TIME, -mBtSoundSwitch.getWidthScaled(), mLeftButtonX),
				new FadeInModifier(BUTTON_ANIMATION_TIME)));
		
		//restart
		mBtRestart.clearShapeModifiers();
		// When the level needs a coin, Restart stays hidden and is given no entrance animation, so
		// it remains off-screen right with alpha 0.
		mBtRestart.setVisible(!gameLevel.isNeedCoin());
		mBtRestart.setPosition(mCamera.getWidth(), mBtRestart.getY());
		mBtRestart.setAlpha(0);
		if(!gameLevel.isNeedCoin())
		mBtRestart.addShapeModifier(new ParallelShapeModifier(new IShapeModifier.IShapeModifierListener(){

			@Override
			public void onModifierFinished(IModifier<IShape> pModifier,	IShape pItem) {
				mBtRestart.setPosition(mRightButtonX, mBtRestart.getY());
			}
				
		}, new MoveXModifier(BUTTON_ANIMATION_TIME, mCamera.getWidth(), mRightButtonX),
				new FadeInModifier(BUTTON_ANIMATION_TIME)));
		
		//Quit
		mBtQuit.clearShapeModifiers();
		mBtQuit.setPosition(-mBtQuit.getWidthScaled(), mBtQuit.getY());
		mBtQuit.setAlpha(0);
		mBtQuit.addShapeModifier(new ParallelShapeModifier(new IShapeModifier.IShapeModifierListener(){

			@Override
			public void onModifierFinished(IModifier<IShape> pModifier,	IShape pItem) {
				mBtQuit.setPosition(mLeftButtonX, mBtQuit.getY());
			}
			
		}, new MoveXModifier(BUTTON_ANIMATION_TIME, -mBtQuit.getWidthScaled(), mLeftButtonX),
				new FadeInModifier(BUTTON_ANIMATION_TIME)));
		
		//Resume
		mBtResume.clearShapeModifiers();
		mBtResume.setPosition(mCamera.getWidth(), mBtResume.getY());
		mBtResume.setAlpha(0);
		mBtResume.addShapeModifier(new ParallelShapeModifier(new IShapeModifier.IShapeModifierListener(){

			@Override
			public void onModifierFinished(IModifier<IShape> pModifier,	IShape pItem) {
				mBtResume.setPosition(mRightButtonX, mBtResume.getY());
			}
			
		}, new MoveXModifier(BUTTON_ANIMATION_TIME, mCamera.getWidth(), mRightButtonX),
				new FadeInModifier(BUTTON_ANIMATION_TIME)));
	}
	@Override
	protected void onDetach() {
		super.onDetach();
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean processed;
		// The back key acts like Resume, but with no press animation because no button is passed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onButtonTouched(null,new Runnable(){
				public void run() {
					detach();
					mGameScene.resumeGame();
				}
			});
			processed = true;
		} else 	
			processed = super.onKeyDown(keyCode, event);
		return processed;
	}
	
	private void onButtonTouched(Sprite button , final Runnable handle){
		// Does nothing, with no animation and no action, when startClosing returns false.
		if (!startClosing()) {
			return;
		}
		// Cancels any entrance slides still running so they do not fight the exit slides added
		// below; the title's modifiers are left in place.
		mBtRestart.clearShapeModifiers();
		mBtQuit.clearShapeModifiers();
		mBtResume.clearShapeModifiers();
		mBtSoundSwitch.clearShapeModifiers();
		// Press animation on the touched button
		if(button != null){
			// This press wobble lasts 0.2 + 0.2 + 0.1 = 0.5 seconds and runs alongside the
			// button's exit slide.
			button.addShapeModifier(new SequenceShapeModifier(
					new ScaleModifier(0.2f, BubblePop.sScaleFactor, BubblePop.sScaleFactor * 1.05f, BubblePop.sScaleFactor * 0.90f, BubblePop.sScaleFactor * 1.10f),
					new ScaleModifier(0.2f, BubblePop.sScaleFactor * 1.05f, BubblePop.sScaleFactor, BubblePop.sScaleFactor * 1.10f, BubblePop.sScaleFactor * 0.90f),
					new ScaleModifier(0.1f, BubblePop.sScaleFactor, BubblePop.sScaleFactor * 1.02f, BubblePop.sScaleFactor * 0.90f, BubblePop.sScaleFactor * 1.05f)));
		}
		// Run the handler once the closing animation is over
		mTitle.addShapeModifier(new DelayModifier(BUTTON_ANIMATION_TIME, new IShapeModifier.IShapeModifierListener(){

			@Override
			public void onModifierFinished(IModifier<IShape> pModifier,	IShape pItem) {
				// Posts the action to the engine's update thread instead of running it inside this
				// modifier callback.
				BubblePop.instance.runOnUpdateThread(handle);
			}
			
		}));
		mTitle.addShapeModifier(new FadeOutModifier(BUTTON_ANIMATION_TIME));
		// Sound
		mBtSoundSwitch.addShapeModifier(new ParallelShapeModifier(
				new MoveXModifier(BUTTON_ANIMATION_TIME, mLeftButtonX, -mBtSoundSwitch.getWidthScaled()),
				new FadeOutModifier(BUTTON_ANIMATION_TIME)));
		// Restart
		mBtRestart.addShapeModifier(new ParallelShapeModifier(
				new MoveXModifier(BUTTON_ANIMATION_TIME, mRightButtonX, mCamera.getWidth()),
				new FadeOutModifier(BUTTON_ANIMATION_TIME)));
		// Quit
		mBtQuit.addShapeModifier(new ParallelShapeModifier(
				new MoveXModifier(BUTTON_ANIMATION_TIME, mLeftButtonX, -mBtQuit.getWidthScaled()),
				new FadeOutModifier(BUTTON_ANIMATION_TIME)));
		// Resume
		mBtResume.addShapeModifier(new ParallelShapeModifier(
				new MoveXModifier(BUTTON_ANIMATION_TIME, mRightButtonX, mCamera.getWidth()),
				new FadeOutModifier(BUTTON_ANIMATION_TIME)));
	}
}
