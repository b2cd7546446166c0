package com.valberia.bubblepop.gamescene;

import android.content.Context;
import android.view.KeyEvent;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;

/**
 * Base of every scene. The fields are set in the constructor, so subclass field initialisers can
 * already use them. A scene stays attached while a child it started is shown, because keys reach
 * the child only through its attached parents.
 */
public abstract class BaseGameScene implements IGameScene {
	private final IGameScene mParentGameScene;
	private boolean mIsAttached = false;

	protected final Context mContext;
	protected final Engine mEngine;
	protected final Camera mCamera;

	public BaseGameScene(IGameScene parentGameScene, Context context, Engine engine) {
		mParentGameScene = parentGameScene;
		mContext = context;
		mEngine = engine;
		mCamera = engine.getCamera();
	}

	protected abstract void onLoadResources();

	protected abstract void onUnloadResources();

	protected abstract void onLoadScene();

	protected abstract void onClearScene();

	/**
	 * Shows the scene; implementations set the engine's scene here.
	 */
	protected abstract void onAttach();

	protected abstract void onDetach();

	@Override
	public void loadResources() {
		onLoadResources();
	}

	@Override
	public void unloadResources() {
		onUnloadResources();
	}

	@Override
	public void loadScene() {
		onLoadScene();
	}

	@Override
	public void clearScene() {
		onClearScene();
	}

	@Override
	public void attachToEngine() {
		mIsAttached = true;
		onAttach();
	}

	@Override
	public void finishGameScene() {
		mIsAttached = false;
		onDetach();

		// The parent is told first, so it refreshes its state (e.g. level results) before its
		// onAttach shows it again.
		if (mParentGameScene != null) {
			mParentGameScene.onChildSceneFinished();
			mParentGameScene.attachToEngine();
		}
	}

	@Override
	public boolean isAttached() {
		return mIsAttached;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void onChildSceneFinished() {
	}

	@Override
	public void pauseGame() {
	}

	@Override
	public void resumeGame() {
	}
}
