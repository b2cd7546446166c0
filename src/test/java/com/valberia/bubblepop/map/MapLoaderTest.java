/*
 * Checks how maps and stored assets load. parse(InputStream) runs a namespace-aware SAX reader
 * with a fresh BMParser as content handler and returns the map it built. parse(String) unpacks a
 * test map file through ZipTexCompressor and hands it to that method. parseXml wraps property and
 * body fragments in a nine-column, one-row map element. The tests read a real level asset's
 * settings and grid, make malformed maps fail with TMXParseException, make a missing asset fail
 * with TMXLoadException, and unpack a stored texture.
 */
package com.valberia.bubblepop.map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.valberia.bubblepop.utils.ZipTexCompressor;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Arrays;

import javax.xml.parsers.SAXParserFactory;

import org.anddev.andengine.entity.layer.tiled.tmx.util.exception.TMXLoadException;
import org.anddev.andengine.entity.layer.tiled.tmx.util.exception.TMXParseException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/** BMLoader and BMParser on the game's maps, bad maps and a missing one; ZipTexCompressor on a stored asset. */
@RunWith(RobolectricTestRunner.class)
public class MapLoaderTest {
	/** Parses map XML as BMLoader does (test maps are class path resources, not assets). */
	public static BubbleMap parse(InputStream in) throws Exception {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XMLReader reader = factory.newSAXParser().getXMLReader();
		BMParser parser = new BMParser();
		reader.setContentHandler(parser);
		reader.parse(new InputSource(in));
		// BMParser fills its map during the callbacks, so getMap is read only after parse returns;
		// exceptions thrown by its callbacks reach the caller, as the bad-map tests expect.
		return parser.getMap();
	}

	/** A gzipped test map, read from the source tree because Maven filters (and so garbles) copied test resources. */
	public static BubbleMap parse(String name) throws Exception {
		try (InputStream in = new FileInputStream("src/test/resources/maps/" + name)) {
			// The file stream is closed by try-with-resources whether parsing succeeds or throws.
			return parse(ZipTexCompressor.getDecompressedStream(in));
		}
	}

	private static BubbleMap parseXml(String properties, String body) throws Exception {
		// For example, parseXml("", "<group/>") parses <map width="9"
		// height="1"><properties></properties><group/></map>.
		return parse(new ByteArrayInputStream(("<map width=\"9\" height=\"1\"><properties>" + properties + "</properties>" + body + "</map>").getBytes("UTF-8")));
	}

	@Test
	public void levelAssetLoadsWithItsSettingsAndGrid() throws Exception {
		// Unlike the test maps, this level comes from the application's assets through
		// Robolectric's context.
		BubbleMap map = new BMLoader().load(RuntimeEnvironment.getApplication(), "levels/level2.map");
		assertEquals(10, map.getRowCount());
		assertEquals(9, map.getColCount());
		// Order: three score thresholds, then rainbow, bomb and steel-ball shot probabilities,
		// then the five colour probabilities, which here sum to 34+33+33+0+0 = 100.
		assertEquals(Arrays.asList(500, 1500, 3000, 10, 10, 10, 34, 33, 33, 0, 0), Arrays.asList(map.getScoreThreshold1(), map.getScoreThreshold2(),
				map.getScoreThreshold3(), map.getProbabilityRainbow(), map.getProbabilityBomb(), map.getProbabilitySteelBall(), map.getProbabilityRed(),
				map.getProbabilityBlue(), map.getProbabilityYellow(), map.getProbabilityGreen(), map.getProbabilityPurple()));
		assertEquals(1.0f, map.getSpeed(), 0);
		int[] lastRow = new int[9];
		for (int col = 0; col < 9; col++) {
			// getBubble takes (row, col), and row 9 is the last of the ten rows.
			lastRow[col] = map.getBubble(9, col);
		}
		assertArrayEquals(new int[] { -1, 0, 0, 8, 21, 8, 1, 1, -1 }, lastRow);
		assertEquals(9, map.getBubble(2, 2));
	}

	@Test
	public void badPropertyOrTagFailsTheParse() throws Exception {
		// Value counts that don't match the getters fail: two thresholds where three are read,
		// four shot values where three are read, and four colour values where five are read.
		assertThrows(TMXParseException.class, () -> parseXml("<property name=\"StarThreshold\" value=\"1,2\"/>", ""));
		assertThrows(TMXParseException.class, () -> parseXml("<property name=\"ShotProbability\" value=\"1,2,3,4\"/>", ""));
		assertThrows(TMXParseException.class, () -> parseXml("<property name=\"ColorProbability\" value=\"20,20,20,20\"/>", ""));
		assertThrows(TMXParseException.class, () -> parseXml("", "<group/>"));
		// The tileset, image, objectgroup and object tags are accepted, and Speed parses as a
		// float.
		assertEquals(2.5f, parseXml("<property name=\"Speed\" value=\"2.5\"/>", "<tileset><image/></tileset><objectgroup><object/></objectgroup>").getSpeed(), 0);
	}

	@Test
	public void missingAssetGivesTMXLoadException() {
		// The assets hold no level99.map, so opening it fails and BMLoader reports that as
		// TMXLoadException.
		assertThrows(TMXLoadException.class, () -> new BMLoader().load(RuntimeEnvironment.getApplication(), "levels/level99.map"));
	}

	@Test
	public void storedTextureUnpacksToPng() throws Exception {
		byte[] head = new byte[4];
		try (InputStream in = ZipTexCompressor.getDecompressedStream(RuntimeEnvironment.getApplication().getAssets().open("pictures/coin.tex"))) {
			// The read must return all four bytes, so a short stream fails here before the header
			// comparison.
			assertEquals(4, in.read(head));
		}
		assertArrayEquals(new byte[] { (byte) 0x89, 'P', 'N', 'G' }, head);
		// The four header bytes alone are not a compressed stream, so unpacking them fails with
		// the unchecked UncheckedIOException rather than a checked IOException.
		assertThrows(UncheckedIOException.class, () -> ZipTexCompressor.getDecompressedStream(new ByteArrayInputStream(head)));
	}
}
