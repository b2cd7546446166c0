/*
 * Plain-colored bubble that picks its texture by offsetting its type from the red texture, which
 * needs texture ids in the same order as the color types, and reports an RGB triple for its color.
 */
package com.valberia.bubblepop.bubbles;

import com.valberia.bubblepop.utils.ResLib;

public class BubbleColorful extends Bubble{
	
	public static final float[] COLOR_DEF_RED = new float[]{0.9f, 0.55f, 0.69f};
	public static final float[] COLOR_DEF_BLUE = new float[]{0.39f, 0.73f, 0.88f};
	public static final float[] COLOR_DEF_YELLOW = new float[]{1.0f, 1.0f, 0.0f};
	public static final float[] COLOR_DEF_GREEN = new float[]{0.5f, 1.0f, 0.5f};
	public static final float[] COLOR_DEF_PURPLE = new float[]{0.38f, 0.3f, 0.62f};
	public static final float[] COLOR_DEF_WHITE = new float[]{1.0f, 1.0f, 1.0f};

	public BubbleColorful(int row, int col, float size, int type, BubbleList bubbleList) {
		super(row, col, size, type, ResLib.instance.getTextureRegin(type + TEX_BUBBLE_RED), bubbleList);
	}
	
	/**
	 * Switches on the raw type, so fill, ink and rainbow types fall back to white; the shared
	 * static array itself is returned, so writing into it changes the color for every caller.
	 */
	public float[] getColorDef(){
		float[] colorDef;
		switch(mType){
		case BUBBLE_TYPE_RED:
			colorDef = COLOR_DEF_RED;
			break;
		case BUBBLE_TYPE_BLUE:
			colorDef = COLOR_DEF_BLUE;
			break;
		case BUBBLE_TYPE_YELLOW:
			colorDef = COLOR_DEF_YELLOW;
			break;
		case BUBBLE_TYPE_GREEN:
			colorDef = COLOR_DEF_GREEN;
			break;
		case BUBBLE_TYPE_PURPLE:
			colorDef = COLOR_DEF_PURPLE;
			break;
		default:
			colorDef = COLOR_DEF_WHITE;
			break;
		}
		return colorDef;
	}
}
