/*
 * Shows a tall help image that scrolls vertically between a fixed top banner and a bottom banner,
 * with a Done button and a "more games" strip at the bottom. onLoadResources loads the help image
 * into its own texture; onLoadScene builds a three-layer scene and positions every sprite from the
 * camera size and BubblePop.sScaleFactor. The frame layer sits above the content layer, so the
 * banners cover the board where it scrolls under them. Scene touches go through a GestureDetector
 * whose scroll handler moves the board, clamped to the window between the banners. Pressing Done
 * (after its bounce animation) or Back ends the scene through finishGameScene.
 */
package com.valberia.bubblepop;

import android.content.Context;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.valberia.bubblepop.gamescene.BaseGameScene;
import com.valberia.bubblepop.gamescene.IGameScene;
import com.valberia.bubblepop.utils.BPHelper;
import com.valberia.bubblepop.utils.ResConst;
import com.valberia.bubblepop.utils.ResLib;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.layer.ILayer;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.modifier.DelayModifier;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.entity.shape.modifier.ScaleModifier;
import org.anddev.andengine.entity.shape.modifier.SequenceShapeModifier;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.util.modifier.IModifier;

public class HelpScene extends BaseGameScene implements Scene.IOnSceneTouchListener, ResConst
{
    /* Scene */
    private Scene mMainScene;
    /**
     * Layer 0 of the scene, holding only the background.
     */
    private ILayer mLayerBg;
    /**
     * Layer 2, drawn above the content: fades, title, Done and the ad strip.
     */
    private ILayer mLayerHelpFrame;
    /**
     * Layer 1, holding the scrolling help board.
     */
    private ILayer mLayerHelpContent;

    /* Callback Scene */
    private MainMenuScene mMainMenuScene;

    /* Game Resources */
    private Texture mTexture;
    /**
     * Covers help_content.tex, placed at the origin of the 512x1024 texture created in
     * onLoadResources.
     */
    private TextureRegion mHelpBoardTextureRegion;
    
    /* Game Objects */
    private Sprite mHelpBg;
    private Sprite mAdMoreGame;
    private Sprite mHelpDone;
    private Sprite mHelpBoard;
    private Sprite mHelpTopFade;
    private Sprite mHelpBottomFade;
    private Sprite mHelpTitle;
    
    /**
     * Vertical window the board may scroll in: from the bottom of the top fade down to the top of
     * the bottom fade, which sits above the ad strip.
     */
    private float mHelpBoardDisplayTopY;
    private float mHelpBoardDisplayBottomY;

    public HelpScene(IGameScene parentGameScene, Context context, Engine engine) {
        super(parentGameScene, context, engine);
    }

    @Override
    protected void onAttach() {
        // Attaching makes this scene the one the engine renders and updates.
        mEngine.setScene(mMainScene);
    }

    @Override
    protected void onClearScene() {
        mMainScene = null;
    }

    @Override
    protected void onDetach() {
    }

    @Override
    protected void onLoadResources() {
        // Reset because the base path is static and shared with every other texture load.
        TextureRegionFactory.setAssetBasePath("pictures/");
        mTexture = new Texture(512, 1024, TextureOptions.BILINEAR);
        mHelpBoardTextureRegion = TextureRegionFactory.createFromAsset(mTexture, mContext, "help_content.tex", 0, 0);
        // The texture must be handed to the texture manager before the board sprite can be drawn;
        // onUnloadResources releases it.
        mEngine.getTextureManager().loadTextures(mTexture);
    }

    @Override
    protected void onLoadScene() {
        mMainScene = new Scene(3);

        // create scene layers
        mLayerBg = mMainScene.getLayer(0);
        mLayerHelpContent = mMainScene.getLayer(1);
        mLayerHelpFrame = mMainScene.getLayer(2);
        
        // create help bg
        mHelpBg = new Sprite(0, 0, ResLib.instance.getTextureRegin(TEX_BACKGROUND));
        mHelpBg.setScaleCenter(0, 0);
        mHelpBg.setScale(BubblePop.sScaleFactor);
        mLayerBg.addEntity(mHelpBg);
        
        // create ads more games resources
        TextureRegion texAdMoreGames = ResLib.instance.getTextureRegin(TEX_AD_MORE_GAMES);
        // The strip opens the web browser on a press only, but returns true for every touch, so
        // touches on it never reach the scrolling handler.
        mAdMoreGame = new Sprite(0, 0, texAdMoreGames) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN)
                {
                    BPHelper.invokeWebBrowser();
                }
                
                return true;
            }
        };
        mAdMoreGame.setScaleCenter(0, 0);
        mAdMoreGame.setScale(BubblePop.sScaleFactor);
        // Scale is taken from the top-left corner, so y = camera height − scaled height puts the
        // strip flush with the bottom edge.
        mAdMoreGame.setPosition(0, mCamera.getHeight() - mAdMoreGame.getHeightScaled());
        mLayerHelpFrame.addEntity(mAdMoreGame);
        mLayerHelpFrame.registerTouchArea(mAdMoreGame);
        
        // create help fade
        mHelpTopFade = new Sprite(0, 0, ResLib.instance.getTextureRegin(TEX_SELECT_LEVEL_TOP_BG));
        mHelpTopFade.setScaleCenter(0, 0);
        mHelpTopFade.setScale(BubblePop.sScaleFactor);
        mLayerHelpFrame.addEntity(mHelpTopFade);
        
        // create help title
        mHelpTitle = new Sprite(0, 0, ResLib.instance.getTextureRegin(TEX_TEXT_HELP));
        mHelpTitle.setScaleCenter(0, 0);
        mHelpTitle.setScale(BubblePop.sScaleFactor);
        // Centred across the screen and centred vertically inside the top fade's height.
        mHelpTitle.setPosition(mCamera.getWidth()/2 - mHelpTitle.getWidthScaled()/2, 
                mHelpTopFade.getHeightScaled()/2 - mHelpTitle.getHeightScaled()/2);
        mLayerHelpFrame.addEntity(mHelpTitle);
        
        // create help board
        mHelpBoard = new Sprite(0, 0, mHelpBoardTextureRegion);
        mHelpBoard.setScaleCenter(0, 0);
        mHelpBoard.setScale(BubblePop.sScaleFactor);
        mHelpBoard.setPosition(mCamera.getWidth()/2 - mHelpBoard.getWidthScaled()/2, 
                mHelpTopFade.getHeightScaled());
        mLayerHelpContent.addEntity(mHelpBoard);
        
        // create help bottom fade
        mHelpBottomFade = new Sprite(0, 0, ResLib.instance.getTextureRegin(TEX_SELECT_LEVEL_TOP_BG));
        mHelpBottomFade.setScaleCenter(0, 0);
        mHelpBottomFade.setScale(BubblePop.sScaleFactor);
        // The top fade's texture is flipped 180 degrees around its scaled centre to form the
        // bottom fade; centring the rotation keeps it inside its bounds.
        mHelpBottomFade.setRotation(180);
        mHelpBottomFade.setRotationCenter(mHelpBottomFade.getWidthScaled()/2, mHelpBottomFade.getHeightScaled()/2);
        mHelpBottomFade.setPosition(mCamera.getWidth()/2 - mHelpBottomFade.getWidthScaled()/2, 
                mCamera.getHeight() - mHelpBottomFade.getHeightScaled() - mAdMoreGame.getHeightScaled());
        mLayerHelpFrame.addEntity(mHelpBottomFade);
        
        // create help done object
        mHelpDone = new Sprite(0, 0, ResLib.instance.getTextureRegin(TEX_BUTTON_DONE)) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN)
                {
                    // A squash-and-stretch bounce: each ScaleModifier runs X and Y in opposite
                    // directions over 0.2 + 0.2 + 0.1 = 0.5 seconds, the same length as the delay
                    // below, so the scene finishes as the bounce ends.
                    mHelpDone.addShapeModifier(new SequenceShapeModifier(new ScaleModifier(0.2f, 
                            BubblePop.sScaleFactor, BubblePop.sScaleFactor * 1.05f, BubblePop.sScaleFactor * 0.9f, BubblePop.sScaleFactor * 1.1f), 
                            new ScaleModifier(0.2f, BubblePop.sScaleFactor * 1.05f, BubblePop.sScaleFactor, BubblePop.sScaleFactor * 1.1f, BubblePop.sScaleFactor * 0.9f),
                            new ScaleModifier(0.1f, BubblePop.sScaleFactor, BubblePop.sScaleFactor * 1.02f, BubblePop.sScaleFactor * 0.9f, BubblePop.sScaleFactor * 1.05f)));
                    // After 0.5 seconds, finishGameScene is posted to the update thread so it runs
                    // outside the modifier callback.
                    mHelpDone.addShapeModifier(new DelayModifier(0.5f, new IShapeModifier.IShapeModifierListener(){
                        public void onModifierFinished(IModifier<IShape> pModifier, IShape pItem) {
                            BubblePop.instance.runOnUpdateThread(new Runnable() {
                                @Override
                                public void run() {
                                    finishGameScene();
                                }
                            });
                        }
                    }));
                }
                
                return true;
            }
        };
        mHelpDone.setScaleCenter(0, 0);
        mHelpDone.setScale(BubblePop.sScaleFactor);
        // Centred across the screen; y starts at the top of the bottom fade and adds half the
        // height difference, centring the button inside that fade.
        mHelpDone.setPosition((mCamera.getWidth() - mHelpDone.getWidthScaled()) / 2, mCamera.getHeight()  - mAdMoreGame.getHeightScaled() - mHelpBottomFade.getHeightScaled()
                + (mHelpBottomFade.getHeightScaled() - mHelpDone.getHeightScaled()) / 2);
        mLayerHelpFrame.addEntity(mHelpDone);
        mMainScene.registerTouchArea(mHelpDone);
        
        // Taken after all sprites are scaled and placed, since both bounds use scaled heights.
        mHelpBoardDisplayTopY = mHelpTopFade.getHeightScaled();
        mHelpBoardDisplayBottomY = mCamera.getHeight() - mHelpBottomFade.getHeightScaled() - mAdMoreGame.getHeightScaled();
        
        // listen to scene touch event
        mMainScene.setOnSceneTouchListener(this);
    }

    @Override
    protected void onUnloadResources() {
        mEngine.getTextureManager().unloadTextures(mTexture);
    }

    @Override
    public Scene getScene() {
        return mMainScene;
    }

    @Override
    public boolean onKeyDown(final int pKeyCode, final KeyEvent pEvent) {
        // Press Back key
        if (isAttached() && pKeyCode == KeyEvent.KEYCODE_BACK) {
            finishGameScene();
            return true;
        } else {
            return super.onKeyDown(pKeyCode, pEvent);
        }
    }

    public final MainMenuScene getMainMenuScene()
    {
        return mMainMenuScene;
    }

    private GestureDetector mGestureDetector;
    
    @Override
    public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
        if (mGestureDetector == null) {
            // Created on the first scene touch and reused after that.
            mGestureDetector = new GestureDetector(new InnerOnGestureDetectorListener());
        }
        // The raw MotionEvent drives the detector; its result tells the scene whether the touch
        // was consumed.
        return mGestureDetector.onTouchEvent(pSceneTouchEvent.getMotionEvent());
    }
    
    private class InnerOnGestureDetectorListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // if it is trying to scroll horizontally, return
            if(e1 == null || e2 == null || (Math.abs(e2.getX() - e1.getX()) > Math.abs(e2.getY() - e1.getY()))) {
                return false;
            }

            // distanceY is the previous Y minus the current Y, so subtracting it makes the board
            // follow the finger. If the top edge would drop below the top bound, it is pinned
            // there. With the bound at 100 and the board at 100, a 30-pixel downward drag gives
            // distanceY = −30 and y = 130, so it is clamped back to 100.
            if( mHelpBoard.getY() - distanceY > mHelpBoardDisplayTopY) {
                mHelpBoard.setPosition(mHelpBoard.getX(), mHelpBoardDisplayTopY);
            } else if(mHelpBoard.getY() - distanceY + mHelpBoard.getHeightScaled() < mHelpBoardDisplayBottomY) {
                mHelpBoard.setPosition(mHelpBoard.getX(), mHelpBoardDisplayBottomY - mHelpBoard.getHeightScaled());
            } else {
                mHelpBoard.setPosition(mHelpBoard.getX(), mHelpBoard.getY() - distanceY);
            }

            // The scroll is applied but not reported as consumed.
            return false;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // We have to return true so that the subsequent events can be received by onScroll
            return true;
        }
    }
}
