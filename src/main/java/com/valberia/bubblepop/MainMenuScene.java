/*
 * Builds and runs the main menu: a pulsing title logo, three buttons that squash and bounce when
 * pressed, and a banner sprite, all laid out from the camera size and BubblePop.sScaleFactor.
 * Loading resources and building this scene also load and build the level-select and help scenes
 * it owns, so they are ready before a button attaches them. Touches run a small state machine over
 * mCurrentIndex and mIsButtonTouched: a press selects a button, dragging out or back in changes
 * its animation, and a release inside plays a bounce whose end starts the button's action. Key
 * presses go first to whichever child scene is attached.
 */
package com.valberia.bubblepop;

import android.content.Context;
import android.view.KeyEvent;

import com.valberia.bubblepop.gamescene.BaseGameScene;
import com.valberia.bubblepop.gamescene.IGameScene;
import com.valberia.bubblepop.utils.BPHelper;
import com.valberia.bubblepop.utils.ResConst;
import com.valberia.bubblepop.utils.ResLib;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.SpriteBackground;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.entity.shape.modifier.LoopShapeModifier;
import org.anddev.andengine.entity.shape.modifier.ScaleModifier;
import org.anddev.andengine.entity.shape.modifier.SequenceShapeModifier;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.util.modifier.IModifier;

public class MainMenuScene extends BaseGameScene implements Scene.IOnSceneTouchListener, ResConst {

	private Sprite mBackground;
	private Sprite mAdMoreGame;
	private Sprite mBubbleLogo;
	/**
	 * Buttons by index: 0 play, 1 help, 2 more games; the release handler picks its action by this
	 * order.
	 */
	private Sprite[] mBubbleButtons = new Sprite[3];
	/**
	 * Index of the button the current gesture began on, or -1 for none; cleared on a release
	 * outside the button or when the release bounce ends.
	 */
	private int mCurrentIndex = -1;
	/**
	 * True while the finger is over the pressed button, so each move across its edge starts one
	 * animation instead of one per move event.
	 */
	private boolean mIsButtonTouched = false;
	/**
	 * Frame counter that delays showing the ad; see onManagedUpdate.
	 */
	private int mRenderTime = 0;

	private Scene mMainScene;
	private Texture mTexture;
	private TextureRegion mTexBubble;

	private LevelSelectScene mLevelSelectScene = new LevelSelectScene(this, BubblePop.instance, mEngine);
	private IGameScene mHelpScene = new HelpScene(this, BubblePop.instance, mEngine);

	public MainMenuScene(IGameScene parentGameScene, Context context, Engine engine) {
		super(parentGameScene, context, engine);
	}

	@Override
	protected void onLoadResources() {
		// Base path.
		TextureRegionFactory.setAssetBasePath("pictures/");

		mTexture = new Texture(512, 256, TextureOptions.BILINEAR);
		mTexBubble = TextureRegionFactory.createFromAsset(mTexture, mContext, "bubble_pop_title.tex", 0, 0);

		mEngine.getTextureManager().loadTextures(mTexture);

		mLevelSelectScene.loadResources();
		mHelpScene.loadResources();
	}

	@Override
	protected void onUnloadResources() {
		mTexBubble.release();
		mEngine.getTextureManager().unloadTextures(mTexture);

		mLevelSelectScene.unloadResources();
		mHelpScene.unloadResources();
	}

	@Override
	protected void onLoadScene() {
		mMainScene = new Scene(1) {
			@Override
			protected void onManagedUpdate(float pSecondsElapsed) {
				super.onManagedUpdate(pSecondsElapsed);

				// Counts 20 updates, then on the next one posts the ad once and pushes the counter
				// to 21, which matches neither branch, so later frames do nothing here.
				if (mRenderTime < 20) {
					++mRenderTime;
				} else if (mRenderTime == 20) {
					// We post the show ad event to the UI thread.
					BubblePop.instance.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							BubblePop.instance.getAdPresenter().show();
						}
					});

					++mRenderTime;
				}
			}
		};

		// Scaling pivots on the top-left corner, so the background grows right and down from the
		// origin.
		mBackground = new Sprite(0, 0, ResLib.instance.getTextureRegin(TEX_BACKGROUND));
		mBackground.setScaleCenter(0, 0);
		mBackground.setScale(BubblePop.sScaleFactor);
		mMainScene.setBackground(new SpriteBackground(mBackground));

		TextureRegion texAdMoreGames = ResLib.instance.getTextureRegin(TEX_AD_MORE_GAMES);
		mAdMoreGame = new Sprite(0, 0, texAdMoreGames) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					BPHelper.invokeWebBrowser();
				}

				return true;
			}
		};

		mAdMoreGame.setScaleCenter(0, 0);
		mAdMoreGame.setScale(BubblePop.sScaleFactor);
		// Anchors the banner to the bottom-left corner: y is the camera height minus the scaled
		// height, so with a camera 800 high and a scaled banner 75 high it sits at y 725.
		mAdMoreGame.setPosition(0, mCamera.getHeight() - mAdMoreGame.getHeightScaled());
		mMainScene.getTopLayer().addEntity(mAdMoreGame);
		mMainScene.registerTouchArea(mAdMoreGame);

		mBubbleLogo = new Sprite(0, 0, mTexBubble);
		// The logo scales about its horizontal middle and top edge; that is why centring with the
		// unscaled width still centres the scaled logo, and why the pulse in onAttach widens it
		// evenly on both sides.
		mBubbleLogo.setScaleCenter(mBubbleLogo.getWidth() * 0.5f, 0);
		mBubbleLogo.setScale(BubblePop.sScaleFactor);
		mBubbleLogo.setPosition((mCamera.getWidth() - mBubbleLogo.getWidth()) * 0.5f, 30 * BubblePop.sScaleFactor);
		mMainScene.getTopLayer().addEntity(mBubbleLogo);

		// Free vertical space between the bottom of the logo and the top of the banner.
		float areaHeight = mAdMoreGame.getY() - (mBubbleLogo.getY() + mBubbleLogo.getHeightScaled());
		mBubbleButtons[0] = new Sprite(0, 0, ResLib.instance.getTextureRegin(TEX_BUTTON_PLAY));
		mBubbleButtons[0].setScaleCenter(0, 0);
		mBubbleButtons[0].setScale(BubblePop.sScaleFactor);
		// Play sits below the logo with a gap of half the space left after two button heights: a
		// 400 area and 100-high buttons give a gap of 100.
		float extra = (areaHeight - mBubbleButtons[0].getHeightScaled() * 2) / 2;
		mBubbleButtons[0].setPosition((mCamera.getWidth() - mBubbleButtons[0].getWidthScaled()) * 0.5f, mBubbleLogo.getY() + mBubbleLogo.getHeightScaled() + extra);
		mMainScene.getTopLayer().addEntity(mBubbleButtons[0]);
		// Once play is placed, its vertical pivot moves for the press and bounce animations; the
		// other two buttons do the same.
		mBubbleButtons[0].setScaleCenterY(mBubbleButtons[0].getHeightScaled() * 0.5f);

		mBubbleButtons[1] = new Sprite(0, 0, ResLib.instance.getTextureRegin(TEX_BUTTON_HELP));
		mBubbleButtons[1].setScaleCenter(0, 0);
		mBubbleButtons[1].setScale(BubblePop.sScaleFactor);
		// Help sits one play height below play and is shifted left by 0.7 of its own width; more
		// games mirrors it to the right and 10 scaled units lower.
		mBubbleButtons[1].setPosition(mBubbleButtons[0].getX() - mBubbleButtons[1].getWidthScaled() * 0.7f, mBubbleButtons[0].getY() + mBubbleButtons[0].getHeightScaled());
		mMainScene.getTopLayer().addEntity(mBubbleButtons[1]);
		mBubbleButtons[1].setScaleCenterY(mBubbleButtons[1].getHeightScaled() * 0.5f);

		mBubbleButtons[2] = new Sprite(0, 0, ResLib.instance.getTextureRegin(TEX_BUTTON_MOREGAMES));
		mBubbleButtons[2].setScaleCenter(0, 0);
		mBubbleButtons[2].setScale(BubblePop.sScaleFactor);
		mBubbleButtons[2].setPosition(mBubbleButtons[0].getX() + mBubbleButtons[0].getWidthScaled() * 0.7f, mBubbleButtons[0].getY() + mBubbleButtons[0].getHeightScaled() + 10 * BubblePop.sScaleFactor);
		mMainScene.getTopLayer().addEntity(mBubbleButtons[2]);
		mBubbleButtons[2].setScaleCenterY(mBubbleButtons[2].getHeightScaled() * 0.5f);

		// Scene touches drive the three buttons; the banner answers through its own registered
		// touch area.
		mMainScene.setOnSceneTouchListener(this);

		// Child scenes are built here so a button can attach them at once.
		mLevelSelectScene.loadScene();
		mLevelSelectScene.loadLevels();

		mHelpScene.loadScene();
	}

	@Override
	protected void onClearScene() {
		mLevelSelectScene.clearScene();
		mHelpScene.clearScene();

		// Drops the scene; getScene returns null until onLoadScene runs again.
		mMainScene = null;
	}

	@Override
	protected void onAttach() {
		mEngine.setScene(mMainScene);

		// ScaleModifier takes duration, then x from and to, then y from and to: the logo widens by
		// 10% over 1.6 s and narrows back while its height stays fixed, looping.
		mBubbleLogo.addShapeModifier(new LoopShapeModifier(new SequenceShapeModifier(new ScaleModifier(1.6f, BubblePop.sScaleFactor, BubblePop.sScaleFactor * 1.1f, BubblePop.sScaleFactor, BubblePop.sScaleFactor), new ScaleModifier(1.6f,
				BubblePop.sScaleFactor * 1.1f, BubblePop.sScaleFactor, BubblePop.sScaleFactor, BubblePop.sScaleFactor))));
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
		// The attached child scene gets the key first; base handling runs only if it does not
		// consume it.
		if (mLevelSelectScene != null && mLevelSelectScene.isAttached() && mLevelSelectScene.onKeyDown(keyCode, event)) {
			return true;
		} else if (mHelpScene != null && mHelpScene.isAttached() && mHelpScene.onKeyDown(keyCode, event)) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onSceneTouchEvent(final Scene pScene, final TouchEvent pSceneTouchEvent) {
		final float factor = BubblePop.sScaleFactor;

		switch (pSceneTouchEvent.getAction()) {
			case TouchEvent.ACTION_DOWN:
				// A press selects the first button under the point and squashes its height to 0.9
				// of the scale over 0.1 s.
				mCurrentIndex = -1;
				for (int i = 0; i < mBubbleButtons.length; ++i) {
					if (mBubbleButtons[i].contains(pSceneTouchEvent.getX(), pSceneTouchEvent.getY())) {
						mCurrentIndex = i;
						mIsButtonTouched = true;

						mBubbleButtons[i].addShapeModifier(new ScaleModifier(0.1f, factor, factor, factor, factor * 0.9f));
						break;
					}
				}
				break;

			case TouchEvent.ACTION_UP:
			case TouchEvent.ACTION_CANCEL:
				// Release or cancel matters only if the gesture began on a button.
				if (mCurrentIndex != -1) {
					mIsButtonTouched = false;
					if (mBubbleButtons[mCurrentIndex].contains(pSceneTouchEvent.getX(), pSceneTouchEvent.getY())) {
						// Release inside the pressed button plays a bounce. The action runs only
						// when the bounce finishes, for the button pressed now, and mCurrentIndex
						// is cleared then.
						final int pressedIndex = mCurrentIndex;
						// The press squash is cleared first so it does not run alongside the
						// bounce.
						mBubbleButtons[mCurrentIndex].clearShapeModifiers();
						mBubbleButtons[mCurrentIndex].addShapeModifier(
								new SequenceShapeModifier(
								new IShapeModifier.IShapeModifierListener() {

									@Override
									public void onModifierFinished(IModifier<IShape> pModifier, IShape pItem) {
										mCurrentIndex = -1;

										if (pressedIndex == 0) {
											// Scene switches are posted to the update thread
											// rather than run inside the modifier callback.
											BubblePop.instance.runOnUpdateThread(new Runnable() {

												@Override
												public void run() {
													mLevelSelectScene.attachToEngine();
												}
											});
										} else if (pressedIndex == 1) {
											BubblePop.instance.runOnUpdateThread(new Runnable() {

												@Override
												public void run() {
													mHelpScene.attachToEngine();
												}
											});
										} else if (pressedIndex == 2) {
											BPHelper.invokeWebBrowser();
										}
									}
								},
								new ScaleModifier(0.2f, factor, factor * 1.05f, factor * 0.9f, factor * 1.1f),
								new ScaleModifier(0.2f, factor * 1.05f, factor, factor * 1.1f, factor * 0.9f),
								new ScaleModifier(0.1f, factor, factor * 1.02f, factor * 0.9f, factor * 1.05f)));
						break;
					} else {
						// Release outside the button drops the selection with no action.
						mCurrentIndex = -1;
					}
				}
				break;

			default:
				if (mCurrentIndex != -1) {
					// Leaving the pressed button plays a wobble that ends back at the plain scale
					// on both axes; coming back in clears it and squashes again. The flag makes
					// each crossing fire once.
					if (!mBubbleButtons[mCurrentIndex].contains(pSceneTouchEvent.getX(), pSceneTouchEvent.getY()) && mIsButtonTouched) {
						mIsButtonTouched = false;
						mBubbleButtons[mCurrentIndex].addShapeModifier(new SequenceShapeModifier(
								new ScaleModifier(0.24f, factor, factor * 1.05f, factor * 0.9f, factor * 1.1f),
								new ScaleModifier(0.22f, factor * 1.05f, factor, factor * 1.1f, factor * 0.9f),
								new ScaleModifier(0.20f, factor, factor * 1.02f, factor * 0.9f, factor * 1.05f),
								new ScaleModifier(0.18f, factor * 1.02f, factor, factor * 1.05f, factor * 0.95f),
								new ScaleModifier(0.16f, factor, factor, factor * 0.95f, factor * 1.00f)));
					} else if (mBubbleButtons[mCurrentIndex].contains(pSceneTouchEvent.getX(), pSceneTouchEvent.getY()) && !mIsButtonTouched) {
						mIsButtonTouched = true;
						mBubbleButtons[mCurrentIndex].clearShapeModifiers();
						mBubbleButtons[mCurrentIndex].addShapeModifier(new ScaleModifier(0.1f, factor, factor, factor, factor * 0.9f));
					}
				}
				break;
		}

		// Every scene touch is consumed.
		return true;
	}
}
