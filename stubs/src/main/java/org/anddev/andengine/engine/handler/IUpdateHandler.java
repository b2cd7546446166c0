// Stand-in for AndEngine (not the real engine): called by the engine on every update.
package org.anddev.andengine.engine.handler;

public interface IUpdateHandler {
	public void onUpdate(final float pSecondsElapsed);
}
