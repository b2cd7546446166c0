// Stand-in for AndEngine (not the real engine): builds regions sized from the asset image's bounds.
package org.anddev.andengine.opengl.texture.region;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.source.ITextureSourceTranslator;
import org.anddev.andengine.util.StreamUtils;

public class TextureRegionFactory {
	private static String sAssetBasePath = "";
	private static ITextureSourceTranslator sTranslator;

	public static void setAssetBasePath(final String pAssetBasePath) {
		sAssetBasePath = pAssetBasePath;
	}

	public static void setTranslator(final ITextureSourceTranslator pTranslator) {
		sTranslator = pTranslator;
	}

	public static TextureRegion createFromAsset(final Texture pTexture, final Context pContext, final String pAssetPath, final int pTexturePositionX, final int pTexturePositionY) {
		// Only the image bounds are read and nothing is placed on pTexture, unlike AndEngine,
		// which also adds the asset as a source of the texture so it is uploaded with it.
		final int[] size = readImageSize(pContext, sAssetBasePath + pAssetPath);
		return new TextureRegion(pTexture, pTexturePositionX, pTexturePositionY, size[0], size[1]);
	}

	public static TiledTextureRegion createTiledFromAsset(final Texture pTexture, final Context pContext, final String pAssetPath, final int pTexturePositionX, final int pTexturePositionY, final int pTileColumns, final int pTileRows) {
		final int[] size = readImageSize(pContext, sAssetBasePath + pAssetPath);
		return new TiledTextureRegion(pTexture, pTexturePositionX, pTexturePositionY, size[0], size[1], pTileColumns, pTileRows);
	}

	public static TextureRegion extractFromTexture(final Texture pTexture, final int pTexturePositionX, final int pTexturePositionY, final int pWidth, final int pHeight) {
		return new TextureRegion(pTexture, pTexturePositionX, pTexturePositionY, pWidth, pHeight);
	}

	/**
	 * Width and height of the image, read through the translator. A missing, unreadable or
	 * undecodable asset is logged as an error (whatever the Debug level) and gives a 0x0 region, so
	 * loading goes on.
	 */
	private static int[] readImageSize(final Context pContext, final String pPath) {
		InputStream in = null;
		try {
			in = pContext.getAssets().open(pPath);
			if (sTranslator != null) {
				in = sTranslator.translate(in);
			}
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(in, null, options);
			if (options.outWidth > 0 && options.outHeight > 0) {
				return new int[] { options.outWidth, options.outHeight };
			}
			Log.e("AndEngine", "Texture asset '" + pPath + "' could not be decoded.");
		} catch (final IOException | UncheckedIOException e) {
			Log.e("AndEngine", "Texture asset '" + pPath + "' could not be read.", e);
		} finally {
			StreamUtils.closeStream(in);
		}
		return new int[] { 0, 0 };
	}
}
