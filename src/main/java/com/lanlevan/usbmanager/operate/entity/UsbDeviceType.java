/*
 * Enumerates device categories, with OTHER covering anything outside the first two.
 */
package com.lanlevan.usbmanager.operate.entity;

public enum UsbDeviceType {

    USB_SIMPLE_CLASS,
    USB_STORAGE,
    OTHER
}
