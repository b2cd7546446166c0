/*
 * Shows a prefixed, comma-grouped score that counts toward the real total over time instead of
 * jumping. addScore raises the real score at once and sets a per-second rate. onManagedUpdate then
 * steps the shown value toward the total each frame and clamps it on arrival. setScore and reset
 * change the value without animation.
 */
package com.valberia.bubblepop.font;

public class ScoreText extends TexText {
	private static final int MILLION = 1000000;
	private static final int THOUSAND = 1000;
	private static final float DEFAULT_ANIMATION_TIME = 1f;
	/**
	 * The real total; mScoreShown is what is currently displayed, and mScorePendingShow is the gap
	 * still to be counted.
	 */
	private int mScore = 0;
	private int mScoreShown = 0;
	private int mScorePendingShow = 0;
	private int mScoreShowPerSecond = 0;
	private float mAnimationTime;
	private String mPrefix;

	public ScoreText(TexFont texFont, String prefix, float animationTime) {
		super(texFont, prefix + "0");
		this.mPrefix = prefix;
		this.mAnimationTime = animationTime;
	}

	public ScoreText(TexFont texFont, String prefix) {
		this(texFont, prefix, DEFAULT_ANIMATION_TIME);
	}
	
	public ScoreText(TexFont texFont) {
		this(texFont, "", DEFAULT_ANIMATION_TIME);
	}

	public int getScore() {
		return mScore;
	}

	public void setScore(int score) {
		mScore = score;
		mScoreShown = score;
		mScorePendingShow = 0;
		mScoreShowPerSecond = 0;
		setScoreText(mScoreShown);
	}
	
	public void addScore(int score) {
		mScore += score;
		mScorePendingShow += score;
		// The rate is recomputed from the whole remaining gap, so every pending amount drains in
		// about mAnimationTime. For example, a pending 500 with a time of 1 s gives 500 per
		// second.
		mScoreShowPerSecond = (int)(mScorePendingShow / mAnimationTime);
	}
	
	public void setAnimationTime(float time) {
		this.mAnimationTime = time;
	}

	@Override
	public void reset() {
		mScore = 0;
		mScoreShown = 0;
		mScorePendingShow = 0;
		mScoreShowPerSecond = 0;
		setText(mPrefix + "0");
	}
	
	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if(mScorePendingShow != 0) {
			//Update score.
			int scoreAdded = (int)(mScoreShowPerSecond * pSecondsElapsed);
			// Slow rates truncate to 0 on short frames (for example 30 per second over 0.016 s
			// gives 0.48, which becomes 0), so a step of ±1 keeps the count moving.
			if(scoreAdded == 0) {
				if(mScorePendingShow > 0) {
					scoreAdded = 1;
				} else {
					scoreAdded = -1;
				}
			}
			mScoreShown += scoreAdded;
			mScorePendingShow -= scoreAdded;
			// Clamps so a large step never goes past the real score, counting up or down.
			if(scoreAdded > 0 ? mScoreShown >= mScore : mScoreShown <= mScore) {
				mScoreShown = mScore;
				mScorePendingShow = 0;
				mScoreShowPerSecond = 0;
			}
			setScoreText(mScoreShown);
		}
	}
	
	/**
	 * Splits the score into millions, thousands and a remainder, and zero-pads a group only when a
	 * higher group precedes it. For example, 1002005 gives "1,002,005", and 12345 gives "12,345".
	 */
	private void setScoreText(int score) {
		int millionPart = score / MILLION;
		int scoreSmall = score - millionPart * MILLION;
		int thousandPart = scoreSmall / THOUSAND;
		scoreSmall = scoreSmall - thousandPart * THOUSAND;
		String scoreStr = "";
		if (millionPart > 0) {
			scoreStr = String.format("%d,", millionPart);
		}
		if (thousandPart > 0 || millionPart > 0) {
			if (millionPart > 0) {
				// Taking the last 4 characters of "00" + digits + "," keeps three digits,
				// zero-padded, plus the comma.
				String thousandStr = String.format("00%d,", thousandPart);
				scoreStr += thousandStr.substring(thousandStr.length() - 4);
			} else {
				scoreStr += String.format("%d,", thousandPart);
			}
		}
		if (millionPart > 0 || thousandPart > 0) {
			String smallStr = String.format("00%d", scoreSmall);
			scoreStr += smallStr.substring(smallStr.length() - 3);
		} else {
			scoreStr += String.format("%d", scoreSmall);
		}
		setText(mPrefix + scoreStr);
	}
}
