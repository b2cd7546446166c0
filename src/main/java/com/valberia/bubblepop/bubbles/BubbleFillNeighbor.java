/*
 * Fill bubble with an extra arrow sprite that pulses on top of it. The arrow is not attached to
 * the scene, so the overridden draw and update calls render it in the bubble's own transform and
 * advance its looping animation every frame. On burst, the arrow fades out, the bubble fades to
 * transparent, and once that fade ends the bubble removes itself from the shared BubbleList on the
 * update thread.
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

public class BubbleFillNeighbor extends Bubble {
    private final Sprite mArrow;

    public BubbleFillNeighbor(int row, int col, float size, int type, BubbleList bubbleList) {
        // The texture index is the fill type's offset from BUBBLE_TYPE_FILL_RED added to
        // TEX_BUBBLE_RED, so fill types must be ordered like the plain bubble textures;
        // BUBBLE_TYPE_FILL_RED itself maps to TEX_BUBBLE_RED.
        super(row, col, size, type, ResLib.instance.getTextureRegin(type + TEX_BUBBLE_RED - BUBBLE_TYPE_FILL_RED), bubbleList);
        TextureRegion texFillArrow = ResLib.instance.getTextureRegin(TEX_BUBBLE_FILL_ARROW);
        mArrow = new Sprite(0, 0, texFillArrow, ResLib.instance.getVertexBuffer(texFillArrow.getWidth(), texFillArrow.getHeight()));
        mArrow.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

        // One cycle lasts 1.21 s: grow from 0.8 to 1.0 scale about the arrow's centre over 0.8 s,
        // fade out over 0.2 s, return to 0.8 in 0.01 s while invisible, then fade in over 0.2 s.
        LoopShapeModifier m = new LoopShapeModifier(
                new SequenceShapeModifier(
                        new ScaleAtModifier(0.8f, 0.8f, 1.0f, mArrow.getWidth() / 2, mArrow.getHeight() / 2),
                        new FadeOutModifier(0.2f),
                        new ScaleAtModifier(0.01f, 0.8f, 0.8f, mArrow.getWidth() / 2, mArrow.getHeight() / 2),
                        new FadeInModifier(0.2f)));
        mArrow.addShapeModifier(m);
    }

    @Override
    protected void onManagedDraw(GL10 pGL, Camera pCamera) {
        super.onManagedDraw(pGL, pCamera);
        pGL.glPushMatrix();
        // Applies this bubble's transformations so the arrow, placed at 0,0, is drawn on the
        // bubble; the push/pop keeps them from affecting later draws.
        onApplyTransformations(pGL);
        mArrow.onDraw(pGL, pCamera);
        pGL.glPopMatrix();
    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {
        super.onManagedUpdate(pSecondsElapsed);
        mArrow.onUpdate(pSecondsElapsed);
    }

    @Override
    public void onBurstBubble(boolean isSoundOn) {
        super.onBurstBubble(isSoundOn);
        // Clears the looping pulse first so its fade-in cannot undo the burst fade-out.
        mArrow.clearShapeModifiers();
        mArrow.addShapeModifier(new FadeOutModifier(0.2f));

        // The 0.3 s fade runs from the current alpha to 0, so it ends after the 0.2 s arrow
        // fade-out; removal is queued with runOnUpdateThread instead of being done inside the
        // modifier callback.
        final AlphaModifier m = new AlphaModifier(0.3f, getAlpha(), 0,
                new IShapeModifier.IShapeModifierListener() {
                    @Override
                    public void onModifierFinished(IModifier<IShape> pModifier, IShape pItem) {
                        BubblePop.instance.runOnUpdateThread(new Runnable() {
                            @Override
                            public void run() {
                                mBubbleList.removeBubble(BubbleFillNeighbor.this);
                            }});
                    }
                });
        addShapeModifier(m);
        if (isSoundOn) {
            ResLib.instance.playSound(SOUND_BUBBLE_BURST);
        }
    }
}
