/*
 * Sends a UDP broadcast of a text message once a second to port 7877 on the local broadcast
 * address and passes any replies to a callback on the main thread. A sender thread and a receiver
 * thread share one socket. Both loops run while running is true and the shared socket field still
 * points at the socket they began with, so stop() ends both; closing the socket also breaks the
 * blocking receive. An error on either thread calls stop(), and a send error also reports
 * onFailure.
 */
package com.lanlevan.quanjingpai.ui.live;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.lanlevan.module.libs.LogUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class BroadcastSender {

    private static final String TAG = "BroadCastPacket";
    /**
     * The lazily created shared instance.
     */
    private static BroadcastSender instance;

    /**
     * Volatile because the sender thread writes it while the receiver thread and stop() read it;
     * it is null when idle.
     */
    private volatile DatagramSocket socket;
    private volatile boolean running = false;

    /**
     * Handler on the main looper, so every callback runs on the UI thread.
     */
    private Handler mainHandler;

    private BroadcastSender() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static BroadcastSender getInstance() {
        if (instance == null) {
            instance = new BroadcastSender();
        }
        return instance;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Does nothing while already running. running is set before the thread starts, so a second
     * call made straight away is ignored.
     */
    public void startBroadcast(String message, BroadcastCallback callback) {
        if (!running) {
            running = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final String content = message;
                        byte[] sendContent = content.getBytes();
                        final DatagramSocket mySocket = new DatagramSocket();
                        socket = mySocket;
                        mySocket.setBroadcast(true);

                        String broadcastIp = getBroadcastAddress();
                        Log.i(TAG, "send " + content + " to --- " + broadcastIp);
                        // The packet is built once and the same packet is resent each second.
                        DatagramPacket sender = new DatagramPacket(sendContent, sendContent.length, InetAddress.getByName(broadcastIp), 7877);

                        // The receiver starts only after the socket field is assigned, because it
                        // captures that field as its own socket.
                        startReceiving(callback);

                        while (running && socket == mySocket) {
                            mySocket.send(sender);
                            try {
                                Thread.sleep(1000);
                                Log.i(TAG, "send " + content + " to --- " + broadcastIp);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }


                    } catch (IOException e) {
                        e.printStackTrace();
                        LogUtil.d(TAG, "send exception");
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onFailure();
                                }
                            }
                        });
                        stop();
                    }
                }
            }).start();
        }
    }

    private void startReceiving(final BroadcastCallback callback) {
        final DatagramSocket receiveSocket = socket;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (running && socket == receiveSocket) {
                        byte[] receiveContent = new byte[1024];
                        DatagramPacket receiver = new DatagramPacket(receiveContent, receiveContent.length);


                        receiveSocket.receive(receiver);
                        final String receiverMessage = new String(receiver.getData(), 0, receiver.getLength()).toLowerCase();
                        LogUtil.d(TAG, "receive " + receiverMessage);
                        if (!TextUtils.isEmpty(receiverMessage)) {
                            final String senderAddress = receiver.getAddress().toString().replace("/", "");
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onReceived(senderAddress, receiverMessage);
                                    }
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    // Closing the socket in stop() makes receive throw and lands here. stop() is
                    // called again only if this socket is still current, so a newer session is not
                    // torn down.
                    e.printStackTrace();
                    LogUtil.d(TAG, "receive exception");
                    if (socket == receiveSocket) {
                        stop();
                    }
                }
                LogUtil.d(TAG, "receive over");
            }
        }).start();
    }

    public void stop() {
        running = false;
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }

    /**
     * Returns the broadcast address of the first interface that is up, has a hardware address and
     * is not loopback, virtual or point-to-point. It falls back to the fixed address if no
     * interface qualifies or enumeration throws.
     */
    private String getBroadcastAddress() {
        String broadcast = "192.168.43.255";
        try {
            for (final Enumeration<NetworkInterface> intfs = NetworkInterface.getNetworkInterfaces(); intfs.hasMoreElements(); ) {
                final NetworkInterface intf = intfs.nextElement();
                if (intf.isLoopback() || intf.isVirtual() || !intf.isUp() || intf.isPointToPoint()) {
                    continue;
                }
                if (intf.getHardwareAddress() == null) {
                    continue;
                }

                for (final InterfaceAddress ifAddr : intf.getInterfaceAddresses()) {
                    // Only IPv4 addresses have a broadcast address.
                    final InetAddress addr = ifAddr.getBroadcast();
                    if (addr != null) {
                        return addr.getHostAddress();
                    }
                }
            }
        } catch (final Exception e) {
        }
        return broadcast;
    }

    /**
     * Both methods are called on the main thread through mainHandler.
     */
    public static interface BroadcastCallback {
        void onReceived(String senderAddress, String message);

        void onFailure();
    }

}
