package com.valberia.bubblepop.bubbles;

import com.valberia.bubblepop.utils.ResLib;

/**
 * steel ball shot, plays a metallic sound when shot.
 *
 */
public class ShotSteelBall extends Shot {

    public ShotSteelBall(float x, float y, float size, BubbleList bubbleList) {
        // Always type 7; onShot marks the shot fired before playing its sound.
        super(x, y, size, SHOT_STEAL_BALL, bubbleList);
    }

    @Override
    public void onShot() {
        super.onShot();
        ResLib.instance.playSound(SOUND_SHOT_STEEL_BALL);
    }
}
