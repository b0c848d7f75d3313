/*
 * Maps integer codes 0 to 3 onto four directions; any other code falls back to UP.
 */
package com.lanlevan.uploader;

public enum Direction {
	UP(0), HZZ(1), DOWN(2), HZB(3);

	int code;

	Direction(int code) {
		this.code = code;
	}

	public static Direction fromCode(int code) {
		switch (code) {
		case 1:
			return HZZ;
		case 2:
			return DOWN;
		case 3:
			return HZB;
		case 0:
		default:
			return UP;
		}
	}
}
