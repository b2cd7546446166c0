/*
 * Rainbow shot that spins only while ready. One loop modifier instance is kept so onPrepare can
 * remove it before the fade-in and onReady can add it back.
 */
package com.valberia.bubblepop.bubbles;

import com.valberia.bubblepop.BubblePop;

import org.anddev.andengine.entity.shape.modifier.LoopShapeModifier;
import org.anddev.andengine.entity.shape.modifier.RotationAtModifier;

/**
 * rainbow shot, keeps rotating once it is ready.
 *
 */
public class ShotRainbow extends Shot {

    /**
     * One turn every 0.5 s about a point scaled by sScaleFactor.
     */
    private final LoopShapeModifier mLoopShapeModifier = new LoopShapeModifier(
            new RotationAtModifier(0.5f, 0, 360, BubblePop.sScaleFactor * 23, BubblePop.sScaleFactor * 23));

    public ShotRainbow(float x, float y, float size, BubbleList bubbleList) {
        super(x, y, size, SHOT_RAINBOW, bubbleList);
    }

    @Override
    public void onPrepare() {
        // Removed before the fade-in starts so the shot is still while appearing.
        removeShapeModifier(mLoopShapeModifier);
        super.onPrepare();
    }

    @Override
    public void onReady() {
        // Added before super.onReady marks the shot ready at full alpha.
        addShapeModifier(mLoopShapeModifier);
        super.onReady();
    }
}
