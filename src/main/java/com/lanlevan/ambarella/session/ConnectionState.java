package com.lanlevan.ambarella.session;

import java.nio.channels.SocketChannel;

public final class ConnectionState {
	static int senderThreadId;
	
	ConnectionState(CameraConnection session, SocketChannel channel) {
		this.connection = session;
		this.channel = channel;
		// senderThreadId is static, so constructing any instance resets the shared value to -1.
		senderThreadId = -1;
	}

	CameraConnection connection;

	int ioErrorCount = 0;

    SocketChannel channel;
}
