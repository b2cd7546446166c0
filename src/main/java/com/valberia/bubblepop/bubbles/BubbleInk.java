package com.valberia.bubblepop.bubbles;

import com.valberia.bubblepop.BubblePop;
import com.valberia.bubblepop.utils.ResLib;

import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.modifier.AlphaModifier;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.util.modifier.IModifier;

public class BubbleInk extends Bubble {
    /**
     * True only when the color-translated type is 0 to 5; every other type is refused.
     */
    public static boolean isBubbleChangable(Bubble b) {
        boolean canBeConverted;
        switch (b.getColorTranslatedType()) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                canBeConverted = true;
                break;
            default:
                canBeConverted = false;
                break;
        }
        return canBeConverted;
    }

    public BubbleInk(int row, int col, float size, int type, BubbleList bubbleList) {
        // Texture index is type + 11, so type 0 uses texture 11.
        super(row, col, size, type, ResLib.instance.getTextureRegin(type + 27 - 16), bubbleList);
    }

    @Override
    public void onBurstBubble(boolean isSoundOn) {
        super.onBurstBubble(isSoundOn);

        // Same burst as the other special bubbles: fade to zero over 0.3 s, then the bubble leaves
        // the list on the update thread.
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
