/*
 * Runs the game as an AndEngine activity: it sizes a portrait camera to the display, builds the
 * engine, and starts with a splash scene that later scenes replace. The constructor points texture
 * loading at a decompressing translator, so textures loaded later are read through
 * ZipTexCompressor. The coin count, the level-list scroll position and the sound switch share one
 * SharedPreferences file; they are read in onLoadResources and loadSoundStatus, and written in
 * onUnloadResources. onSetContentView reads mCamera and mEngine, so it relies on onLoadEngine
 * having run first, and onLoadScene relies on the scene that onLoadResources creates.
 */
package com.valberia.bubblepop;

import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.view.KeyEvent;

import com.valberia.bubblepop.control.AdStaticPresenter;
import com.valberia.bubblepop.gamescene.IGameScene;
import com.valberia.bubblepop.utils.ResLib;
import com.valberia.bubblepop.utils.ZipTexCompressor;
import com.mobclick.android.MobclickAgent;

import java.io.InputStream;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.opengl.texture.source.ITextureSourceTranslator;
import org.anddev.andengine.opengl.view.RenderSurfaceView;
import org.anddev.andengine.ui.activity.BaseGameActivity;
import org.anddev.andengine.util.Debug;

public class BubblePop extends BaseGameActivity {
    /**
     * Set in the constructor, so it holds the most recently created activity and lets scenes reach
     * it statically.
     */
    public static BubblePop instance; // globally accessible instance

    private static final float STAND_SCREEN_WIDTH = 480;

    /* Engine Tools */
    private Camera mCamera;

    /**
     * Ratio of the real display width to the 480-pixel reference width, set in onLoadEngine;
     * sprites are scaled by it so art drawn for 480 wide fills the screen. A 720-pixel-wide
     * display gives 720 / 480 = 1.5.
     */
    public static float sScaleFactor = 1.0f;
    /**
     * These defaults are replaced by the real display size in onLoadEngine.
     */
    private static int sCameraWidth = 800;
    private static int sCameraHeight = 480;

    // texture assets are stored compressed and are decompressed on load
    private final ITextureSourceTranslator mTextureSourceTranslator = new ITextureSourceTranslator() {
        public InputStream translate(final InputStream pInputStream) {
            return ZipTexCompressor.getDecompressedStream(pInputStream);
        }
    };

    /**
     * Both settings are static on TextureRegionFactory, so they must be in place before any
     * scene's createFromAsset call.
     */
    public BubblePop() {
        instance = this;
        TextureRegionFactory.setAssetBasePath("pictures/");
        TextureRegionFactory.setTranslator(mTextureSourceTranslator);
    }

    public final ITextureSourceTranslator getTextureSourceTranslator() {
        return mTextureSourceTranslator;
    }

    /* Game Scenes */
    private IGameScene mMainScene;

    /* AD presenter */
    private AdStaticPresenter mAdPresenter;
    
    public final AdStaticPresenter getAdPresenter() {
        return mAdPresenter;
    }
    
    private static final String STATE_KEY = "Ezjoy.BubblePop";
    private static final String COIN_KEY = "Coin";
    private static final String SOUND_SWITCH = "SoundSwitch";
    private static final String LAST_LEVEL_POS_Y_KEY = "LastLevelListPosY";
    /**
     * Sentinel meaning no position has been recorded; it is also the default when nothing is
     * stored.
     */
    private static final float DEFAULT_LAST_POS = 99999.0f; 
    private int mCoinCount;
    private float mLastLevelListPosY = DEFAULT_LAST_POS;
    
    public int getCoinsNumber() {
        return mCoinCount;
    }
    
    public void setCoinsNumber(int value) {
        mCoinCount = value;
    }
 
    /**
     * Saves the coin count to the shared preferences.
     */
    public void saveCoinsNumber() {
        // Mode 0 is Context.MODE_PRIVATE; commit writes synchronously.
        SharedPreferences setting = getSharedPreferences(STATE_KEY, 0);
        SharedPreferences.Editor editor = setting.edit();
        
        editor.putInt(COIN_KEY, mCoinCount);
        editor.commit();
    }
    
    public float getLastLevelListY() {
        return mLastLevelListPosY;
    }
    
    public void setLastLevelListY(float posY) {
        mLastLevelListPosY = posY;
    }
    
    public void saveLastLevelListPosY() {
        // Only a real position below the sentinel is written, so a list that was never scrolled
        // does not overwrite a stored value with 99999.
        if(mLastLevelListPosY < DEFAULT_LAST_POS) {
            SharedPreferences setting = getSharedPreferences(STATE_KEY, 0);
            SharedPreferences.Editor editor = setting.edit();
            
            editor.putFloat(LAST_LEVEL_POS_Y_KEY, mLastLevelListPosY);
            editor.commit();
        }
    }
    
    @Override
    public Engine onLoadEngine() {
        // Get display resolution
        DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
        sCameraWidth = dm.widthPixels;
        sCameraHeight = dm.heightPixels;
        // STAND_SCREEN_WIDTH is a float, so this is float division and keeps the fraction.
        sScaleFactor = sCameraWidth / STAND_SCREEN_WIDTH;

        // The camera matches the display in pixels, so one world unit equals one screen pixel.
        this.mCamera = new Camera(0, 0, sCameraWidth, sCameraHeight);
        Engine engine = new Engine(new EngineOptions(true, EngineOptions.ScreenOrientation.PORTRAIT, new FillResolutionPolicy(), mCamera).setNeedsMusic(true).setNeedsSound(true));

        Debug.setDebugLevel(Debug.DebugLevel.NONE);

        return engine;
    }

    @Override
    public void onLoadResources() {
        // Load systems
        mMainScene = new SplashLogoScene(null, this, mEngine);
        mMainScene.loadResources();
        
        // restore user state
        SharedPreferences setting = getSharedPreferences(STATE_KEY, 0);
        mCoinCount = setting.getInt(COIN_KEY, 0); 
        // Falls back to the sentinel, so saveLastLevelListPosY stays a no-op until the list
        // records a position.
        mLastLevelListPosY = setting.getFloat(LAST_LEVEL_POS_Y_KEY, DEFAULT_LAST_POS);
    }

    @Override
    public Scene onLoadScene() {
        // load first scene
        mMainScene.loadScene();
        return mMainScene.getScene();
    }

    @Override
    public void onLoadComplete() {
    }

    @Override
    public boolean onKeyDown(final int pKeyCode, final KeyEvent pEvent) {
        // The current scene gets the key first; the activity's default handling, such as Back
        // closing it, runs only if the scene does not consume it.
        if (mMainScene != null && mMainScene.onKeyDown(pKeyCode, pEvent)) {
            return true;
        } else {
            return super.onKeyDown(pKeyCode, pEvent);
        }
    }

    @Override
    protected void onPause() {
        mEngine.getMusicManager().pause();
        
        super.onPause();
        Debug.d("OnPause");
        
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        mEngine.getMusicManager().resume();
 
        super.onResume();
        Debug.d("OnResume");
        
        MobclickAgent.onResume(this);
    }

    @Override
    public void onUnloadResources() {
        super.onUnloadResources();

        if (mMainScene != null) {
            mMainScene.unloadResources();
            mMainScene = null;
        }
        ResLib.instance.unloadResource(mEngine);
        Debug.d("Unload system resources!");
        
        // mAdPresenter is created in onSetContentView, so this relies on that having run.
        mAdPresenter.shutdown();
        
        // save user options & states
        saveCoinsNumber();
        saveLastLevelListPosY();
        
        // save sound status
        SharedPreferences setting = getSharedPreferences(STATE_KEY, 0);
        SharedPreferences.Editor editor = setting.edit();
        // The sound state is read from ResLib here, before nothing else changes it, and
        // loadSoundStatus restores it.
        editor.putBoolean(SOUND_SWITCH, ResLib.instance.isMusicOn());
        editor.commit();
    }

    @Override
    protected void onSetContentView() {
        this.setContentView(R.layout.main);
        mRenderSurfaceView = (RenderSurfaceView)this.findViewById(R.id.game_view);
        mRenderSurfaceView.setEGLConfigChooser(false);
        mRenderSurfaceView.setRenderer(mEngine);
        
        // The ad presenter is sized to the camera, which onLoadEngine sets to the display pixels.
        mAdPresenter = new AdStaticPresenter(this, R.id.ad_layout, (int)mCamera.getWidth(), (int)mCamera.getHeight());
        
        MobclickAgent.setReportPolicy(0);
        MobclickAgent.onError(this);
    }

    public final void loadSoundStatus() {
        SharedPreferences setting = getSharedPreferences(STATE_KEY, 0);
        // Defaults to sound on. toggleSound flips the current state rather than setting it, so a
        // stored false gives sound off only if ResLib's sound is on when this runs.
        boolean soundSwitch = setting.getBoolean(SOUND_SWITCH, true);

        if(!soundSwitch) {
            ResLib.instance.toggleSound();
        }
    }
}
