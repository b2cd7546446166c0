/*
 * Models one bubble of a hexagonal grid as an AndEngine sprite that knows its six neighbors and
 * resolves matches, falls and shockwaves through them. A shot or special effect enters through
 * onCheckBubbles, onBurstBubble, onBombExplored or onChainForceReaction. Matching flood-fills the
 * neighbor links under a mark bit, and burstBubble animates and then removes each hit bubble.
 * checkDropBubbles then searches what is left for regions cut off from the active top row and
 * drops them. Marks, the relation slot and the on-burst flag are per-bubble state shared by these
 * searches, and removal and scoring go back to the BubbleList once each animation ends.
 */
package com.valberia.bubblepop.bubbles;

import com.valberia.bubblepop.BubblePop;
import com.valberia.bubblepop.utils.ResConst;
import com.valberia.bubblepop.utils.ResLib;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.modifier.AlphaModifier;
import org.anddev.andengine.entity.shape.modifier.DelayModifier;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.entity.shape.modifier.MoveModifier;
import org.anddev.andengine.entity.shape.modifier.MoveYModifier;
import org.anddev.andengine.entity.shape.modifier.ParallelShapeModifier;
import org.anddev.andengine.entity.shape.modifier.SequenceShapeModifier;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.modifier.IModifier;

/**
 * Basic bubble class of game
 *
 */
public abstract class Bubble extends Sprite implements ResConst {
	
	/**
	 * Per-position stagger: the bubble at position n in a burst or drop list starts its animation
	 * n * 0.1 s after the first one.
	 */
	public static final float ANIMATION_TIME_DELAY_BUBBLE_BURST = 0.1f;

	//animation time for chain reaction
	private static final float ANIMATION_TIME_CHAIN_REACTION = 0.2f; 
	/**
	 * Length of a falling bubble's fade; the up-then-down move in dropBubble splits it into one
	 * third and two thirds.
	 */
	private static final float ANIMATION_TIME_BUBBLE_FADEOUT = 1.0f;
	
	/**
	 * Slot indices into mNeighbors; getNeighbors also writes them into each neighbor's relation,
	 * so onChainForceReaction can tell which slot a bubble was reached through.
	 */
	public static final int NEIGHBOR_COUNT = 6;
	public static final int PARENT_LEFT = 0;
	public static final int PARENT_RIGHT = 1;
	public static final int SIBLING_LEFT = 2;
	public static final int SIBLING_RIGHT = 3;
	public static final int CHILD_LEFT = 4;
	public static final int CHILD_RIGHT = 5;
	
	/**EACH MARK HAS ONE ONLY ONE BIT*/
	private static final int MASK_DEFAULT = 0x01 << 4;
	/**
	 * Set on each bubble taken into a color group so the flood fill never visits it twice; the
	 * drop search skips such bubbles as already removed.
	 */
	private static final int MASK_SAME_BUBBLE = 0x01 << 5;
	/**
	 * Set on every bubble the drop search visits, whether it falls or not, so a connected region
	 * is searched only once.
	 */
	private static final int MASK_CHECK_DROP_BUBBLE = 0x01 << 6;
	
	/**low bits hold the remaining chain reaction force*/
	private static final int MASK_REACTION = 0xF; 
	
	protected int mRow;
	protected int mCol;
	protected int mType;
	/**
	 * Grid rest position; the chain reaction moves out from and back to it, and score text is
	 * placed there.
	 */
	protected float mAnchorX = 0;
	protected float mAnchorY = 0;
	
	/**
	 * Bits 0 to 3 carry a chain reaction force, so forces must fit in 1 to 15; bits 4 to 6 hold
	 * the default, same-group and drop-checked marks, which are set and cleared independently, and
	 * only clearMark resets all of them.
	 */
	private int mMarkTag = 0;
	/**
	 * Slot this bubble held in the last neighbor query made by any adjacent bubble; every such
	 * query overwrites it.
	 */
	private int mRelation = 0;
	/**
	 * Set once a burst or drop animation starts; the drop searches treat such bubbles as gone.
	 */
	private boolean mIsOnBurst = false;
	
	/**
	 * Links are filled from outside through the setters and stay null where no bubble sits;
	 * onRemove clears the back links that neighbors hold.
	 */
	protected Bubble[] mNeighbors = new Bubble[NEIGHBOR_COUNT];
	protected BubbleList mBubbleList;
	
	public Bubble(int row, int col, float size, int type, TextureRegion textureRegion, BubbleList bubbleList) {
		// Odd rows shift right by half a bubble, and rows sit 6*sScaleFactor closer than a full
		// bubble so they interlock. For example, with size 55, scale 1, row 1 and col 2: x =
		// 27.5 + 110 = 137.5 and y = 1 * 49 = 49.
		super(size / 2 * (row % 2) + col * size, 
			  row * (BUBBLE_ROW_PADDING * BubblePop.sScaleFactor + size), 
			  size, size, textureRegion, ResLib.instance.getVertexBuffer(BUBBLE_TEX_LEN, BUBBLE_TEX_LEN));
		
		mRow = row;
		mCol = col;
		mBubbleList = bubbleList;
		mType = type;
		
		// Captured before any modifier moves the sprite, so later animations can always return to
		// the exact grid spot.
		mAnchorX = mX;
		mAnchorY = mY;
		
		// Standard alpha blending, so the AlphaModifier fades actually show.
		this.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		// Scaling from the top-left corner keeps mX and mY on the grid position, which getCenterX
		// and the appraise text placement rely on.
		setScaleCenter(0, 0);
		setScale(BubblePop.sScaleFactor);
	}
	
	public int getRow(){
		return mRow;
	}
	
	public int getCol(){
		return mCol;
	}
	
	public int getType(){
		return mType;
	}
	
	public float getCenterX(){
		return mX + getWidthScaled() / 2;
	}
	
	public float getCenterY(){
		return mY + getHeightScaled() / 2;
	}
	
	public float getAnchorX() {
		return mAnchorX;
	}

	public float getAnchorY() {
		return mAnchorY;
	}
	
	public void setParentLeft(Bubble bubble){
		mNeighbors[PARENT_LEFT] = bubble;
	}
	
	public Bubble getParentLeft(){
		return mNeighbors[PARENT_LEFT];
	}
	
	public void setParentRight(Bubble bubble){
		mNeighbors[PARENT_RIGHT] = bubble;
	}
	
	public Bubble getParentRight(){
		return mNeighbors[PARENT_RIGHT];
	}
	
	public void setSiblingLeft(Bubble bubble){
		mNeighbors[SIBLING_LEFT] = bubble;
	}
	
	public Bubble getSiblingLeft(){
		return mNeighbors[SIBLING_LEFT];
	}
	
	public void setSiblingRight(Bubble bubble){
		mNeighbors[SIBLING_RIGHT] = bubble;
	}
	
	public Bubble getSiblingRight(){
		return mNeighbors[SIBLING_RIGHT];
	}
	
	public void setChildLeft(Bubble bubble){
		mNeighbors[CHILD_LEFT] = bubble;
	}
	
	public Bubble getChildLeft(){
		return mNeighbors[CHILD_LEFT];
	}
	
	public void setChildRight(Bubble bubble){
		mNeighbors[CHILD_RIGHT] = bubble;
	}
	
	public Bubble getChildRight(){
		return mNeighbors[CHILD_RIGHT];
	}
	
	/**
	 * Besides collecting the non-null links in slot order, tags each neighbor with the slot it
	 * occupies here; callers that read getRelation depend on this side effect.
	 */
	public List<Bubble> getNeighbors(){
		List<Bubble> results = new ArrayList<Bubble>();
		for(int i = 0; i < NEIGHBOR_COUNT; i++){
			if(mNeighbors[i] != null){
				mNeighbors[i].setRelation(i);
				results.add(mNeighbors[i]);
			}
		}
		return results;
	}
	
	/**
	 * Returns the neighbors not marked with the given mask.
	 * 
	 * @param mask we will use mask as unique mark tag*/
	public List<Bubble> getUnmarkedNeighbors(int mask){
		List<Bubble> results = new ArrayList<Bubble>();
		for(int i = 0; i < NEIGHBOR_COUNT; i++){
			if(mNeighbors[i] != null && !mNeighbors[i].isMarked(mask)){
				mNeighbors[i].setRelation(i);
				results.add(mNeighbors[i]);
			}
		}
		return results;
	}
	
	public void mark(int mask){
		mMarkTag |= mask;
	}
	
	public void mark(){
		mark(MASK_DEFAULT);
	}
	
	public void unmark(int mask){
		mMarkTag &= ~mask;
	}
	
	public void unmark(){
		unmark(MASK_DEFAULT);
	}
	
	public void clearMark(){
		mMarkTag = 0;
	}
	
	/**
	 * True when any bit of mask is set; the highest mark bit is 1 << 6, so the positive test holds
	 * for every mask used here.
	 */
	public boolean isMarked(int mask){
		return (mMarkTag & mask) > 0;
	}
	
	public boolean isMarked(){
		return isMarked(MASK_DEFAULT);
	}
	
	/**
	 * With MASK_REACTION this returns the stored force, 0 to 15.
	 */
	public int getMarkTag(int mask){
		return mMarkTag & mask;
	}
	
	public int getRelation() {
		return mRelation;
	}
	
	public int setRelation(int relation) {
		return mRelation = relation;
	}
	
	public boolean isOnBurst(){
		return mIsOnBurst;
	}

	/**
	 * used for bubble class to overwrite
	 * 
	 * @param shot the colliding shot*/
	public void onCollide(Shot shot){}
	
	/**
	 * Bursts this bubble alone at full base score, then drops whatever it held up; the drop search
	 * gets a list holding only this bubble, marked as same-group so it counts as removed.
	 */
	public void onBurstBubble(boolean isSoundOn){
		List<Bubble> sameBubbles = new ArrayList<Bubble>();
		mark(MASK_SAME_BUBBLE);
		sameBubbles.add(this); 
		
		/**remove the bubble*/
		burstBubble(0, getBubbleBaseScore(), isSoundOn);
		
		/**check drop bubble*/
		List<Bubble> dropBubbles = checkDropBubbles(sameBubbles, isSoundOn);
		
		if(dropBubbles != null){
			showBubbleAppraiseText(dropBubbles, false);
		}
	}
	
	/**
	 * Removal with zero score and no drop check, so bubbles it held up stay in place.
	 */
	public final void onBurstBubbleOnly(){
		/**remove the bubble*/
		burstBubble(0, 0, true);
	}
	
	/**
	 * Runs after a shot lands on this bubble: checkSameBubbles bursts a group of three or more,
	 * then the drop search starts from that group, and the appraise text counts burst and dropped
	 * bubbles together. When no group forms, the text call gets an empty list and does nothing.
	 */
	public boolean onCheckBubbles(boolean isShotBounced){
		List<Bubble> dropBubbles = null;
		List<Bubble> allBubbles = new ArrayList<Bubble>();
		List<Bubble> sameBubbles = checkSameBubbles();
		if(sameBubbles != null){
			allBubbles.addAll(sameBubbles);
			dropBubbles = checkDropBubbles(sameBubbles, true);
		}
		if(dropBubbles != null){
			allBubbles.addAll(dropBubbles);
		}
		showBubbleAppraiseText(allBubbles, isShotBounced);
		// True only when a group of three or more was burst.
		return sameBubbles != null;
	}
	
	/**
	 * Bursts every listed bubble except one carrying both the same-group and drop-checked marks,
	 * delaying each by its list index, then drops the regions left hanging; none of it plays
	 * sound.
	 */
	public void onBombExplored(List<Bubble> bubbles){
		int scoreOrder = 0;
		for(int i = 0; i < bubbles.size(); i++){
			Bubble b = bubbles.get(i);
			if(!b.isMarked(MASK_SAME_BUBBLE) || !b.isMarked(MASK_CHECK_DROP_BUBBLE)){
				// Score multiplier shared by all burst paths: with base 100, the first three
				// scoring bubbles get 100 each and scoreOrder reaches 3, then the fourth gets 200
				// and the fifth 300; zero-score bubbles do not advance it.
				int score = b.getBubbleBaseScore() * (scoreOrder > 2 ? (scoreOrder - 1) : 1);
				if(score > 0) scoreOrder += 1;
				b.burstBubble(i, score, false);
			}
		}
		
		List<Bubble> dropBubbles = checkDropBubbles(bubbles, false);
		if(dropBubbles != null){
			showBubbleAppraiseText(dropBubbles, false);
		}
	}
	
	/**
	 * Shows text only for more than five bubbles. The row range starts from the active bottom and
	 * top rows and the column range from 8 and 0, and each bubble widens them. The text row is
	 * weighted three to one toward maxRow, so rows 2 to 6 give (18 + 2) / 4 = 5; x and y repeat
	 * the constructor's grid formula with scaled sizes.
	 */
	private void showBubbleAppraiseText(List<Bubble> bubbles, boolean isShotBounced){
		if(bubbles.size() > 5){
			int minRow = mBubbleList.getActiveBottomRow();
			int maxRow = mBubbleList.getActiveTopRow();
			int minCol = 8;
			int maxCol = 0;
			for(int i = 0; i < bubbles.size(); i++){
				Bubble b = bubbles.get(i);
				if(b.getRow() < minRow) minRow = b.getRow();
				if(b.getRow() > maxRow) maxRow = b.getRow();
				if(b.getCol() < minCol) minCol = b.getCol();
				if(b.getCol() > maxCol) maxCol = b.getCol();
			}
			
			int meanRow = (3 * maxRow + minRow) / 4;
			int meanCol = (minCol + maxCol) / 2;
			float x = getWidthScaled() * meanCol + getWidthScaled() / 2 * (meanRow % 2);
			float y = meanRow * (getHeightScaled() + BUBBLE_ROW_PADDING * BubblePop.sScaleFactor);
			
			if(isShotBounced){
				mBubbleList.showGreatShotText(x, y, bubbles.size());
			} else {
				mBubbleList.showScoreAppraiseText(x, y, bubbles.size());
			}
		}
	}
	
	/**
	 * Finds the group this bubble belongs to and bursts it when it has three or more members,
	 * returning the group, or null otherwise.
	 */
	private List<Bubble> checkSameBubbles(){
		List<Bubble> sameBubbles = new ArrayList<Bubble>();
		// type 5 matches any color
		if(mType == BUBBLE_TYPE_RAINBOW){
			sameBubbles.add(this);
			mark(MASK_SAME_BUBBLE);
			List<Bubble> neighbors = getNeighbors();
			
			// Each color from 0 up to the rainbow type is tried on the neighbors in turn; a color
			// is kept only if its fill reaches two bubbles, which with this rainbow makes three.
			// Rejected bubbles are unmarked so a later color pass can still reach them, and
			// rainbow neighbors are always kept.
			List<Bubble> subSameBubbles = new ArrayList<Bubble>();
			for(int color = 0; color <= BUBBLE_TYPE_RAINBOW; color++){
				subSameBubbles.clear();
				for(int i = 0; i < neighbors.size(); i++){
					Bubble b = neighbors.get(i);
					if(!b.isMarked(MASK_SAME_BUBBLE) && b.getColorTranslatedType() == color){
						b.checkSameBubbles(subSameBubbles, color);
					}
				}
				
				if(subSameBubbles.size() >= 2 || color == BUBBLE_TYPE_RAINBOW){
					sameBubbles.addAll(subSameBubbles);
				} else {
					for(int i = 0; i < subSameBubbles.size(); i++){
						subSameBubbles.get(i).unmark(MASK_SAME_BUBBLE);
					}
				}
			}
		} else {
			// Other types flood-fill from their own raw type value.
			checkSameBubbles(sameBubbles, mType);
		}
		
		// Each member is burst with its list index as delay order, so the group pops in discovery
		// order.
		if(sameBubbles.size() >= 3){
			int scoreOrder = 0;
			for(int i = 0; i < sameBubbles.size(); i++){
				Bubble b = sameBubbles.get(i);
				int score = b.getBubbleBaseScore() * (scoreOrder > 2 ? (scoreOrder - 1) : 1);
				if(score > 0) scoreOrder += 1;
				b.burstBubble(i, score, true);
			}
			return sameBubbles;
		}
		
		return null;
	}
	
	public boolean isColorEqualTo(Bubble bubble){
		return getColorTranslatedType() == bubble.getColorTranslatedType();
	}
	
	/**
	 * Maps fill and ink variants onto the plain color range by offset, so the third fill type
	 * becomes the third plain color; this relies on all three ranges listing colors in the same
	 * order. Other types come back unchanged.
	 */
	public int getColorTranslatedType(){
		if(mType >= BUBBLE_TYPE_RED && mType <= BUBBLE_TYPE_PURPLE){
			return mType;
		} else if(mType >= BUBBLE_TYPE_FILL_RED && mType <= BUBBLE_TYPE_FILL_PURPLE){
			return mType - BUBBLE_TYPE_FILL_RED + BUBBLE_TYPE_RED;
		} else if(mType >= BUBBLE_TYPE_INK_RED && mType <= BUBBLE_TYPE_INK_PURPLE){
			return mType - BUBBLE_TYPE_INK_RED + BUBBLE_TYPE_RED;
		} else {
			return mType;	
		}
	}
	
	/**
	 * 100 for the plain, fill and ink colors and the rainbow, 0 for any other type; zero-score
	 * bubbles also show no score text.
	 */
	public int getBubbleBaseScore(){
		int baseScore = 0;
		switch(mType){
		case BUBBLE_TYPE_RED:
		case BUBBLE_TYPE_BLUE:
		case BUBBLE_TYPE_YELLOW:
		case BUBBLE_TYPE_GREEN:
		case BUBBLE_TYPE_PURPLE:
		case BUBBLE_TYPE_RAINBOW:
		case BUBBLE_TYPE_FILL_RED:
		case BUBBLE_TYPE_FILL_BLUE:
		case BUBBLE_TYPE_FILL_YELLOW:
		case BUBBLE_TYPE_FILL_GREEN:
		case BUBBLE_TYPE_FILL_PURPLE:
		case BUBBLE_TYPE_INK_RED:
		case BUBBLE_TYPE_INK_BLUE:
		case BUBBLE_TYPE_INK_YELLOW:
		case BUBBLE_TYPE_INK_GREEN:
	    case BUBBLE_TYPE_INK_PURPLE:
	    	baseScore = 100;
	    	break;
		}
		return baseScore;
	}
	
	/**
	 * Pop animation: wait order * 0.1 s, fade out over 0.2 s, then remove. The score rides in the
	 * z-index until the fade ends, where the callback reads it back; order 4 starts fading at 0.4
	 * s and is removed after 0.6 s.
	 */
	private void burstBubble(final int order, final int score, final boolean isSoundOn){
		// Heart bubbles notify the list first, before any animation runs.
		if(mType == BUBBLE_TYPE_HEART){
			mBubbleList.OnHeartBubbleBursted(this);
		} 
		
		// Set before the animation so drop searches in the same call already skip this bubble.
		mIsOnBurst = true;
		setZIndex(score);
		SequenceShapeModifier seqMod = new SequenceShapeModifier(
				new IShapeModifier.IShapeModifierListener() {
					@Override
					public void onModifierFinished(IModifier<IShape> pModifier, IShape pItem) {
						// Removal, score text and the destroyed effect are posted to the engine's
						// update thread rather than run inside the modifier callback.
						BubblePop.instance.runOnUpdateThread(new Runnable() {
							
							@Override
							public void run() {
								mBubbleList.removeBubble(Bubble.this);
								int score = Bubble.this.getZIndex();
								if(score > 0){
									mBubbleList.addScoreText(getAnchorX(), getAnchorY(), score, 1f);
								}
								mBubbleList.addBubbleDestroyedEffect(Bubble.this);
							}
						});
					}
				}, 
				new DelayModifier(order * ANIMATION_TIME_DELAY_BUBBLE_BURST),
				new AlphaModifier(ANIMATION_TIME_CHAIN_REACTION, getAlpha(), 0));
		
		addShapeModifier(seqMod);
		
		if(isSoundOn){
			// Sound gets its own delay of the same length, so it plays when the fade begins, not
			// when it ends.
			addShapeModifier(new DelayModifier(order * ANIMATION_TIME_DELAY_BUBBLE_BURST, new IShapeModifier.IShapeModifierListener() {
				@Override
				public void onModifierFinished(IModifier<IShape> pModifier, IShape pItem) {
					ResLib.instance.playSound(SOUND_BUBBLE_BURST);
				}
			}));
		}
	}
	
	/**
	 * Depth-first flood fill: adds and marks this bubble, then recurses into each unmarked
	 * neighbor on or below the active top row whose translated color equals initialType or that is
	 * a rainbow; any type outside the color set stops the fill.
	 */
	private void checkSameBubbles(List<Bubble> sameBubbles, int initialType){
		sameBubbles.add(this);
		mark(MASK_SAME_BUBBLE);
		List<Bubble> neighbors = getNeighbors();
		for(int i = 0; i < neighbors.size(); i++){
			Bubble bubble = neighbors.get(i);
			if(!(bubble.getRow() < mBubbleList.getActiveTopRow() || bubble.isMarked(MASK_SAME_BUBBLE))){
				if(bubble.isColorfulBubble()){
					if(bubble.getColorTranslatedType() == initialType || bubble.getType() == BUBBLE_TYPE_RAINBOW){
						bubble.checkSameBubbles(sameBubbles, initialType);
					}
				}
			}
		}
	}
	
	private boolean isColorfulBubble(){
		boolean isColorfulBubble = false;
		switch(mType){
		case BUBBLE_TYPE_RED:
		case BUBBLE_TYPE_BLUE:
		case BUBBLE_TYPE_YELLOW:
		case BUBBLE_TYPE_GREEN:
		case BUBBLE_TYPE_PURPLE:
		case BUBBLE_TYPE_RAINBOW:
		case BUBBLE_TYPE_FILL_RED:
		case BUBBLE_TYPE_FILL_BLUE:
		case BUBBLE_TYPE_FILL_YELLOW:
		case BUBBLE_TYPE_FILL_GREEN:
		case BUBBLE_TYPE_FILL_PURPLE:
		case BUBBLE_TYPE_INK_RED:
		case BUBBLE_TYPE_INK_BLUE:
		case BUBBLE_TYPE_INK_YELLOW:
	    case BUBBLE_TYPE_INK_GREEN:
	    case BUBBLE_TYPE_INK_PURPLE:
	    	isColorfulBubble = true;
	    	break;
		}
		return isColorfulBubble;
	}
	
	/**
	 * For each neighbor of the removed group that is not bursting, checked or in the group,
	 * collects the region reachable from it; the region falls only if the recursive search returns
	 * true. The checked mark persists across neighbors, so a region reached twice is searched
	 * once. Fallers drop in collection order with the shared score multiplier; returns null when
	 * nothing falls.
	 */
	private List<Bubble> checkDropBubbles(List<Bubble> sameBubbles, final boolean isSoundOn){
		List<Bubble> dropBubbles = new ArrayList<Bubble>();
		List<Bubble> allDropBubbles = new ArrayList<Bubble>();
		for(int i = 0; i < sameBubbles.size(); i++){
			Bubble bubble = sameBubbles.get(i);
			List<Bubble> neighbors = bubble.getNeighbors();
			for(int j = 0; j < neighbors.size(); j++){
				Bubble neighbor = neighbors.get(j);
				// Cleared per neighbor so a region that stays attached adds none of its bubbles.
				dropBubbles.clear();
				if(!neighbor.isOnBurst() && !neighbor.isMarked(MASK_CHECK_DROP_BUBBLE) && !neighbor.isMarked(MASK_SAME_BUBBLE) && checkDropBubbles(neighbor, dropBubbles)){
					allDropBubbles.addAll(dropBubbles);
				}
			}
		}
		
		int scoreOrder = 0;
		for(int i = 0; i < allDropBubbles.size(); i++){
			Bubble b = allDropBubbles.get(i);
			int score = b.getBubbleBaseScore() * (scoreOrder > 2 ? (scoreOrder - 1) : 1);
			if(score > 0) scoreOrder += 1;
			b.dropBubble(i, score, isSoundOn);
		}
		
		return allDropBubbles.size() > 0 ? allDropBubbles : null;
	}
	
	/**
	 * After order * 0.1 s the bubble fades over 1 s while rising 0.3 of its height in the first
	 * third and sinking to 0.3 below its start in the rest; with height 55 that is 16.5 up, then
	 * 16.5 below. No destroyed effect is added, unlike a burst.
	 */
	private void dropBubble(final int order, final int score, final boolean isSoundOn){
		mIsOnBurst = true;
		setZIndex(score);
		SequenceShapeModifier seqMod = new SequenceShapeModifier(
				new IShapeModifier.IShapeModifierListener() {
					@Override
					public void onModifierFinished(IModifier<IShape> pModifier, IShape pItem) {
						BubblePop.instance.runOnUpdateThread(new Runnable() {
							
							@Override
							public void run() {
								mBubbleList.removeBubble(Bubble.this);
							}
						});
					}
				}, 
				new DelayModifier(ANIMATION_TIME_DELAY_BUBBLE_BURST * order),
				new ParallelShapeModifier(
				new AlphaModifier(ANIMATION_TIME_BUBBLE_FADEOUT, getAlpha(), 0),
				new SequenceShapeModifier(
					new MoveYModifier(ANIMATION_TIME_BUBBLE_FADEOUT / 3, getY(), getY() - getHeightScaled() * 0.3f),
					new MoveYModifier(2 * ANIMATION_TIME_BUBBLE_FADEOUT / 3, getY() - getHeightScaled() * 0.3f, getY() + getHeightScaled() * 0.3f)
			)));
		
		addShapeModifier(seqMod);
		
		// Sound and score text come when the fall starts, whereas a burst shows its score only
		// after the fade.
		addShapeModifier(new DelayModifier(order * ANIMATION_TIME_DELAY_BUBBLE_BURST, new IShapeModifier.IShapeModifierListener() {
			@Override
			public void onModifierFinished(IModifier<IShape> pModifier, IShape pItem) {
				if(isSoundOn){
					ResLib.instance.playSound(SOUND_BUBBLE_BURST);
				}
				int score = Bubble.this.getZIndex();
				if(score > 0){
					mBubbleList.addScoreText(getAnchorX(), getAnchorY(), score, 1f);
				}
			}
		}));
	}
	
	/**
	 * Marks and collects the region connected to bubble, skipping bubbles already bursting,
	 * checked or in the group. Reaching a bubble on or above the active top row returns false,
	 * meaning the region is anchored; the loop keeps going after a false so the whole region still
	 * gets marked and is not searched again from another side.
	 */
	private boolean checkDropBubbles(Bubble bubble, List<Bubble> dropBubbles){
		bubble.mark(MASK_CHECK_DROP_BUBBLE);
		if(!bubble.isMarked(MASK_SAME_BUBBLE)){
			dropBubbles.add(bubble);
		}
		if(bubble.getRow() > mBubbleList.getActiveTopRow()){
			List<Bubble> neighbors = bubble.getNeighbors();
			boolean result = true;
			for(int i = 0; i < neighbors.size(); i++){
				Bubble neighbor = neighbors.get(i);
				if(!neighbor.isOnBurst() && !neighbor.isMarked(MASK_CHECK_DROP_BUBBLE) && !neighbor.isMarked(MASK_SAME_BUBBLE)){
					if(!checkDropBubbles(neighbor, dropBubbles)){
						result = false;
					}
				}
			}
			return result;
		}
		
		return false;
	}
	
	/**
	 * Clears only the back links that still point to this bubble, each in the opposite slot of its
	 * neighbor; this bubble's own links stay as they were.
	 */
	public void onRemove(){
		if(mNeighbors[PARENT_LEFT] != null){
			if(mNeighbors[PARENT_LEFT].getChildRight() == this) {
				mNeighbors[PARENT_LEFT].setChildRight(null);
			}
		}
		if(mNeighbors[PARENT_RIGHT] != null){
			if(mNeighbors[PARENT_RIGHT].getChildLeft() == this){
				mNeighbors[PARENT_RIGHT].setChildLeft(null);
			}
		}
		if(mNeighbors[SIBLING_LEFT] != null){
			if(mNeighbors[SIBLING_LEFT].getSiblingRight() == this){
				mNeighbors[SIBLING_LEFT].setSiblingRight(null);
			}
		}
		if(mNeighbors[SIBLING_RIGHT] != null){
			if(mNeighbors[SIBLING_RIGHT].getSiblingLeft() == this){
				mNeighbors[SIBLING_RIGHT].setSiblingLeft(null);
			}
		}
		if(mNeighbors[CHILD_LEFT] != null){
			if(mNeighbors[CHILD_LEFT].getParentRight() == this){
				mNeighbors[CHILD_LEFT].setParentRight(null);
			}
		}
		if(mNeighbors[CHILD_RIGHT] != null){
			if(mNeighbors[CHILD_RIGHT].getParentLeft() == this){
				mNeighbors[CHILD_RIGHT].setParentLeft(null);
			}
		}
	}
	
	/**
	 * Breadth-first ripple: this bubble and its direct neighbors get range as their force, and
	 * each further ring gets one less, down to 1. Each reached bubble moves along the direction of
	 * the slot it was found in, reversed when isCentripetal, then springs back. range must fit the
	 * four low bits or it sets other marks; force marks are not cleared here.
	 */
	public void onChainForceReaction(int range, boolean isCentripetal){
		mark(range);
		
		Queue<Bubble> bubbleQueue = new LinkedList<Bubble>();
		List<Bubble> neighbors = getUnmarkedNeighbors(MASK_REACTION);
		for(int i = 0; i < neighbors.size(); i++){
			Bubble bubble = neighbors.get(i);
			bubble.mark(range);
			bubbleQueue.offer(bubble);
		}
		
		while(!bubbleQueue.isEmpty()){
			Bubble bubble = bubbleQueue.poll();
			// Force comes from this bubble's low mark bits, set when it was queued.
			int force = bubble.getMarkTag(MASK_REACTION);
			float vectorX = -1;
			float vectorY = 0;
			// Relation was set by the getUnmarkedNeighbors call that queued this bubble, so the
			// push follows the slot it holds in that bubble.
			switch(bubble.getRelation()){
			case Bubble.PARENT_LEFT:
				vectorX = -1;
				vectorY = -1;
				break;
			case Bubble.PARENT_RIGHT:
				vectorX = 1;
				vectorY = -1;
				break;
			case Bubble.SIBLING_LEFT:
				vectorX = -1;
				vectorY = 0;
				break;
			case Bubble.SIBLING_RIGHT:
				vectorX = 1;
				vectorY = 0;
				break;
			case Bubble.CHILD_LEFT:
				vectorX = -1;
				vectorY = 1;
				break;
			case Bubble.CHILD_RIGHT:
				vectorX = 1;
				vectorY = 1;
				break;
			}
			
			float length = (float) Math.sqrt(vectorX * vectorX + vectorY * vectorY);
			vectorX /= ((isCentripetal ? -1 : 1) * length);
			vectorY /= ((isCentripetal ? -1 : 1) * length);
			// The offset uses this bubble's width and the target's force: width 55 and force 3
			// give 8.25, which a diagonal move splits into about 5.83 on each axis.
			float moveOffset = getWidthScaled() * 0.05f * force;
			
			float targetX = bubble.getAnchorX() + vectorX * moveOffset;
			float targetY = bubble.getAnchorY() + vectorY * moveOffset;
			SequenceShapeModifier seqMod = new SequenceShapeModifier(
					new MoveModifier(ANIMATION_TIME_CHAIN_REACTION, bubble.getAnchorX(), targetX, bubble.getAnchorY(), targetY),
					new MoveModifier(ANIMATION_TIME_CHAIN_REACTION, targetX, bubble.getAnchorX(), targetY, bubble.getAnchorY()));
			bubble.addShapeModifier(seqMod);
			
			// Neighbors are marked before they are queued, so each bubble is moved at most once
			// per reaction.
			if(force > 1){
				List<Bubble> ngs = bubble.getUnmarkedNeighbors(MASK_REACTION);
				for(int i = 0; i < ngs.size(); i++){
					Bubble b = ngs.get(i);
					b.mark(force - 1);
					bubbleQueue.offer(b);
				}
			}
		}
	}
}
