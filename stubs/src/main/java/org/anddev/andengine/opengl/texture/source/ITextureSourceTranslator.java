// Stand-in for AndEngine (not the real engine): turns a raw asset stream into a decodable image stream.
package org.anddev.andengine.opengl.texture.source;

import java.io.InputStream;

public interface ITextureSourceTranslator {
	public InputStream translate(final InputStream pInputStream);
}
