/*
 * Stand-in for the native RTMP publisher (JNI, not available here); it speaks no RTMP. It writes
 * what it is given where the setting "rtmp.publish" points: "tcp://host:port" (a socket on this
 * machine) or a file path. First comes the push URL and a newline, then each packet as type
 * (1 byte: 0 video, 1 audio), size (4 bytes), timestamp (8 bytes, big-endian) and its bytes.
 * Without the setting there is no server to reach and connect() fails.
 */
package com.lanlevan.remuxandflow.publish;

import com.lanlevan.remuxandflow.EncodedPacket;
import com.lanlevan.remuxandflow.audio.AudioConfig;
import com.lanlevan.remuxandflow.render.EncoderConfig;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.Socket;
import java.net.URI;
import java.nio.ByteBuffer;

public class PublishJni {

    private String url;
    private Closeable target;
    private DataOutputStream out;

    public void config(EncoderConfig video, AudioConfig audio, String url) {
        this.url = url;
    }

    /** Opens the target once; later calls keep the open one. */
    public synchronized boolean connect() {
        if (out != null) return true;
        String setting = System.getProperty("rtmp.publish");
        if (setting == null || url == null) return false;
        try {
            if (setting.startsWith("tcp://")) {
                URI address = URI.create(setting);
                Socket socket = new Socket(address.getHost(), address.getPort());
                target = socket;
                out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
            } else {
                FileOutputStream file = new FileOutputStream(setting);
                target = file;
                out = new DataOutputStream(new BufferedOutputStream(file));
            }
            out.write((url + "\n").getBytes("UTF-8"));
            out.flush();
            return true;
        } catch (IOException e) {
            stop();
            return false;
        }
    }

    public synchronized boolean isConnected() {
        return out != null;
    }

    /** A write failure closes the target, which the caller sees as a lost connection. */
    public synchronized void sendPacket(EncodedPacket packet) {
        if (out == null || packet.data == null) return;
        ByteBuffer data = packet.data.duplicate();
        data.position(packet.offset);
        byte[] bytes = new byte[Math.min(packet.size, data.remaining())];
        data.get(bytes);
        try {
            out.writeByte(packetType(packet));
            out.writeInt(bytes.length);
            out.writeLong(packet.timestamp);
            out.write(bytes);
            out.flush();
        } catch (IOException e) {
            stop();
        }
    }

    public synchronized void stop() {
        try {
            if (target != null) target.close();
        } catch (IOException ignored) {
        }
        target = null;
        out = null;
    }

    public void release() {
        stop();
    }

    /** The packet's type field, read as the native publisher reads it (the class has no getter). */
    private static int packetType(EncodedPacket packet) {
        try {
            Field field = EncodedPacket.class.getDeclaredField("packetType");
            field.setAccessible(true);
            return field.getInt(packet);
        } catch (ReflectiveOperationException e) {
            return 0;
        }
    }
}
