package com.valberia.bubblepop.bubbles;

import com.valberia.bubblepop.BubblePop;
import com.valberia.bubblepop.utils.ResConst;
import com.valberia.bubblepop.utils.ResLib;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.shape.modifier.FadeInModifier;
import org.anddev.andengine.entity.sprite.Sprite;

/**
 * a shot bubble, will moving on the screen till collides with a bubble.
 *
 */
public class Shot extends Sprite implements ResConst{
    /** bubble's type or color which is also corresponding to it's texture */
    protected int mType = 0;

    /** the min fps, this affects the collision detection */
    private static final float MIN_FPS = 30;
    /** bubble's default speed in pixels per second */
    private static final float DEAULT_SPEED = 800;
    /** the max moving offset limit every refresh/update */
    private static final float MAX_MOVE_OFFSET = DEAULT_SPEED / MIN_FPS;

    /** the left border limit, will bounce when move over this line */
    private float mFrameLeftBorder = 12.0f;
    /** the right border limit, will bounce when move over this line */
    private float mFrameRightBorder = 468.0f;

    /** shot's moving speed in pixels per second */
    protected float mSpeed;
    /** sharing the same BubbleList */
    protected final BubbleList mBubbleList;

    /** reference to current x direction vector */
    protected float mMoveVectorX;
    /** reference to current y direction vector */
    protected float mMoveVectorY;
    /** bounding count, incresed when collides with borders */
    private int mBoundTimes = 0;
    /** check if shot is being shot away, bubble is always on shot when this is
     * true and stopped once this is false */
    private boolean mIsOnShot = false;
    /** if shot is ready to use, the shot is ready after fade in animation */
    private boolean mIsReady = false;

    /** the max moving offset limit every update, scaled to the screen */
    protected float mMaxMoveOffset;

    /** shot type to texture index mapping */
    private static final int[] SHTER_TEX_LIST = {
            TEX_BUBBLE_RED, TEX_BUBBLE_BLUE, TEX_BUBBLE_YELLOW, TEX_BUBBLE_GREEN, TEX_BUBBLE_PURPLE, TEX_BUBBLE_RAINBOW,
            TEX_BUBBLE_BOMB, TEX_BUBBLE_BALL,
    };

    /**
     * Position before the latest update's move; see onManagedUpdate.
     */
    private float mLastX ;
    private float mLastY ;

    private final FadeInModifier mFadeInModifier;

    /**
     * create a shot bubble.
     *
     * @param x
     * @param y
     * @param size bubble size.
     * @param type bubble type.
     * @param bubbleList
     */
    public Shot(float x, float y, float size, int type, BubbleList bubbleList) {
        // type indexes SHTER_TEX_LIST, so it must be 0 to 7 or an ArrayIndexOutOfBoundsException
        // is thrown.
        super(x, y, size, size, ResLib.instance.getTextureRegin(SHTER_TEX_LIST[type]), ResLib.instance.getVertexBuffer(BUBBLE_TEX_LEN, BUBBLE_TEX_LEN));

        mType = type;
        mBubbleList = bubbleList;
        mFadeInModifier = new FadeInModifier(0.8f);

        // Speed and the per-update step limit both scale with the screen, e.g. factor 1.5 gives
        // 1200 px/s and a 40 px limit.
        mSpeed = BubblePop.sScaleFactor * DEAULT_SPEED;
        mMaxMoveOffset = BubblePop.sScaleFactor * MAX_MOVE_OFFSET;
        // Scaling about the top-left keeps mX, mY as the top-left corner, which getCenterX/Y rely
        // on.
        setScaleCenter(0, 0);
        setScale(BubblePop.sScaleFactor);

        mLastX = mX;
        mLastY = mY;
    }

    /**
     * set shot's direction vector.
     *
     * @param vectorX the "cos" of the degree if the horizontal line is 0
     * @param vectorY the "sin" of the degree if the horizontal line is 0
     */
    public final void setMoveVector(float vectorX, float vectorY) {
        // Expects a unit vector; velocity is mSpeed times each component, so a longer vector moves
        // faster than mSpeed.
        this.mMoveVectorX = vectorX;
        this.mMoveVectorY = vectorY;

        // update current velocity
        setVelocityX(mSpeed * mMoveVectorX);
        setVelocityY(mSpeed * mMoveVectorY);
    }

    /**
     * set bubble's moving border limit.
     *
     * @param left the left border limit
     * @param right the right border limit
     */
    public final void setFrameBorder(float left, float right) {
        mFrameLeftBorder = left;
        mFrameRightBorder = right;
    }

    /** @return shot type */
    public int getType() {
        return mType;
    }

    public float getCenterX() {
        return mX + getWidthScaled() / 2;
    }

    public float getCenterY() {
        return mY + getHeightScaled() / 2;
    }

    public int getBounceTimes() {
        return mBoundTimes;
    }

    public boolean isBounced() {
        return mBoundTimes > 0;
    }

    public boolean isOnShot() {
        return mIsOnShot;
    }

    public boolean isReady() {
        return mIsReady;
    }

    public final float getLastX(){
        return this.mLastX;
    }
    public final float getLastY(){
        return this.mLastY;
    }

    @Override
    protected void onManagedDraw(GL10 pGL, Camera pCamera) {
        super.onManagedDraw(pGL, pCamera);
    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {
        // Saved before super moves the shot, so getLastX/Y return where it was at the start of
        // this update.
        mLastX = mX;
        mLastY = mY;
        super.onManagedUpdate(pSecondsElapsed);
    }

    /** handle moving too fast and moving out of border */
    @Override
    protected void onManagedPositionChanged(final float pX, final float pY) {
        super.onManagedPositionChanged(pX, pY);

        // adjust speed when moving too fast, this might affect the
        // accuracy of collision detecting
        if (Math.abs(pX) > mMaxMoveOffset || pY  < -mMaxMoveOffset) {
            float scale = mMaxMoveOffset / Math.max(Math.abs(pX), Math.abs(pY));
            mX -= (1-scale)*pX;
            mY -= (1-scale)*pY;
        }
        // reset position after collides with borders
        if (mX < mFrameLeftBorder) {
            bounce();
            mX = mFrameLeftBorder;
        }  else if (mX > mFrameRightBorder) {
            bounce();
            mX = mFrameRightBorder;
        }
    }

    @Override
    public void reset() {
        super.reset();

        // Also removes the fade-in and any subclass modifiers, so a reused shot starts with none.
        clearShapeModifiers();
        mBoundTimes = 0;
        mIsOnShot = false;
        mIsReady = false;
        setScaleCenter(0, 0);
        setScale(BubblePop.sScaleFactor);
        setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

        // Without this the first update after a reset would report the pre-reset position as the
        // last one.
        mLastX = mX;
        mLastY = mY;
    }


    public void onPrepare() {
        // Starts fully transparent; the shared fade-in is rewound so a reused shot fades in again
        // over 0.8 s.
        setAlpha(0.0f);
        mFadeInModifier.reset();
        addShapeModifier(mFadeInModifier);
    }

    public void onReady() {
        // Forces full opacity even if the fade-in has not finished.
        removeShapeModifier(mFadeInModifier);
        setAlpha(1.0f);

        mIsReady = true;
    }

    /** set shot is being shot away */
    public void onShot() {
        this.mIsOnShot = true;
    }

    /** change moving direction when collide with left/right border */
    public void bounce() {
        // Only the horizontal direction flips; vertical velocity is unchanged. Each call adds to
        // getBounceTimes and plays a sound.
        mMoveVectorX = -mMoveVectorX;
        setVelocityX(mSpeed * mMoveVectorX);
        this.mBoundTimes++;
        ResLib.instance.playSound(SOUND_BUBBLE_BOUNCE);
    }
}
