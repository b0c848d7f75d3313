/*
 * Receives each frame StreamReceiver parses, on the receiver's background thread.
 */
package com.lanlevan.usbmanager.operate.stream;

import com.lanlevan.usbmanager.operate.entity.packet.FramePacket;

public interface FrameCallback {
	void onFrame(FramePacket packet);
}
