/*
 * Holds one level's bubble grid and its tuning values: three score thresholds, special-shot and
 * colour probabilities, and a speed. The grid is sized once in the constructor, then filled in
 * row-major order by calling addBubble while hasNextBubbleToAdd is true; the other values are set
 * through plain setters and returned unchanged by the getters, with no range checks.
 */
package com.valberia.bubblepop.map;

public class BubbleMap {
    // ===========================================================
    // Constants
    // ===========================================================
    public static final String TAG_SCORE_THRESHOLD = "StarThreshold";
    public static final String TAG_BUBBLE_LAYER = "bubbles";
    public static final String TAG_SHOT_PROBABILITY = "ShotProbability";
    public static final String TAG_COLOR_PROBABILITY = "ColorProbability";
    public static final String TAG_SPEED = "Speed";
    
    /**
     * addBubble stores a tile ID of 0 as -1, this value.
     */
    public static final int BUBBLE_NONE = -1;

    // ===========================================================
    // Fields
    // ===========================================================

    private int mScoreThreshold1;
    private int mScoreThreshold2;
    private int mScoreThreshold3;
    
    /**
     * These three default to 0 unless set.
     */
    private int mProbabilityRainbow;
    private int mProbabilityBomb;
    private int mProbabilitySteelBall;
    
    /**
     * Each colour defaults to 20, so the five defaults add up to 100.
     */
    private int mProbabilityRed = 20;
    private int mProbabilityBlue = 20;
    private int mProbabilityYellow = 20;
    private int mProbabilityGreen = 20;
    private int mProbabilityPurple = 20;
    
    /**
     * Used when no speed property is set.
     */
    private float mSpeed = 1.0f;
     
    private final int mRowCount;
    private final int mColCount;
    /**
     * Fixed at rows times columns; the number of addBubble calls that fit the grid.
     */
    private final int mMaxBubbleCount;
    /**
     * Index of the next cell to fill, counted row by row.
     */
    private int mBubbleCounter;
    /**
     * Indexed [row][col]; cells not yet filled hold 0, not BUBBLE_NONE.
     */
    private final int[][] mBubbles;
    
    // ===========================================================
    // Constructors
    // ===========================================================
    public BubbleMap(final int pRowCount, final int pColCount) {
    	this.mRowCount = pRowCount;
    	this.mColCount = pColCount;
    	this.mMaxBubbleCount = this.mColCount * this.mRowCount;
    	this.mBubbleCounter = 0;
    	
    	// A row or column count of zero gives an empty grid and hasNextBubbleToAdd is false from
    	// the start.
    	this.mBubbles = new int[this.mRowCount][this.mColCount];
    }
    // ===========================================================
	// Getter & Setter
    // ===========================================================
    public void setScoreThreshold1(final int pScore) {
    	this.mScoreThreshold1 = pScore;
    }
    
    public int getScoreThreshold1() {
    	return this.mScoreThreshold1;
    }
    
    public void setScoreThreshold2(final int pScore) {
    	this.mScoreThreshold2 = pScore;
    }
    
    public int getScoreThreshold2() {
    	return this.mScoreThreshold2;
    }
    
    public void setScoreThreshold3(final int pScore) {
    	this.mScoreThreshold3 = pScore;
    }
    
    public int getScoreThreshold3() {
    	return this.mScoreThreshold3;
    }
    
    public int getRowCount() {
    	return this.mRowCount;
    }
    
    public void setProbabilityRainbow(final int pProbability) {
        this.mProbabilityRainbow = pProbability;
    }
   
    public int getProbabilityRainbow() {
    	return this.mProbabilityRainbow;
    }
    
    public void setProbabilityBomb(final int pProbability) {
    	this.mProbabilityBomb = pProbability;
    }
   
    public int getProbabilityBomb() {
    	return this.mProbabilityBomb;
    }
    
    public void setProbabilitySteelBall(final int pProbability) {
    	this.mProbabilitySteelBall = pProbability;
    }
   
    public int getProbabilitySteelBall() {
    	return this.mProbabilitySteelBall;
    }
    
    public void setProbabilityRed(final int pProbability) {
    	this.mProbabilityRed = pProbability;
    }
    
    public int getProbabilityRed() {
    	return this.mProbabilityRed;
    }
    
    public void setProbabilityBlue(final int pProbability) {
    	this.mProbabilityBlue = pProbability;
    }
    
    public int getProbabilityBlue() {
    	return this.mProbabilityBlue;
    }
    
    public void setProbabilityYellow(final int pProbability) {
    	this.mProbabilityYellow = pProbability;
    }
    
    public int getProbabilityYellow() {
    	return this.mProbabilityYellow;
    }
    
    public void setProbabilityGreen(final int pProbability) {
    	this.mProbabilityGreen = pProbability;
    }
    
    public int getProbabilityGreen() {
    	return this.mProbabilityGreen;
    }
    
    public void setProbabilityPurple(final int pProbability) {
    	this.mProbabilityPurple = pProbability;
    }
    
    public int getProbabilityPurple() {
    	return this.mProbabilityPurple;
    }
    
    public void setSpeed(float pSpeed) {
    	this.mSpeed = pSpeed;
    }
    
    public float getSpeed() {
    	return this.mSpeed;
    }
    
    public int getColCount() {
    	return this.mColCount;
    }
    
    public int getBubble(final int pRow, final int pCol) {
    	// Out-of-range indices throw ArrayIndexOutOfBoundsException.
    	return this.mBubbles[pRow][pCol];
    }
    
    public boolean hasNextBubbleToAdd() {
    	// False once every cell is filled, which ends the parser's read loop.
    	return this.mBubbleCounter < this.mMaxBubbleCount;
    }
    
    public void addBubble(final int pBubble) {
    	// Row-major placement: with 8 columns, counter 10 lands at row 1, column 2.
    	final int row = this.mBubbleCounter / this.mColCount;
    	final int col = this.mBubbleCounter % this.mColCount;
    	// The stored value is one less than the ID read, so ID 1 becomes 0 and ID 0 becomes
    	// BUBBLE_NONE.
    	this.mBubbles[row][col] = pBubble - 1;
    	// Calling addBubble after the grid is full makes row equal rowCount and throws
    	// ArrayIndexOutOfBoundsException.
    	this.mBubbleCounter++;
    }
}
