/*
 * Checked exception that only carries a detail message to its caller.
 */
package com.lanlevan.quanjingpai.libs.sephiroth;

public class ExifInvalidFormatException extends Exception {

	public ExifInvalidFormatException(String detailMessage) {
		super(detailMessage);
	}
}
