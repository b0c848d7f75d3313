/*
 * Queues outgoing USB commands on a single worker thread so that writes happen one at a time. The
 * header-only overload writes an encoded header and reports only the transfer result. The packet
 * overload registers the packet's message id in the shared holder and writes the packet. It then
 * waits on the holder until CommandReceiver stores a matching response or the wait times out, and
 * maps that outcome to the callback. Callbacks run on the worker thread, and requests made after
 * close() are ignored.
 */
package com.lanlevan.usbmanager.operate.command;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.lanlevan.usbmanager.log.UsbLog;
import com.lanlevan.usbmanager.operate.PacketCodec;
import com.lanlevan.usbmanager.operate.UsbConnectionManager;
import com.lanlevan.usbmanager.operate.entity.ResultCode;
import com.lanlevan.usbmanager.operate.entity.packet.CommandPacket;
import com.lanlevan.usbmanager.operate.entity.packet.PacketHeader;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 发送命令调度
 */
public class CommandSender {

    private UsbDeviceConnection connection;

    private UsbEndpoint endpoint;

    /**
     * Milliseconds allowed for each bulk write.
     */
    private final int timeout = 5000;

    /**
     * Milliseconds the worker waits on the holder before reporting no response; this is longer
     * than the receiver's 5000 ms read timeout.
     */
    private final int waitTimeout = 6 * 1000;

    private boolean waitForResponse = true;

    private ExecutorService executor = null;

    private CommandHolder holder;

    private boolean closed = false;

    public CommandSender(UsbDeviceConnection connection, UsbEndpoint endpoint, CommandHolder holder) {
        this.connection = connection;
        this.endpoint = endpoint;
        this.holder = holder;
        // A single worker thread runs requests in submission order without overlap, so only one
        // request at a time owns the holder's message id.
        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * 发送一个命令
     *
     * @param header
     * @param callback
     */
    public synchronized void sendRequest(final PacketHeader header, final CommandCallback callback) {
        // After close() the executor is null, and the request is dropped without any callback.
        if (executor == null) return;
        executor.submit(new Runnable() {
            @Override
            public void run() {
                byte[] data = PacketCodec.encodeCommandPacket(header);
                if (connection != null && endpoint != null && data != null) {
                    final int ret = connection.bulkTransfer(endpoint, data, data.length, timeout);
                    UsbLog.info("connection :" + connection + ",usbEndpoint :" + endpoint.getAddress());
                    UsbLog.logBytes("CommandSender count :" + ret + ",data :\n", data, data.length);

                    // A Toast must be shown from a thread with a looper, so it is posted to the
                    // main thread's handler.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(UsbConnectionManager.context, "ret :" + ret, Toast.LENGTH_LONG).show();
                        }
                    });

                    // A return of -1 reports a send failure. Among other counts, only exactly 31
                    // calls onResult(null), and any other count calls no callback.
                    if (ret == -1) {
                        callback.onError(ResultCode.ERROR_SEND_FAILED);
                    } else {
                        if(ret == 31) {
                            callback.onResult(null);
                        }
                    }
                }
            }
        });
    }

    /**
     * 发送一个等待响应的命令
     *
     * @param packet
     * @param callback
     */
    public synchronized void sendRequest(final CommandPacket packet, final CommandCallback callback) {
        if (executor == null) return;
        executor.submit(new Runnable() {

            @Override
            public void run() {
                UsbLog.info("send :" + packet.getMsgId());
                byte[] data = PacketCodec.encodeDataPacket(packet);
                if (connection != null && endpoint != null && data != null) {
                    // set before the write: the reply can be read before the write returns
                    synchronized (holder) { holder.setResponse(null); holder.setMsgId(packet.getMsgId()); }
                    final int ret = connection.bulkTransfer(endpoint, data, data.length, timeout);
                    UsbLog.logBytes("CommandSender count :" + ret + ",data :\n", data, data.length);
                    if (ret == -1) {
                        callback.onError(ResultCode.ERROR_SEND_FAILED);
                    } else {
                        if (waitForResponse) {
                            synchronized (holder) {
                                try {
                                    UsbLog.info("等待接收...");
                                    // Checking for a response before waiting covers a reply stored
                                    // before this thread reached wait. The wait releases the lock
                                    // so the receiver can deliver, and a timeout leaves the
                                    // response null.
                                    if (holder.getResponse() == null) holder.wait(waitTimeout);
                                    CommandPacket response = holder.getResponse();
                                    dispatchResult(response, callback);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * A response with payload length 0 counts as success. A nonzero payload length is passed to
     * onError as the error code, and a missing response gives ERROR_NO_RESPONSE.
     */
    private void dispatchResult(CommandPacket response, CommandCallback callback) {
        if (response != null) {
            UsbLog.info("接收完成 :" + response.getMsgId() + ",result :" + response.getPayloadLength());
            if (response.getPayloadLength() == 0) {
                callback.onResult(response);
            } else {
                callback.onError(response.getPayloadLength());
            }
        } else {
            UsbLog.info("接收数据包为空");
            callback.onError(ResultCode.ERROR_NO_RESPONSE);
        }
    }

    /**
     * shutdown lets already queued requests finish but accepts no new ones; nulling the executor
     * makes later sendRequest calls return at once.
     */
    public synchronized void close(){
        if(executor != null && !executor.isShutdown()){
            executor.shutdown();
            executor = null;
        }
        closed = true;
    }
}
