// Stand-in for AndEngine (not the real engine): type name only (the game never builds TMX maps).
package org.anddev.andengine.entity.layer.tiled.tmx;

public class TMXLayer {
}
