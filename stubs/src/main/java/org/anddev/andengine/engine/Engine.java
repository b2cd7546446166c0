// Stand-in for AndEngine (not the real engine): runs the game loop on the main looper (60 updates per second, nothing drawn).
package org.anddev.andengine.engine;

import java.util.ArrayList;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.anddev.andengine.audio.music.MusicManager;
import org.anddev.andengine.audio.sound.SoundManager;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.TextureManager;

public class Engine {
	public static final int UPDATES_PER_SECOND = 60;

	private final Camera mCamera;
	private final TextureManager mTextureManager = new TextureManager();
	private final MusicManager mMusicManager;
	private final SoundManager mSoundManager;
	private final ArrayList<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();
	private final ArrayList<Runnable> mUpdateRunnables = new ArrayList<Runnable>();
	private Scene mScene;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mRunning;
	private long mStartTime;
	private long mFrames;
	private final Runnable mFrame = new Runnable() {
		public void run() {
			Engine.this.onUpdate(1f / UPDATES_PER_SECOND);
			if (Engine.this.mRunning) {
				Engine.this.scheduleNextFrame();
			}
		}
	};

	public Engine(final EngineOptions pEngineOptions) {
		this.mCamera = pEngineOptions.getCamera();
		this.mMusicManager = pEngineOptions.needsMusic() ? new MusicManager() : null;
		this.mSoundManager = pEngineOptions.needsSound() ? new SoundManager() : null;
	}

	public Camera getCamera() {
		return this.mCamera;
	}

	public TextureManager getTextureManager() {
		return this.mTextureManager;
	}

	public MusicManager getMusicManager() {
		return this.mMusicManager;
	}

	public SoundManager getSoundManager() {
		return this.mSoundManager;
	}

	public Scene getScene() {
		return this.mScene;
	}

	public void setScene(final Scene pScene) {
		this.mScene = pScene;
	}

	public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
		this.mUpdateHandlers.add(pUpdateHandler);
	}

	public void unregisterUpdateHandler(final IUpdateHandler pUpdateHandler) {
		this.mUpdateHandlers.remove(pUpdateHandler);
	}

	/** Queued for the next update (FIFO); runnables queued while those run wait for the update after. */
	public void runOnUpdateThread(final Runnable pRunnable) {
		this.mUpdateRunnables.add(pRunnable);
	}

	/** Frames are timed from here at k/60 s, so advancing the looper clock by 1 s gives 60 updates. */
	public void start() {
		if (!this.mRunning) {
			this.mRunning = true;
			this.mStartTime = SystemClock.uptimeMillis();
			this.mFrames = 0;
			this.scheduleNextFrame();
		}
	}

	public void stop() {
		this.mRunning = false;
		this.mHandler.removeCallbacks(this.mFrame);
	}

	private void scheduleNextFrame() {
		this.mHandler.removeCallbacks(this.mFrame);
		this.mHandler.postAtTime(this.mFrame, this.mStartTime + ++this.mFrames * 1000 / UPDATES_PER_SECOND);
	}

	/** One engine update: queued runnables, then update handlers, then the scene. */
	public void onUpdate(final float pSecondsElapsed) {
		final Runnable[] runnables = this.mUpdateRunnables.toArray(new Runnable[this.mUpdateRunnables.size()]);
		this.mUpdateRunnables.clear();
		for (final Runnable runnable : runnables) {
			runnable.run();
		}
		final IUpdateHandler[] handlers = this.mUpdateHandlers.toArray(new IUpdateHandler[this.mUpdateHandlers.size()]);
		for (final IUpdateHandler handler : handlers) {
			handler.onUpdate(pSecondsElapsed);
		}
		if (this.mScene != null) {
			this.mScene.onUpdate(pSecondsElapsed);
		}
	}

	/** Touches are handled at once; surface pixels are scene units offset by the camera's origin. */
	public boolean onTouch(final MotionEvent pMotionEvent) {
		final Scene scene = this.mScene;
		if (scene != null) {
			scene.onSceneTouchEvent(new TouchEvent(pMotionEvent.getAction(), this.mCamera.getMinX() + pMotionEvent.getX(), this.mCamera.getMinY() + pMotionEvent.getY(), pMotionEvent));
		}
		return true;
	}
}
