/*
 * Reads bulk transfers from one USB endpoint on a background thread, parses each read's header
 * with PacketCodec and passes whole frames to a FrameCallback. A read whose frame is incomplete,
 * or that has bytes after a frame, is kept in pendingBuffer with pendingLength counting its bytes;
 * each later read either restarts or extends that buffer depending on its own header. The
 * receiving thread owns pendingBuffer and pendingLength, and stopReceiving only clears the
 * volatile running flag that the loop checks before each read. Call setFrameCallback before
 * startReceiving, or parsed frames are dropped.
 */
package com.lanlevan.usbmanager.operate.stream;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;

import com.lanlevan.usbmanager.log.UsbLog;
import com.lanlevan.usbmanager.operate.PacketCodec;
import com.lanlevan.usbmanager.operate.entity.PacketResult;
import com.lanlevan.usbmanager.operate.entity.UsbPacketError;
import com.lanlevan.usbmanager.operate.entity.packet.FramePacket;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class StreamReceiver {

	/**
	 * Milliseconds each bulkTransfer waits; a read that fails or times out returns zero or less
	 * and the loop simply reads again.
	 */
	private final int timeout = 5000;
	private UsbDeviceConnection connection;
	private UsbEndpoint endpoint;
	/**
	 * 10 * 1024 * 1024 = 10,485,760 bytes, ten times the 1 MiB read buffer.
	 */
	private final int bufferSize = 10 * 1024 * 1024;
	private boolean dumpEnabled = false;
	/**
	 * Volatile so the write from stopReceiving on another thread is seen by the loop.
	 */
	private volatile boolean running = true;
	private FrameCallback frameCallback = null;
	private int pendingLength = 0;
	private byte[] pendingBuffer = new byte[bufferSize];
	private int dumpCount = 0;
	private FileOutputStream dumpStream;

	/**
	 * Writes each frame to its own numbered file, so the third dump goes to h264_frame_3.dat; runs
	 * only when dumpEnabled is true, which it is not at start. I/O errors are printed and
	 * swallowed, and the stream is closed in finally, so a failed dump never stops delivery.
	 */
	private void dumpFrame(byte[] data) {
		if (dumpEnabled) {
			dumpCount++;
			try {
				dumpStream = new FileOutputStream("/sdcard/usbmanager/h264_frame_" + dumpCount + ".dat");
				if (dumpStream != null) {
					dumpStream.write(data);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (dumpStream != null) {
					try {
						dumpStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}


	/**
	 * Inclusive check that a frame length fits in the bytes read; a length of 1200 against 1000
	 * bytes fails, so the tail copies never get a negative size.
	 */
	private static boolean isWithin(int length, int limit) {
		return length >= 0 && length <= limit;
	}

	public StreamReceiver(UsbDeviceConnection connection, UsbEndpoint endpoint) {
		this.connection = connection;
		this.endpoint = endpoint;
	}

	/**
	 * Returns this, so it chains as new StreamReceiver(c,
	 * e).setFrameCallback(cb).startReceiving().
	 */
	public StreamReceiver setFrameCallback(FrameCallback frameCallback) {
		this.frameCallback = frameCallback;
		return this;
	}

	/**
	 * Each call starts a new thread; running is never set back to true, so a call after
	 * stopReceiving starts a thread that ends at once.
	 */
	public void startReceiving() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] buffer = new byte[1024 * 1024];
				while (running) {
					// With no connection or endpoint the loop keeps checking running without
					// reading.
					if (null == connection || null == endpoint) { // main loop
						continue;
					}
					int count = 0;
					count = connection.bulkTransfer(endpoint, buffer, buffer.length, timeout);
					if (count > 0) {
						// Nothing is pending, so this read is taken as the start of a frame; a
						// read with a bad header is dropped here.
						if (pendingLength == 0) {
							PacketResult result = PacketCodec.parseHeader(buffer, count);
							UsbLog.logBytes("Stream Receiver count :" + count + ",usbPacketError :" + result.getError() + ",data :\n", buffer, count);
							if (result.getError() == UsbPacketError.PACKET_OK) {
								FramePacket packet = PacketCodec.parseFramePacket(buffer, count);
								// With no callback the frame is parsed but neither dumped nor
								// delivered.
								if (frameCallback != null) {
									dumpFrame(packet.getData());
									frameCallback.onFrame(packet);
								}

							} else if (result.getError() == UsbPacketError.PACKET_NOT_COMPELET) {
								// pendingLength is 0 here, so the whole read lands at the start of
								// pendingBuffer.
								System.arraycopy(buffer, 0, pendingBuffer, pendingLength, count);
								pendingLength = pendingLength + count;
							} else if (result.getError() == UsbPacketError.PACKET_HEAD_NOT_RIGHT) {

							} else if (result.getError() == UsbPacketError.PACKET_OVER && isWithin(result.getLength(), count)) {
								// The read holds one frame plus more bytes: with count 1000 and
								// length 600, bytes 0 to 599 are delivered and 400 are kept
								// pending.
								int frameLength = result.getLength();
								FramePacket packet = PacketCodec.parseFramePacket(buffer, frameLength);
								if (packet != null) {
									if (frameCallback != null) {
										dumpFrame(packet.getData());
										frameCallback.onFrame(packet);
									}

								}
								System.arraycopy(buffer, frameLength, pendingBuffer, 0, count - frameLength);
								pendingLength = pendingLength + (count - frameLength);
							}
						} else {
							// Bytes are pending, so the new read's own header is checked first.
							PacketResult result = PacketCodec.parseHeader(buffer, count);
							if (result.getError() == UsbPacketError.PACKET_OK) {
								FramePacket packet = PacketCodec.parseFramePacket(buffer, count);

								if (frameCallback != null) {
									dumpFrame(packet.getData());
									frameCallback.onFrame(packet);
								}

							} else if (result.getError() == UsbPacketError.PACKET_NOT_COMPELET) {
								// A new incomplete frame discards what was pending and starts over
								// with this read at offset 0.
								pendingLength = 0;
								System.arraycopy(buffer, 0, pendingBuffer, pendingLength, count);
								pendingLength = pendingLength + count;

							} else if (result.getError() == UsbPacketError.PACKET_HEAD_NOT_RIGHT) {
								// A headerless read is taken as the next part of the pending
								// frame; if it does not fit, all pending bytes and this read are
								// dropped, e.g. 600,000 bytes against 485,760 free after
								// 10,000,000 pending.
								if (count > pendingBuffer.length - pendingLength) {
									pendingLength = 0;
									continue;
								}
								System.arraycopy(buffer, 0, pendingBuffer, pendingLength, count);

								pendingLength = pendingLength + count;
								// Re-parses from the start of pendingBuffer, where the first
								// read's header sits; if the result is neither OK nor a usable
								// PACKET_OVER, the joined bytes stay pending for the next read.
								PacketResult pendingResult = PacketCodec.parseHeader(pendingBuffer, pendingLength);

								if (pendingResult.getError() == UsbPacketError.PACKET_OK) {
									FramePacket packet = PacketCodec.parseFramePacket(pendingBuffer, pendingLength);

									if (frameCallback != null) {
										dumpFrame(packet.getData());
										frameCallback.onFrame(packet);
									}
									pendingLength = 0;

								} else if (pendingResult.getError() == UsbPacketError.PACKET_OVER && isWithin(pendingResult.getLength(), pendingLength)) {
									// The joined bytes hold one frame and the start of another:
									// with pendingLength 1500 and length 1200, 1200 bytes are
									// delivered and 300 move to offset 0.
									int frameLength = pendingResult.getLength();

									FramePacket packet = PacketCodec.parseFramePacket(pendingBuffer, frameLength);
									if (frameCallback != null) {
										dumpFrame(packet.getData());
										frameCallback.onFrame(packet);
									}

									// move the leftover bytes to the start of the pending buffer
									byte[] leftByte = new byte[pendingLength - frameLength];
									System.arraycopy(pendingBuffer, frameLength, leftByte, 0, pendingLength - frameLength);
									System.arraycopy(leftByte, 0, pendingBuffer, 0, pendingLength - frameLength);

									pendingLength = pendingLength - frameLength;
								}
							} else if (result.getError() == UsbPacketError.PACKET_OVER && isWithin(result.getLength(), count)) {
								// A fresh frame header overrides what was pending: the old bytes
								// are dropped, the first frame is delivered from this read and its
								// tail becomes the new pending data.
								int frameLength = result.getLength();
								pendingLength = 0;
								FramePacket packet = PacketCodec.parseFramePacket(buffer, frameLength);
								if (frameCallback != null) {
									dumpFrame(packet.getData());
									frameCallback.onFrame(packet);
								}

								System.arraycopy(buffer, frameLength, pendingBuffer, 0, count - frameLength);
								pendingLength = count - frameLength;

							}
						}
					}
				}
			}

		}).start();
	}

	/**
	 * The thread exits only after its current bulkTransfer returns, which can take up to the 5000
	 * ms timeout.
	 */
	public void stopReceiving(){
		running = false;
	}
}
