/*
 * Mine bubble of fixed type BUBBLE_TYPE_MINE with a separate arrow sprite that loops a
 * shrink-and-fade animation. Because the arrow is not in the scene, the overridden draw pushes the
 * bubble's transformations before drawing it and the update call advances its modifiers. Bursting
 * swaps the arrow's loop for a short fade-out, fades the bubble out, and when that fade ends
 * removes the bubble from the shared BubbleList on the update thread.
 */
package com.valberia.bubblepop.bubbles;

import com.valberia.bubblepop.BubblePop;
import com.valberia.bubblepop.utils.ResLib;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.modifier.AlphaModifier;
import org.anddev.andengine.entity.shape.modifier.FadeInModifier;
import org.anddev.andengine.entity.shape.modifier.FadeOutModifier;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.entity.shape.modifier.LoopShapeModifier;
import org.anddev.andengine.entity.shape.modifier.ScaleAtModifier;
import org.anddev.andengine.entity.shape.modifier.SequenceShapeModifier;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.modifier.IModifier;

/**
 * special mine bubble with an animated arrow on top of it.
 *
 */
public class BubbleMine extends Bubble {

    private final Sprite mArrow;



    /**
     * The type is fixed to BUBBLE_TYPE_MINE, so callers pass no type.
     */
    public BubbleMine(int row, int col, float size, BubbleList bubbleList) {
        super(row, col, size, BUBBLE_TYPE_MINE, ResLib.instance.getTextureRegin(TEX_BUBBLE_MINE), bubbleList);

        TextureRegion texMineArrow = ResLib.instance.getTextureRegin(TEX_BUBBLE_MINE_ARROW);
        mArrow = new Sprite(0, 0, texMineArrow, ResLib.instance.getVertexBuffer(texMineArrow.getWidth(), texMineArrow.getHeight()));
        mArrow.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

        // One cycle lasts 1.5 s: shrink from 1.0 to 0.7 scale about the arrow's centre over 0.8 s,
        // fade out over 0.3 s, return to 1.0 in 0.1 s while invisible, then fade in over 0.3 s.
        LoopShapeModifier m = new LoopShapeModifier(
                new SequenceShapeModifier(
                        new ScaleAtModifier(0.8f, 1.0f, 0.7f, mArrow.getWidth() / 2, mArrow.getHeight() / 2),
                        new FadeOutModifier(0.3f),
                        new ScaleAtModifier(0.1f, 1.0f, 1.0f, mArrow.getWidth() / 2, mArrow.getHeight() / 2),
                        new FadeInModifier(0.3f)));
        mArrow.addShapeModifier(m);
    }

    @Override
    protected void onManagedDraw(GL10 pGL, Camera pCamera) {
        super.onManagedDraw(pGL, pCamera);
        pGL.glPushMatrix();
        // The arrow is drawn in the bubble's transformed space so it follows the bubble's position
        // and scale; glPopMatrix restores the previous matrix.
        onApplyTransformations(pGL);
        mArrow.onDraw(pGL, pCamera);
        pGL.glPopMatrix();
    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {
        super.onManagedUpdate(pSecondsElapsed);
        // Without this call the arrow's loop would never advance, since the engine does not update
        // it.
        mArrow.onUpdate(pSecondsElapsed);
    };

    @Override
    public void onBurstBubble(boolean isSoundOn) {
        super.onBurstBubble(isSoundOn);

        // Removing the loop stops it from fading the arrow back in while the burst fade-out runs.
        mArrow.clearShapeModifiers();
        mArrow.addShapeModifier(new FadeOutModifier(0.2f));

        // The bubble's 0.3 s fade to 0 outlasts the arrow's 0.2 s fade; the removal callback
        // defers to the update thread.
        final AlphaModifier m = new AlphaModifier(0.3f, getAlpha(), 0,
                new IShapeModifier.IShapeModifierListener() {
                    @Override
                    public void onModifierFinished(IModifier<IShape> pModifier, IShape pItem) {
                        BubblePop.instance.runOnUpdateThread(new Runnable() {
                            @Override
                            public void run() {
                                mBubbleList.removeBubble(BubbleMine.this);
                            }});
                    }
                });
        addShapeModifier(m);
        if (isSoundOn) {
            ResLib.instance.playSound(SOUND_BUBBLE_BURST);
        }
    }
}
