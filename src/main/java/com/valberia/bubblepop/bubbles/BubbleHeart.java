/*
 * Heart bubble that always uses the TEX_BUBBLE_HEART texture, whatever type it is given.
 */
package com.valberia.bubblepop.bubbles;

import com.valberia.bubblepop.utils.ResLib;

public class BubbleHeart extends Bubble {
    public BubbleHeart(int row, int col, float size, int type, BubbleList bubbleList) {
        super(row, col, size, type, ResLib.instance.getTextureRegin(TEX_BUBBLE_HEART), bubbleList);
    }
}
