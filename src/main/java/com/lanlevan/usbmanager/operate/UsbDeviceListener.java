/*
 * Declares six void hooks, one taking a UsbDeviceType, for connecting, reading, writing, closing
 * and disconnecting.
 */
package com.lanlevan.usbmanager.operate;

import com.lanlevan.usbmanager.operate.entity.UsbDeviceType;

public interface UsbDeviceListener {
	
	void connectDevice(UsbDeviceType type);

	void connect();

	void readData();

	void writeData();
	
	void close();

	void disconnect();
}
