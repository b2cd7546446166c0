// Stand-in for AndEngine (not the real engine): a GL buffer object, kept as data only.
package org.anddev.andengine.opengl.buffer;

public class BufferObject {
	protected final int mDrawType;
	protected boolean mLoadedToHardware = true;

	public BufferObject(final int pDrawType) {
		this.mDrawType = pDrawType;
	}

	public boolean isLoadedToHardware() {
		return this.mLoadedToHardware;
	}

	void setLoadedToHardware(final boolean pLoadedToHardware) {
		this.mLoadedToHardware = pLoadedToHardware;
	}
}
