/*
 * Sends messages to Android's Log under one fixed tag, and does nothing while the shared static
 * enabled flag is false. Null or empty strings are dropped, and logBytes builds a hex dump that it
 * sends through info, so the dump obeys the same flag.
 */
package com.lanlevan.usbmanager.log;

import android.text.TextUtils;
import android.util.Log;

public class UsbLog {

	public static boolean enabled = true;
	private static final String TAG = "UsbManager";
	
	public static void setEnabled(boolean enabled) {
		UsbLog.enabled = enabled;
	}

	public static void info(String loginfo) {
		if(enabled) {
			if (!TextUtils.isEmpty(loginfo)) {
				Log.i(TAG, loginfo);
			}
		}
	}

	public static void error(String loginfo) {
		if(enabled) {
			if (!TextUtils.isEmpty(loginfo)) {
				Log.e(TAG, loginfo);
			}
		}
	}

	public static void printException(Exception e) {
		if(enabled) {
			e.printStackTrace();
			if (e != null && e.getMessage() != null) {
				Log.e(TAG, e.getMessage(), e);
			}
		}
	}

	public static void debug(String loginfo) {
		if(enabled) {
			if (!TextUtils.isEmpty(loginfo)) {
				Log.d(TAG, loginfo);
			}
		}
	}

	/**
	 * Dumps the first length bytes of msgBuf as two-digit hex, ten per line, so length must not
	 * exceed msgBuf.length. Example: byte 5 becomes "05 ".
	 */
	public static void logBytes(String desc, byte[] msgBuf, int length) {

		StringBuffer hex = new StringBuffer();
		if (msgBuf != null) {
			for (int i = 0; i < length; i++) {
				String str = Integer.toHexString(msgBuf[i]);
				if (Integer.toHexString(msgBuf[i]).length() == 1) {
					hex.append("0");
				}
				// negative bytes are sign-extended to 8 hex digits, keep only the last two
				if (str.length() == 8) {
					str = str.substring(6, 8);
				}
				hex.append(str).append(" ");
				if ((i + 1) % 10 == 0) {
					hex.append("\n");
				}
			}

			UsbLog.info(desc + hex);
		} else {
			UsbLog.info(desc + " is null");
		}
	}
}
