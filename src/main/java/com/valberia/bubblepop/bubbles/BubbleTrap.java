/*
 * Trap bubble of fixed type BUBBLE_TYPE_TRAP that spins endlessly about its centre from
 * construction.
 */
package com.valberia.bubblepop.bubbles;

import com.valberia.bubblepop.utils.ResLib;

import org.anddev.andengine.entity.shape.modifier.LoopShapeModifier;
import org.anddev.andengine.entity.shape.modifier.RotationAtModifier;

/**
 * special trap bubble, keeps rotating around its center.
 *
 */
public class BubbleTrap extends Bubble {

    public BubbleTrap(int row, int col, float size, BubbleList bubbleList) {
        super(row, col, size, BUBBLE_TYPE_TRAP, ResLib.instance.getTextureRegin(TEX_BUBBLE_TRAP), bubbleList);

        // Rotates 0 to 360 degrees every 2 s about half its unscaled width and height, repeating
        // forever.
        LoopShapeModifier m = new LoopShapeModifier(
                new RotationAtModifier(2.0f, 0, 360, getWidth() / 2, getHeight() / 2));
        addShapeModifier(m);
    }
}
