/*
 * Builds a BubbleMap from tile-map XML as a SAX content handler. The map element sets the grid
 * size, the map's comma-separated properties fill in score thresholds, shot and colour
 * probabilities and speed, and the data of the layer named by BubbleMap.TAG_BUBBLE_LAYER is
 * decoded into tile IDs that fill the grid. Boolean flags record which elements are open, because
 * SAX reports start and end tags as separate calls and property and data handling depend on that
 * context. The map element must come before any property or data, since those steps write into the
 * map it creates; getMap returns null until then.
 */
package com.valberia.bubblepop.map;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.anddev.andengine.entity.layer.tiled.tmx.util.constants.TMXConstants;
import org.anddev.andengine.entity.layer.tiled.tmx.util.exception.TMXParseException;
import org.anddev.andengine.util.Base64InputStream;
import org.anddev.andengine.util.Debug;
import org.anddev.andengine.util.SAXUtils;
import org.anddev.andengine.util.StreamUtils;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Implementing TMXConstants lets the TAG_* names and data attribute constants be used unqualified.
 */
public class BMParser extends DefaultHandler implements TMXConstants {

    // ===========================================================
    // Fields
    // ===========================================================

    private BubbleMap mMap;

    /**
     * True between the map start and end tags, so only properties inside the map are applied to
     * it.
     */
    private boolean mInMap;
    /**
     * Set only for the layer whose name matches BubbleMap.TAG_BUBBLE_LAYER, so data of any other
     * layer is parsed but discarded.
     */
    private boolean mInLayer;
    private boolean mInProperties;
    private boolean mInProperty;
    private boolean mInImage;

    /**
     * Read from the data start tag and used at its end tag; either is null when the attribute is
     * absent.
     */
    private String mDataEncoding;
    private String mDataCompression;

    /**
     * Collects text since the previous end tag; endElement empties it after every end tag, so at
     * the data end tag it holds that element's payload plus any leading whitespace.
     */
    private final StringBuilder mStringBuilder = new StringBuilder();

    // ===========================================================
    // Getter & Setter
    // ===========================================================

    public BubbleMap getMap() {
        return mMap;
    }

    // ===========================================================
    // Methods for/from SuperClass/Interfaces
    // ===========================================================

    @Override
    public void startElement(final String pUri, final String pLocalName, final String pQualifiedName, final Attributes pAttributes) throws SAXException {
        if (pLocalName.equals(TAG_MAP)) {
            this.mInMap = true;
            /* Retrieve the properties from the <map> - Node. */
            final int rows = SAXUtils.getIntAttributeOrThrow(pAttributes, "height");
            final int cols = SAXUtils.getIntAttributeOrThrow(pAttributes, "width");
            // Height gives rows and width gives columns, so height 12 and width 8 make a 12 by 8
            // grid expecting 96 tile IDs.
            this.mMap = new BubbleMap(rows, cols);
            
        } else if (pLocalName.equals(TAG_TILESET)) {
        } else if (pLocalName.equals(TAG_IMAGE)) {
        } else if (pLocalName.equals(TAG_TILE)) {
        } else if (pLocalName.equals(TAG_PROPERTIES)) {
            this.mInProperties = true;
        } else if (this.mInProperties && pLocalName.equals(TAG_PROPERTY)) {
            this.mInProperty = true;
            if (this.mInMap) {
              final String name = pAttributes.getValue("", "name");

              // Property names not matched below are ignored.
              if (name.equals(BubbleMap.TAG_SCORE_THRESHOLD)) {
            	final String value = pAttributes.getValue("", "value");
              	// Expects exactly three comma-separated integers, such as "1000,2000,3000";
              	// Integer.parseInt does not trim, so "1000, 2000" throws NumberFormatException.
              	final String[] values = value.split(",");
              	if (values.length != 3) {
              		throw new TMXParseException("Unexpected property format!");
              	}
              	final int threshold1 = Integer.parseInt(values[0]);
              	final int threshold2 = Integer.parseInt(values[1]);
              	final int threshold3 = Integer.parseInt(values[2]);
              	this.mMap.setScoreThreshold1(threshold1);
              	this.mMap.setScoreThreshold2(threshold2);
              	this.mMap.setScoreThreshold3(threshold3);
              } else if (name.equals(BubbleMap.TAG_SHOT_PROBABILITY)) {
              	final String value = pAttributes.getValue("", "value");
              	// Three values in the order rainbow, bomb, steel ball.
              	final String[] values = value.split(",");
              	if (values.length != 3) {
              		throw new TMXParseException("Unexpected property format!");
              	}
              	final int probabilityRainbow = Integer.parseInt(values[0]);
              	final int probabilityBomb = Integer.parseInt(values[1]);
              	final int probabilitySteelBall = Integer.parseInt(values[2]);
              	this.mMap.setProbabilityRainbow(probabilityRainbow);
              	this.mMap.setProbabilityBomb(probabilityBomb);
              	this.mMap.setProbabilitySteelBall(probabilitySteelBall);
              } else if (name.equals(BubbleMap.TAG_COLOR_PROBABILITY)) {
              	final String value = pAttributes.getValue("", "value");
              	// Five values in the order red, blue, yellow, green, purple; a wrong count throws
              	// before any setter runs, leaving the defaults.
              	final String[] values = value.split(",");
              	if (values.length != 5) {
              		throw new TMXParseException("Unexpected property format!");
              	}
              	final int probabilityRed = Integer.parseInt(values[0]);
              	final int probabilityBlue = Integer.parseInt(values[1]);
              	final int probabilityYellow = Integer.parseInt(values[2]);
              	final int probabilityGreen = Integer.parseInt(values[3]);
              	final int probabilityPurple = Integer.parseInt(values[4]);
              	this.mMap.setProbabilityRed(probabilityRed);
              	this.mMap.setProbabilityBlue(probabilityBlue);
              	this.mMap.setProbabilityYellow(probabilityYellow);
              	this.mMap.setProbabilityGreen(probabilityGreen);
              	this.mMap.setProbabilityPurple(probabilityPurple);
              } else if (name.equals(BubbleMap.TAG_SPEED)) {
              	final String value = pAttributes.getValue("", "value");
              	final float speed = Float.parseFloat(value);
              	this.mMap.setSpeed(speed);
              }
            }
        } else if (pLocalName.equals(TAG_LAYER)) {
        	final String name = pAttributes.getValue("", "name");
        	// Other layers leave mInLayer false, so their data end tag is skipped.
        	if (name.equals(BubbleMap.TAG_BUBBLE_LAYER)) {
        		this.mInLayer = true;
            }
        } else if (pLocalName.equals(TAG_DATA)) {
            this.mDataEncoding = pAttributes.getValue("", TAG_DATA_ATTRIBUTE_ENCODING);
            this.mDataCompression = pAttributes.getValue("", TAG_DATA_ATTRIBUTE_COMPRESSION);
        } else if (pLocalName.equals(TAG_OBJECTGROUP)) {
        } else if (pLocalName.equals(TAG_OBJECT)) {
        } else {
            // Any tag not listed aborts the whole parse.
            throw new TMXParseException("Unexpected start tag: '" + pLocalName + "'.");
        }
    }

    @Override
    public void characters(final char[] pCharacters, final int pStart, final int pLength) throws SAXException {
        // SAX may deliver one text node in several chunks, so text is appended rather than
        // replaced.
        this.mStringBuilder.append(pCharacters, pStart, pLength);
    }

    @Override
    public void endElement(final String pUri, final String pLocalName, final String pQualifiedName) throws SAXException {
        if (pLocalName.equals(TAG_MAP)) {
            this.mInMap = false;
        } else if (pLocalName.equals(TAG_TILESET)) {
        } else if (pLocalName.equals(TAG_IMAGE)) {
        } else if (pLocalName.equals(TAG_TILE)) {
        } else if (pLocalName.equals(TAG_PROPERTIES)) {
            this.mInProperties = false;
        } else if (pLocalName.equals(TAG_PROPERTY)) {
            this.mInProperty = false;
        } else if (pLocalName.equals(TAG_LAYER)) {
            this.mInLayer = false;
        } else if (pLocalName.equals(TAG_DATA)) {
            if (this.mInLayer) {
                // Data is decoded only when both encoding and compression are present; data
                // without a compression attribute is left unread and the grid keeps its initial
                // zeros.
                final boolean binarySaved = this.mDataCompression != null && this.mDataEncoding != null;
                if (binarySaved) {
                    try {
                        // Trimming drops the whitespace around the encoded text that the builder
                        // also collected.
                        this.loadLayerDataFromDataString(this.mStringBuilder.toString().trim(), this.mDataEncoding, this.mDataCompression);
                    } catch (final IOException e) {
                    	// A decoding IOException is only logged and parsing goes on, leaving the
                    	// grid partly filled; the IllegalArgumentException from an unknown
                    	// compression or short data is not caught and leaves endElement.
                    	Debug.e(e);
                    }
                    // Cleared so a later data element without these attributes is not decoded with
                    // stale values.
                    this.mDataCompression = null;
                    this.mDataEncoding = null;
                }
            }
        } else if (pLocalName.equals(TAG_OBJECTGROUP)) {
        } else if (pLocalName.equals(TAG_OBJECT)) {
        } else {
            throw new TMXParseException("Unexpected end tag: '" + pLocalName + "'.");
        }
        
        // Runs after every end tag, so text never carries from one element into the next.
        this.mStringBuilder.setLength(0);
    }

    // ===========================================================
    // Methods
    // ===========================================================

    void loadLayerDataFromDataString(final String pDataString, final String pDataEncoding, final String pDataCompression) throws IOException, IllegalArgumentException {
    	// Decodes in a chain: UTF-8 bytes of the text, then Base64 when the encoding says so, then
    	// gzip, then 4-byte tile IDs read one per grid cell.
    	DataInputStream dataIn = null;
        try {
            InputStream in = new ByteArrayInputStream(pDataString.getBytes("UTF-8"));

            if (pDataEncoding != null && pDataEncoding.equals(TMXConstants.TAG_DATA_ATTRIBUTE_ENCODING_VALUE_BASE64)) {
                in = new Base64InputStream(in, 0);
            }

            if (pDataCompression != null) {
                if (pDataCompression.equals(TMXConstants.TAG_DATA_ATTRIBUTE_COMPRESSION_VALUE_GZIP)) {
                    in = new GZIPInputStream(in);
                } else {
                    // Any compression other than gzip, such as zlib, is rejected before a byte is
                    // read.
                    throw new IllegalArgumentException("Supplied compression '" + pDataCompression + "' is not supported yet.");
                }
            }

            dataIn = new DataInputStream(in);

            // Reads exactly rows times columns IDs; extra bytes are ignored, and too few make
            // readGlobalTileID throw.
            while (this.mMap.hasNextBubbleToAdd()) {
                final int globalTileID = this.readGlobalTileID(dataIn);
                this.mMap.addBubble(globalTileID);
            }
        } finally {
        	StreamUtils.closeStream(dataIn);
        }
    }

    private int readGlobalTileID(final DataInputStream pDataIn) throws IOException {
        // read returns 0 to 255, or -1 at end of stream.
        final int ch0 = pDataIn.read();
        final int ch1 = pDataIn.read();
        final int ch2 = pDataIn.read();
        final int ch3 = pDataIn.read();

        // OR-ing the four values is negative only if at least one read hit end of stream.
        if ((ch0 | ch1 | ch2 | ch3) < 0) {
            throw new IllegalArgumentException("Couldn't read global Tile ID.");
        }

        // Bytes are little-endian: 05 00 00 00 gives 5, and 00 01 00 00 gives 256.
        return ((ch3 << 24) + (ch2 << 16) + (ch1 << 8) + (ch0 << 0));
    }
}
