// Stand-in for the Chilkat Android library (commercial, native, not served by Maven Central): CkXml.
package com.chilkatsoft;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An XMP packet: its simple properties, name to value.
 */
public class CkXml {

    final Map<String, String> properties = new LinkedHashMap<>();
}
