/*
 * Shows a modal overlay on top of the game scene. A half-transparent black mask and a bottom-left
 * ad button sit on a MenuScene's bottom layer, and subclasses add their own content in onCreate.
 * attach sets the MenuScene as the scene's child, saves the previous child scene and camera HUD,
 * fades the mask in and pauses the game. detach puts the saved child and HUD back and resumes the
 * game. create must run before attach so the subclass content exists.
 */
package com.valberia.bubblepop.dialog;

import android.opengl.GLES20;
import android.view.KeyEvent;

import com.valberia.bubblepop.BubblePop;
import com.valberia.bubblepop.gamescene.IGameScene;
import com.valberia.bubblepop.utils.BPHelper;
import com.valberia.bubblepop.utils.ResConst;
import com.valberia.bubblepop.utils.ResLib;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.menu.MenuScene;
import org.anddev.andengine.entity.shape.modifier.AlphaModifier;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public abstract class BaseGameDialog implements IGameDialog, ResConst {
	/* Use the mask layer alpha color */
	private static final float MASK_LAYER_ALPHA = 0.5F;
	private static final float MASK_LAYER_ANIMATION_TIME = 0.5F;

	/* Store the state of the engine scene */
	private boolean mIsAttached = false;
	/**
	 * Set by startClosing and cleared only in attach, so once an exit has started, later exit
	 * requests are refused until the dialog is shown again.
	 */
	private boolean mIsClosing = false;
	/**
	 * Child scene that was showing before attach; detach restores it, or clears the child when
	 * there was none.
	 */
	protected Scene mLastChildScene;
	/**
	 * HUD taken off the camera in attach and put back in detach, but only when it is not null.
	 */
	private HUD mLastCameraHUD;

	/* This scene will attach on the engine scene */
	protected final MenuScene mMenuScene;

	protected final IGameScene mGameScene;
	protected final Camera mCamera;

	private Rectangle mMaskAlphaLayer;
	private Sprite mAdMoreGame;

	public BaseGameDialog(IGameScene scene, Camera camera) {
		this.mGameScene = scene;
		this.mCamera = camera;
		this.mMenuScene = new MenuScene(mCamera);

		// Create and add alpha mask layer
		int width = (int) mCamera.getWidth();
		int height = (int) mCamera.getHeight();
		mMaskAlphaLayer = new Rectangle(0, 0, width, height, ResLib.instance
				.getVertexBuffer(width, height));
		mMaskAlphaLayer.setBlendFunction(GLES20.GL_SRC_ALPHA,
				GLES20.GL_ONE_MINUS_SRC_ALPHA);
		mMaskAlphaLayer.setColor(0, 0, 0, MASK_LAYER_ALPHA);
		mMenuScene.getBottomLayer().addEntity(mMaskAlphaLayer);

		// Create bottom ad more game button
		TextureRegion texAdMoreGames = ResLib.instance.getTextureRegin(TEX_AD_MORE_GAMES);
		mAdMoreGame = new Sprite(0, 0, texAdMoreGames) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// Only ACTION_DOWN opens the browser, but every touch action on the ad is reported
				// as handled.
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					BPHelper.invokeWebBrowser();
				}
				return true;
			}
		};
		mAdMoreGame.setScaleCenter(0, 0);
		mAdMoreGame.setScale(BubblePop.sScaleFactor);
		// Scaled from its top-left corner, so a y of camera height minus scaled height pins the
		// button to the bottom-left corner.
		mAdMoreGame.setPosition(0, mCamera.getHeight() - mAdMoreGame.getHeightScaled());
		mMenuScene.getBottomLayer().addEntity(mAdMoreGame);
		mMenuScene.registerTouchArea(mAdMoreGame);
	}

	@Override
	public boolean isAttached() {
		return mIsAttached;
	}

	/**
	 * Get actual game dialog height excluding ad more game button
	 */
	public float getDialogHeight() {
		// Example: a camera 800 high and an ad button 80 high after scaling give 720.
		return mCamera.getHeight() - mAdMoreGame.getHeightScaled();
	}

	/**
	 * One exit per attach: true for the first button or Back after attach, false for any that
	 * follow during the exit slides, which are then ignored.
	 */
	protected final boolean startClosing() {
		if (mIsClosing) {
			return false;
		}
		mIsClosing = true;
		return true;
	}

	protected void onAttach() {
		mGameScene.pauseGame();
	}

	protected void onDetach() {
		mGameScene.resumeGame();
	}

	@Override
	public void release() {
		onRelease();
	}

	@Override
	public final void attach() {
		final Scene scene = mGameScene.getScene();
		// A second attach does nothing, so the saved child scene and HUD are never overwritten
		// with the dialog's own MenuScene.
		if (mIsAttached || scene == null) {
			return;
		}

		mMenuScene.buildAnimations();
		mMenuScene.setBackgroundEnabled(false);

		mLastChildScene = scene.getChildScene();
		scene.setChildScene(mMenuScene, false, true, true);

		mLastCameraHUD = mCamera.getHUD();
		mCamera.removeHUD();

		// Alpha is reset to zero first, so each attach replays the fade from transparent to 0.5
		// over half a second.
		mMaskAlphaLayer.setAlpha(0);
		mMaskAlphaLayer
				.addShapeModifier(new AlphaModifier(MASK_LAYER_ANIMATION_TIME,
						0F, MASK_LAYER_ALPHA));

		mIsAttached = true;
		mIsClosing = false;
		// onAttach runs last, so subclasses already see the dialog as attached and closable.
		onAttach();
	}

	@Override
	public final void detach() {
		final Scene scene = mGameScene.getScene();
		// Without this guard, repeated detach calls would each run onDetach and resume the game
		// again.
		if (!mIsAttached || scene == null) {
			return;
		}

		if (mLastChildScene != null) {
			scene.setChildScene(mLastChildScene, false, false, false);
		} else {
			scene.clearChildScene();
		}

		if (mLastCameraHUD != null) {
			mCamera.setHUD(mLastCameraHUD);
		}

		mIsAttached = false;
		onDetach();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public final void create() {
		onCreate();
	}

	/**
	 * Create game dialog in this function
	 */
	protected abstract void onCreate();

	/**
	 * Release game dialog in this function
	 */
	protected abstract void onRelease();
}
