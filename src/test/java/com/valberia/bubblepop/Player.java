package com.valberia.bubblepop;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.valberia.bubblepop.dialog.IGameDialog;
import com.valberia.bubblepop.font.ScoreText;

import java.lang.reflect.Field;
import java.time.Duration;

import org.anddev.andengine.entity.scene.Scene;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Plays BubblePop in Robolectric as a player does: starts it from the launcher intent, taps and
 * drags on the game view, presses Back and lets game time pass on the host clock.
 */
public class Player {
	public final ActivityController<BubblePop> controller;
	public final BubblePop game;

	public Player() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		controller = Robolectric.buildActivity(BubblePop.class, launcher).setup();
		game = controller.get();
		waitFor(1);
	}

	public void waitFor(double seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
	}

	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		game.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Press and release, then half a second (past the double-tap timeout) for the game to act. */
	public void tap(float x, float y) {
		quickTap(x, y);
		waitFor(0.5);
	}

	/** Press and release with no wait after, as a tap followed at once by another. */
	public void quickTap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		waitFor(0.05);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	public void drag(float x1, float y1, float x2, float y2) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		for (int i = 1; i <= 10; i++) {
			waitFor(0.02);
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
		}
		touch(MotionEvent.ACTION_UP, x2, y2);
		waitFor(0.5);
	}

	public void back() {
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		waitFor(0.5);
	}

	public Scene shownScene() {
		return game.getEngine().getScene();
	}

	/** The game scene whose engine scene is shown (its touch listener); null on the splash logo. */
	public Object shownGameScene() {
		return shownScene() == null ? null : shownScene().getOnSceneTouchListener();
	}

	public String sceneName() {
		Object scene = shownGameScene();
		return scene == null ? "SplashLogoScene" : scene.getClass().getSimpleName();
	}

	/** A private field of a game object, for what the player sees but no getter gives. */
	public static Object get(Object o, String name) {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		throw new IllegalArgumentException(name);
	}

	/** The attached dialog of the shown game scene, or null. */
	public IGameDialog dialog() {
		Object scene = shownGameScene();
		if (scene == null) {
			return null;
		}
		for (Field field : scene.getClass().getDeclaredFields()) {
			if (IGameDialog.class.isAssignableFrom(field.getType())) {
				IGameDialog dialog = (IGameDialog) get(scene, field.getName());
				if (dialog != null && dialog.isAttached()) {
					return dialog;
				}
			}
		}
		return null;
	}

	public String describe() {
		Object scene = shownGameScene();
		IGameDialog dialog = dialog();
		return sceneName() + (scene instanceof GameLevelScene ? " (level " + ((GameLevelScene) scene).getLevelID() + ", score "
				+ ((ScoreText) get(scene, "mTotalScore")).getScore() + ")" : "") + (dialog == null ? "" : " + " + dialog.getClass().getSimpleName());
	}

	/** Pauses, stops and destroys the activity, as when the game is closed. */
	public void close() {
		controller.pause().stop().destroy();
		waitFor(0.1);
	}
}
