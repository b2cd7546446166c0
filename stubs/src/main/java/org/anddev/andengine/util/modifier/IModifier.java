// Stand-in for AndEngine (not the real engine): something that changes an item over time.
package org.anddev.andengine.util.modifier;

public interface IModifier<T> {
	/** Advances by up to pSecondsElapsed; returns the seconds actually used (0 once finished). */
	public float onUpdate(final float pSecondsElapsed, final T pItem);

	public boolean isFinished();

	/** Rewinds to the start so the modifier can run (and notify) again. */
	public void reset();
}
