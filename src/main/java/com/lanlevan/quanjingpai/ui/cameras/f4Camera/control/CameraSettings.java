/*
 * Keeps one app-wide GATT connection to the camera: connect opens it, and the callback reports
 * link changes and discovers services. The first writable characteristic found becomes the command
 * target. GATT callbacks arrive off the main thread, so every listener call is posted to the main
 * looper. send writes two-byte packets once that characteristic exists, and release closes the
 * connection and drops the listener.
 */
package com.lanlevan.quanjingpai.ui.cameras.f4Camera.control;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import com.lanlevan.quanjingpai.ui.cameras.f4Camera.listener.CameraStateListener;

/**
 * Bluetooth (GATT) link to the F4 camera: connects to the device, reports the link to the
 * listener on the main thread, and writes command packets to the camera's writable
 * characteristic.
 */
public final class CameraSettings {

    /**
     * Command codes of the packets: mode (value 0 video, 1 photo), shutter, record start/stop,
     * video quality (value = list index).
     */
    public static final byte CMD_MODE = 0x01;
    public static final byte CMD_TAKE_PHOTO = 0x02;
    public static final byte CMD_START_RECORD = 0x03;
    public static final byte CMD_STOP_RECORD = 0x04;
    public static final byte CMD_VIDEO_QUALITY = 0x05;

    /**
     * Eagerly created singleton that holds only one listener at a time, so setListener replaces
     * the previous one.
     */
    private static final CameraSettings INSTANCE = new CameraSettings();

    private CameraStateListener listener;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic commandCharacteristic;

    private CameraSettings() {
    }

    public static CameraSettings getInstance() {
        return INSTANCE;
    }

    public void setListener(CameraStateListener listener) {
        this.listener = listener;
    }

    /**
     * Connects to the camera; without a device the link is reported down at once.
     */
    public void connect(Activity activity, BluetoothDevice device) {
        if (device == null) {
            notifyLink(false);
            return;
        }
        if (listener != null) {
            listener.onConnecting();
        }
        // The gatt field is set at once, before the link is up, but send still refuses until a
        // writable characteristic has been found. autoConnect false asks for a direct connection
        // attempt.
        gatt = device.connectGatt(activity, false, new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                boolean up = newState == BluetoothProfile.STATE_CONNECTED;
                notifyLink(up);
                if (up) {
                    // Services are looked up only once the link is up; a disconnect reports the
                    // link down and does nothing else.
                    g.discoverServices();
                }
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                for (BluetoothGattService service : g.getServices()) {
                    for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                        // The null check keeps the first writable characteristic in service order,
                        // also across later discoveries, until release clears it.
                        if (commandCharacteristic == null && (c.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0) {
                            commandCharacteristic = c;
                        }
                    }
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onCameraReady();
                        }
                    }
                });
            }
        });
    }

    private void notifyLink(final boolean up) {
        // The listener is read when the posted task runs, so events still queued after release are
        // dropped.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                // Both event pairs fire, so a listener using either the camera callbacks or the
                // link callbacks hears each change.
                if (up) {
                    listener.onCameraConnected();
                    listener.onConnected();
                } else {
                    listener.onCameraDisconnected();
                    listener.onDisconnected();
                }
            }
        });
    }

    /**
     * Writes a packet of command code and value; false while no link is up.
     */
    public boolean send(byte command, int value) {
        if (gatt == null || commandCharacteristic == null) {
            return false;
        }
        // The value keeps only its low 8 bits: 1 stays 1, and 300 becomes 44.
        commandCharacteristic.setValue(new byte[]{command, (byte) value});
        // The result tells whether the write was started, not whether the camera applied it.
        return gatt.writeCharacteristic(commandCharacteristic);
    }

    public void setMode(int mode) {
        send(CMD_MODE, mode);
    }

    public void takePhoto() {
        send(CMD_TAKE_PHOTO, 0);
    }

    public void startRecord() {
        send(CMD_START_RECORD, 0);
    }

    public void stopRecord() {
        send(CMD_STOP_RECORD, 0);
    }

    public void release() {
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
        commandCharacteristic = null;
        listener = null;
    }
}
