package com.lanlevan;

import android.content.Context;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketTimeoutException;
import java.util.Enumeration;

/**
 * Finds a camera on the local network (e.g. the phone's hotspot): a UDP probe is broadcast to the
 * camera's discovery port and the sender of the first reply is the camera.
 */
public class cameraip {

    private static final byte[] PROBE = "camera".getBytes();
    private static final int TRIES = 3;
    private static final int TIMEOUT_MS = 2000;

    /**
     * Broadcast address of the first IPv4 network that is up and not loopback, or null.
     */
    public static String getBroadcastAddress(Context context) {
        try {
            for (Enumeration<NetworkInterface> intfs = NetworkInterface.getNetworkInterfaces(); intfs != null && intfs.hasMoreElements(); ) {
                NetworkInterface intf = intfs.nextElement();
                if (intf.isLoopback() || !intf.isUp()) {
                    continue;
                }
                for (InterfaceAddress address : intf.getInterfaceAddresses()) {
                    if (address.getBroadcast() != null) {
                        return address.getBroadcast().getHostAddress();
                    }
                }
            }
        } catch (IOException e) {
            return null;
        }
        return null;
    }

    /**
     * Broadcasts the probe (up to three times) and returns the address that answered, or null.
     * Blocks, so it runs off the main thread.
     */
    public static String getIpThroughBroadcast(String broadcastAddress, int port) {
        if (broadcastAddress == null) {
            return null;
        }
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            socket.setBroadcast(true);
            socket.setSoTimeout(TIMEOUT_MS);
            DatagramPacket probe = new DatagramPacket(PROBE, PROBE.length, InetAddress.getByName(broadcastAddress), port);
            byte[] buffer = new byte[1024];
            for (int i = 0; i < TRIES; i++) {
                socket.send(probe);
                DatagramPacket reply = new DatagramPacket(buffer, buffer.length);
                try {
                    socket.receive(reply);
                    return reply.getAddress().getHostAddress();
                } catch (SocketTimeoutException e) {
                    // no answer yet: probe again
                }
            }
        } catch (IOException e) {
            return null;
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
        return null;
    }
}
