/*
 * Stand-in for the USB panoramic camera (a device, not here). It shows up in mass-storage mode
 * (VID 0x070A, PID 0x4026); the 31-byte mode-switch command block written to endpoint 0x01 makes
 * it leave the bus and come back as the streaming device (VID 0x4255, PID 0x0001), as the camera
 * re-enumerates. Streaming, it answers each command packet written to endpoint 0x01 on endpoint
 * 0x82 after REPLY_DELAY_MS (its turn-around): CAMERA_PARAM with its calibration text, start/stop
 * of video and audio with result 0, anything else with result 1. While video is on it sends its
 * H.264 access units, looped at its frame rate, as frame packets on endpoint 0x84. Each IN
 * endpoint has its own queue; a read shorter than a packet leaves the rest for the next read, and
 * an empty queue answers -1 after the read's timeout. The phone's side is the Bus given (under
 * Robolectric: the UsbManager shadow plus the attach/detach broadcasts, and a UsbDeviceConnection
 * shadow whose bulkTransfer calls bulkTransfer here on the plugged camera with the connection's
 * device).
 */
package com.lanlevan.stubs.usb;

import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbInterface;
import android.os.Parcelable;

import com.lanlevan.usbmanager.operate.PacketCodec;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class UsbCamera {

    /** The phone's USB host: lists the device and tells the apps that it came or went. */
    public interface Bus {
        void plug(UsbDevice device, boolean attached);
    }

    public static final int REPLY_DELAY_MS = 20;
    private static final int MSG_CAMERA_PARAM = 6;

    private static volatile UsbCamera plugged;

    private final Bus bus;
    private final String calibration;
    private final int width;
    private final int height;
    private final int fps;
    private final List<byte[]> frames;
    private final BlockingQueue<byte[]> replies = new LinkedBlockingQueue<>();
    private final BlockingQueue<byte[]> stream = new LinkedBlockingQueue<>(64);
    private final ByteBuffer[] rest = new ByteBuffer[2];
    private final List<Integer> commands = Collections.synchronizedList(new ArrayList<Integer>());
    private volatile UsbDevice device;
    private volatile boolean streamingMode;
    private volatile boolean videoOn;
    private volatile boolean audioOn;

    public UsbCamera(Bus bus, String calibration, int width, int height, int fps, List<byte[]> frames) {
        this.bus = bus;
        this.calibration = calibration;
        this.width = width;
        this.height = height;
        this.fps = fps;
        this.frames = frames;
    }

    /** The camera on the bus, or null. */
    public static UsbCamera plugged() {
        return plugged;
    }

    /** Plugs the camera in, in mass-storage mode or already streaming; returns the device seen. */
    public UsbDevice plugIn(boolean storageMode) {
        flush();
        plugged = this;
        streamingMode = !storageMode;
        device = build(streamingMode);
        bus.plug(device, true);
        return device;
    }

    public void unplug() {
        videoOn = false;
        plugged = null;
        bus.plug(device, false);
    }

    public UsbDevice getDevice() {
        return device;
    }

    public boolean isStreamingMode() {
        return streamingMode;
    }

    public boolean isVideoOn() {
        return videoOn;
    }

    public boolean isAudioOn() {
        return audioOn;
    }

    /** Message ids of the command packets received so far, in order. */
    public List<Integer> getCommands() {
        return new ArrayList<>(commands);
    }

    /**
     * One bulk transfer on the endpoint with this address of a connection opened to the given
     * device, as UsbDeviceConnection.bulkTransfer. A connection to a device that has left the bus
     * (unplugged, or the storage device after the mode switch) gets -1.
     */
    public int bulkTransfer(UsbDevice opened, int address, byte[] buffer, int offset, int length, int timeout) {
        if (opened != device || plugged != this) return -1;
        if ((address & 0x80) == 0) {
            if (address == 0x01) received(Arrays.copyOfRange(buffer, offset, offset + length));
            return length;
        }
        int index = address == 0x82 ? 0 : address == 0x84 && streamingMode ? 1 : -1;
        if (index < 0) return -1;
        ByteBuffer pending = rest[index];
        if (pending == null || !pending.hasRemaining()) {
            byte[] packet = null;
            try {
                for (long waited = 0; packet == null && waited < timeout; waited += 50) {
                    if (opened != device || plugged != this) return -1;
                    packet = (index == 0 ? replies : stream).poll(50, TimeUnit.MILLISECONDS);
                }
            } catch (InterruptedException e) {
                return -1;
            }
            if (packet == null) return -1;
            pending = rest[index] = ByteBuffer.wrap(packet);
        }
        int count = Math.min(length, pending.remaining());
        pending.get(buffer, offset, count);
        return count;
    }

    private void received(byte[] data) {
        if (!streamingMode) {
            if (data.length == 31 && data[0] == 'U' && data[1] == 'S' && data[2] == 'B' && data[3] == 'C'
                    && (data[15] & 0xFF) == 0xCC) {
                reEnumerate();
            }
            return;
        }
        byte[] magic = PacketCodec.getHeadMagic();
        if (data.length < 16 || !Arrays.equals(Arrays.copyOf(data, 8), magic)) return;
        int msgId = ByteBuffer.wrap(data, 8, 4).order(ByteOrder.LITTLE_ENDIAN).getInt() & ~0x10000;
        commands.add(msgId);
        byte[] body = new byte[0];
        int result = 0;
        if (msgId == MSG_CAMERA_PARAM) {
            body = calibration.getBytes();
        } else if (msgId == 2 || msgId == 3) {
            setVideo(msgId == 2);
        } else if (msgId == 4 || msgId == 5) {
            audioOn = msgId == 4;
        } else {
            result = 1;
        }
        final ByteBuffer reply = ByteBuffer.allocate(20 + body.length).order(ByteOrder.LITTLE_ENDIAN);
        reply.put(magic).putInt(msgId).putInt(4 + body.length).putInt(result).put(body);
        later(new Runnable() {
            @Override
            public void run() {
                replies.add(reply.array());
            }
        });
    }

    /** Leaves the bus as the storage device and comes back as the streaming one. */
    private void reEnumerate() {
        later(new Runnable() {
            @Override
            public void run() {
                bus.plug(device, false);
                flush();
                streamingMode = true;
                device = build(true);
                bus.plug(device, true);
            }
        });
    }

    /** Drops what the IN endpoints still hold, as a device does when it re-enumerates. */
    private void flush() {
        replies.clear();
        stream.clear();
        rest[0] = rest[1] = null;
    }

    private synchronized void setVideo(boolean on) {
        if (on == videoOn) return;
        videoOn = on;
        if (!on) return;
        new Thread("usb-camera-video") {
            @Override
            public void run() {
                for (int i = 0; videoOn && plugged == UsbCamera.this && !frames.isEmpty(); i++) {
                    try {
                        stream.offer(framePacket(frames.get(i % frames.size())), 1, TimeUnit.SECONDS);
                        Thread.sleep(1000 / fps);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }.start();
    }

    /** Frame packet: header, frame type, 8 unread bytes, size, fps, bit rate, encoding, data. */
    private byte[] framePacket(byte[] unit) {
        ByteBuffer packet = ByteBuffer.allocate(52 + unit.length).order(ByteOrder.LITTLE_ENDIAN);
        packet.put(PacketCodec.getHeadMagic()).putInt(0).putInt(36 + unit.length).putInt(0)
                .putLong(System.currentTimeMillis()).putInt(width).putInt(height).putInt(fps)
                .putInt(unit.length * 8 * fps).putInt(isKeyFrame(unit) ? 1 : 3).putInt(unit.length).put(unit);
        return packet.array();
    }

    /** True when the access unit holds an IDR slice (NAL type 5). */
    private static boolean isKeyFrame(byte[] unit) {
        for (int i = 0; i + 3 < unit.length; i++) {
            if (unit[i] == 0 && unit[i + 1] == 0 && unit[i + 2] == 1 && (unit[i + 3] & 0x1F) == 5) return true;
        }
        return false;
    }

    private static void later(final Runnable work) {
        new Thread("usb-camera") {
            @Override
            public void run() {
                try {
                    Thread.sleep(REPLY_DELAY_MS);
                } catch (InterruptedException e) {
                    return;
                }
                work.run();
            }
        }.start();
    }

    private static UsbDevice build(boolean streaming) {
        int[] addresses = streaming ? new int[]{0x01, 0x82, 0x84, 0x03} : new int[]{0x01, 0x82};
        Parcelable[] endpoints = new Parcelable[addresses.length];
        for (int i = 0; i < addresses.length; i++) {
            endpoints[i] = new UsbEndpoint(addresses[i], 2, 512, 0);
        }
        UsbInterface usbInterface = streaming ? new UsbInterface(0, 0, "stream", 255, 0, 0)
                : new UsbInterface(0, 0, "storage", 8, 6, 80);
        usbInterface.setEndpoints(endpoints);
        UsbConfiguration configuration = new UsbConfiguration(1, "camera", 0x80, 250);
        configuration.setInterfaces(new Parcelable[]{usbInterface});
        return new UsbDevice.Builder(streaming ? "/dev/bus/usb/001/003" : "/dev/bus/usb/001/002",
                streaming ? 0x4255 : 0x070A, streaming ? 0x0001 : 0x4026, 0, 0, 0, "camera",
                "panoramic camera", "1.0", new UsbConfiguration[]{configuration}, null,
                false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "0001";
                    }
                });
    }
}
