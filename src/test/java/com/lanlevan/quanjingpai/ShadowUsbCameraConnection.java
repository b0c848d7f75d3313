/*
 * Routes each bulk transfer on a connection to whichever UsbCamera is plugged at that moment. The
 * device and endpoint address are passed along so the camera can pick the matching queue. Claiming
 * and releasing interfaces always succeed, and close does nothing.
 */
package com.lanlevan.quanjingpai;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import com.lanlevan.stubs.usb.UsbCamera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * A USB connection on the phone talks to the stand-in camera on the bus, one queue per endpoint
 * (Robolectric's own connection shadow has a single pipe for every endpoint).
 */
@Implements(UsbDeviceConnection.class)
public class ShadowUsbCameraConnection {

    @RealObject
    private UsbDeviceConnection connection;

    @Implementation
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
        // The four-argument form is the five-argument one with offset 0.
        return bulkTransfer(endpoint, buffer, 0, length, timeout);
    }

    @Implementation
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
        UsbCamera camera = UsbCamera.plugged();
        // Returns -1, the failed-transfer value, when no camera is plugged. The device is read
        // from the connection's private mDevice field.
        return camera == null ? -1 : camera.bulkTransfer(ReflectionHelpers.<UsbDevice>getField(connection, "mDevice"),
                endpoint.getAddress(), buffer, offset, length, timeout);
    }

    @Implementation
    protected boolean claimInterface(UsbInterface usbInterface, boolean force) {
        return true;
    }

    @Implementation
    protected boolean releaseInterface(UsbInterface usbInterface) {
        return true;
    }

    @Implementation
    protected void close() {
    }
}
