// Stand-in for AndEngine (not the real engine): the texture-coordinate buffer of a tiled region (holds no GL data).
package org.anddev.andengine.opengl.texture.region.buffer;

public class TiledTextureRegionBuffer {
}
