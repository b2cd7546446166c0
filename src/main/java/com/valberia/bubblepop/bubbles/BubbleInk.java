/*
 * Ink bubble whose texture is chosen from its ink type and which, when burst, fades out and then
 * removes itself from the shared BubbleList. A static check tells whether another bubble's
 * translated colour type can be converted.
 */
package com.valberia.bubblepop.bubbles;

import com.valberia.bubblepop.BubblePop;
import com.valberia.bubblepop.utils.ResLib;

import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.modifier.AlphaModifier;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.util.modifier.IModifier;

public class BubbleInk extends Bubble {
    /**
     * Returns true only for the five plain colours and rainbow, judged by getColorTranslatedType;
     * any other type, including special bubbles, returns false.
     */
    public static boolean isBubbleChangable(Bubble b) {
        boolean canBeConverted;
        switch (b.getColorTranslatedType()) {
            case BUBBLE_TYPE_RED:
            case BUBBLE_TYPE_BLUE:
            case BUBBLE_TYPE_YELLOW:
            case BUBBLE_TYPE_GREEN:
            case BUBBLE_TYPE_PURPLE:
            case BUBBLE_TYPE_RAINBOW:
                canBeConverted = true;
                break;
            default:
                canBeConverted = false;
                break;
        }
        return canBeConverted;
    }

    public BubbleInk(int row, int col, float size, int type, BubbleList bubbleList) {
        // Offsets the type from BUBBLE_TYPE_INK_RED onto TEX_BUBBLE_INK_RED, so ink types and ink
        // textures must share one order.
        super(row, col, size, type, ResLib.instance.getTextureRegin(type + TEX_BUBBLE_INK_RED - BUBBLE_TYPE_INK_RED), bubbleList);
    }

    @Override
    public void onBurstBubble(boolean isSoundOn) {
        super.onBurstBubble(isSoundOn);

        // Fades from the current alpha to 0 over 0.3 s; only after that is removal posted to the
        // update thread.
        final AlphaModifier m = new AlphaModifier(0.3f, getAlpha(), 0,
                new IShapeModifier.IShapeModifierListener() {
                    @Override
                    public void onModifierFinished(IModifier<IShape> pModifier, IShape pItem) {
                        BubblePop.instance.runOnUpdateThread(new Runnable() {
                            @Override
                            public void run() {
                                mBubbleList.removeBubble(BubbleInk.this);
                            }});
                    }
                });
        addShapeModifier(m);
        if (isSoundOn) {
            ResLib.instance.playSound(SOUND_BUBBLE_BURST);
        }
    }
}
