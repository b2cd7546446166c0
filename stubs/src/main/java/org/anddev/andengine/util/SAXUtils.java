// Stand-in for AndEngine (not the real engine): SAX attribute helpers.
package org.anddev.andengine.util;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SAXUtils {
	public static int getIntAttributeOrThrow(final Attributes pAttributes, final String pAttributeName) throws SAXException {
		// AndEngine throws IllegalArgumentException and lets NumberFormatException pass, whereas
		// this stub throws SAXException.
		final String value = pAttributes.getValue("", pAttributeName);
		if (value == null) {
			throw new SAXException("No value found for attribute '" + pAttributeName + "'.");
		}
		try {
			return Integer.parseInt(value);
		} catch (final NumberFormatException e) {
			throw new SAXException("Attribute '" + pAttributeName + "' is not an int: '" + value + "'.", e);
		}
	}
}
