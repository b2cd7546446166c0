// Stand-in for AndEngine (not the real engine): unloading only marks the buffer; nothing is on a GPU.
package org.anddev.andengine.opengl.buffer;

public class BufferObjectManager {
	private static final BufferObjectManager sActiveInstance = new BufferObjectManager();

	public static BufferObjectManager getActiveInstance() {
		return sActiveInstance;
	}

	public void unloadBufferObject(final BufferObject pBufferObject) {
		if (pBufferObject != null) {
			pBufferObject.setLoadedToHardware(false);
		}
	}
}
