package com.lanlevan.ambarella.session;

import android.os.Handler;
import android.os.Looper;

import java.nio.channels.SocketChannel;

/**
 * Receiving side of the stream socket (port 8787): the channel that data sent by the camera is
 * read from, and the main-thread handler its listeners are called on.
 */
public final class EventReceiver {
    final CameraConnection connection;
    public final SocketChannel channel;
    public final Handler handler;

    EventReceiver(CameraConnection connection, SocketChannel channel) {
        this.connection = connection;
        this.channel = channel;
        this.handler = new Handler(Looper.getMainLooper());
    }
}
