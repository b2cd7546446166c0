package com.valberia.bubblepop.gamescene;

import android.view.KeyEvent;

import org.anddev.andengine.entity.scene.Scene;

/**
 * A screen of the game. Scenes form a chain (splash, main menu, level select, level); a child is
 * attached on top of its parent, which stays attached, and hands control back when it finishes.
 */
public interface IGameScene {
	void loadResources();

	void unloadResources();

	void loadScene();

	void clearScene();

	/**
	 * Marks the scene attached and shows it on the engine.
	 */
	void attachToEngine();

	/**
	 * Detaches the scene and hands control back to its parent.
	 */
	void finishGameScene();

	boolean isAttached();

	Scene getScene();

	/**
	 * Returns true when the key was consumed.
	 */
	boolean onKeyDown(int keyCode, KeyEvent event);

	/**
	 * Called on the parent when a child scene it started has finished.
	 */
	void onChildSceneFinished();

	void pauseGame();

	void resumeGame();
}
