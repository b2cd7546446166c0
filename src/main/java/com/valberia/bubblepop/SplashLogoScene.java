/*
 * Shows a logo centred on a white background and, while building that scene, posts a job to the
 * update thread that loads the shared resources and sound setting, then loads, builds and attaches
 * the main menu it owns. Key presses are passed to the main menu while it is attached, otherwise
 * to the base handling.
 */
package com.valberia.bubblepop;

import android.content.Context;
import android.view.KeyEvent;

import com.valberia.bubblepop.gamescene.BaseGameScene;
import com.valberia.bubblepop.gamescene.IGameScene;
import com.valberia.bubblepop.utils.ResLib;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.ColorBackground;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.buffer.BufferObjectManager;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;

public class SplashLogoScene extends BaseGameScene {

	private Sprite mLogo;

	private Scene mMainScene;
	private Texture mTexture;
	private TextureRegion mLogoTextureRegion;

	/**
	 * Owned menu scene, with this splash as its parent.
	 */
	private MainMenuScene mMainMenuScene = new MainMenuScene(this, BubblePop.instance, mEngine);

	public SplashLogoScene(IGameScene parentGameScene, Context context, Engine engine) {
		super(parentGameScene, context, engine);
	}

	@Override
	protected void onLoadResources() {
		// Base path.
		TextureRegionFactory.setAssetBasePath("pictures/");

		mTexture = new Texture(512, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mLogoTextureRegion = TextureRegionFactory.createFromAsset(mTexture, mContext, "logo_ezjoy_network.tex", 0, 0);
		mEngine.getTextureManager().loadTextures(mTexture);
	}

	@Override
	protected void onUnloadResources() {
		BufferObjectManager bufferObjectManager = BufferObjectManager.getActiveInstance();
		// Needs mLogo, which only onLoadScene creates, so the scene must have been built before
		// resources are unloaded.
		bufferObjectManager.unloadBufferObject(mLogo.getVertexBuffer());
		mLogoTextureRegion.release();
		mEngine.getTextureManager().unloadTextures(mTexture);
	}

	@Override
	protected void onLoadScene() {
		mMainScene = new Scene(1);
		mMainScene.setBackground(new ColorBackground(1.0f, 1.0f, 1.0f));

		mLogo = new Sprite(0, 0, mLogoTextureRegion);
		mLogo.setScaleCenter(0, 0);
		mLogo.setScale(BubblePop.sScaleFactor);
		// With the pivot at the top-left, centring uses scaled sizes: a 480-wide camera and a
		// 300-wide scaled logo give x 90.
		mLogo.setPosition((mCamera.getWidth() - mLogo.getWidthScaled()) / 2.0f, (mCamera.getHeight() - mLogo.getHeightScaled()) / 2.0f);
		mMainScene.registerTouchArea(mLogo);
		mMainScene.getTopLayer().addEntity(mLogo);

		// The switch is queued, not run here, so it happens on a later update tick after this
		// scene is built.
		switchToMainMenu();
	}

	@Override
	protected void onClearScene() {
		mMainScene = null;
	}

	@Override
	protected void onAttach() {
		mEngine.setScene(mMainScene);
	}

	@Override
	protected void onDetach() {
	}

	@Override
	public Scene getScene() {
		return mMainScene;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (mMainMenuScene != null && mMainMenuScene.isAttached() && mMainMenuScene.onKeyDown(keyCode, event)) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void switchToMainMenu() {
		// Load the shared resources and the main menu on the update thread, then show it.
		BubblePop.instance.runOnUpdateThread(new Runnable() {

			@Override
			public void run() {
				// Shared ResLib resources load first because the menu's scene setup fetches its
				// regions from ResLib.instance.
				ResLib.instance.loadResource(BubblePop.instance, mEngine);
				BubblePop.instance.loadSoundStatus();
				mMainMenuScene.loadResources();
				mMainMenuScene.loadScene();
				mMainMenuScene.attachToEngine();
			}

		});
	}
}
