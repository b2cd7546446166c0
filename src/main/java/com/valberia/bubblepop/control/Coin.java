/*
 * Spinning coin icon made from the shared coin frames; it shows each frame for 100 ms and scales
 * with the global screen factor.
 */
package com.valberia.bubblepop.control;

import com.valberia.bubblepop.BubblePop;
import com.valberia.bubblepop.utils.ResConst;
import com.valberia.bubblepop.utils.ResLib;

import org.anddev.andengine.entity.sprite.AnimatedSprite;

public class Coin extends AnimatedSprite implements ResConst {
	private static final long ANIMATION_TIME = 100;
	private static final int COIN_WIDTH = 32;
	
	public Coin(float pX, float pY) {
		super(pX, pY, ResLib.instance.getSharedTextureRegin(TEX_COIN), 
				ResLib.instance.getVertexBuffer(COIN_WIDTH, COIN_WIDTH));
		
		this.animate(ANIMATION_TIME);
		
		// Scaling about the top-left corner keeps the coin anchored at (pX, pY) whatever the
		// factor is.
		this.setScaleCenter(0, 0);
		this.setScale(BubblePop.sScaleFactor);
	}
	
}
