// Stand-in for AndEngine (not the real engine): tag and attribute names of the TMX map format.
package org.anddev.andengine.entity.layer.tiled.tmx.util.constants;

public interface TMXConstants {
	public static final String TAG_MAP = "map";
	public static final String TAG_TILESET = "tileset";
	public static final String TAG_IMAGE = "image";
	public static final String TAG_TILE = "tile";
	public static final String TAG_PROPERTIES = "properties";
	public static final String TAG_PROPERTY = "property";
	public static final String TAG_LAYER = "layer";
	public static final String TAG_DATA = "data";
	public static final String TAG_DATA_ATTRIBUTE_ENCODING = "encoding";
	public static final String TAG_DATA_ATTRIBUTE_ENCODING_VALUE_BASE64 = "base64";
	public static final String TAG_DATA_ATTRIBUTE_COMPRESSION = "compression";
	public static final String TAG_DATA_ATTRIBUTE_COMPRESSION_VALUE_GZIP = "gzip";
	public static final String TAG_OBJECTGROUP = "objectgroup";
	public static final String TAG_OBJECT = "object";
}
