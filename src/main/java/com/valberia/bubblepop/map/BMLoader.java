package com.valberia.bubblepop.map;

import android.content.Context;

import com.valberia.bubblepop.utils.ZipTexCompressor;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.anddev.andengine.entity.layer.tiled.tmx.TMXLayer;
import org.anddev.andengine.entity.layer.tiled.tmx.TMXProperties;
import org.anddev.andengine.entity.layer.tiled.tmx.TMXTile;
import org.anddev.andengine.entity.layer.tiled.tmx.TMXTileProperty;
import org.anddev.andengine.entity.layer.tiled.tmx.TMXTiledMap;
import org.anddev.andengine.entity.layer.tiled.tmx.util.exception.TMXLoadException;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Loads a compressed bubble map asset and parses it with BMParser into a BubbleMap.
 */
public class BMLoader {
    public interface ITMXTilePropertiesListener {
        public void onTMXTileWithPropertiesCreated(final TMXTiledMap pTMXTiledMap, final TMXLayer pTMXLayer, final TMXTile pTMXTile, final TMXProperties<TMXTileProperty> pTMXTileProperties);
    }

    public BubbleMap load(final Context pContext, final String pAssetPath) throws TMXLoadException {
    	BubbleMap bubbleMap = null;
    	// Both streams are closed when the load ends, whether it succeeds or fails.
    	try (final InputStream in = pContext.getAssets().open(pAssetPath);
    		// The asset is stored compressed, so the parser reads the stream from ZipTexCompressor
    		// rather than the raw asset.
    		final InputStream decompressedIn = ZipTexCompressor.getDecompressedStream(in)) {
    	
    		/* Create a new SAXParser. */
        final SAXParserFactory spf = SAXParserFactory.newInstance();
        spf.setNamespaceAware(true); // BMParser reads localName, which only a namespace-aware parser fills in
        final SAXParser sp = spf.newSAXParser();
        
        /* Create the XMLReader, in order to set a ContentHandler. */
        final XMLReader xr = sp.getXMLReader();
        /* Create a new ContentHandler and apply it to the XML-Reader */
        final BMParser tmxParser = new BMParser();
        // BMParser builds the map while SAX events arrive, so getMap is read only after parse
        // returns.
        xr.setContentHandler(tmxParser);
        
        
        /* Parse the xml-data from our file. */
        xr.parse(new InputSource(new BufferedInputStream(decompressedIn)));
        
        /* Get the map we've loaded. */
        bubbleMap = tmxParser.getMap();
    	} catch (final SAXException e) {
    	// SAX and I/O failures are both rethrown as TMXLoadException, so callers handle a single
    	// type.
    	throw new TMXLoadException(e);
    	} catch (final ParserConfigurationException e) {
    	} catch (final IOException e) {
    	throw new TMXLoadException(e);
    	}
    return bubbleMap;
    }
}
