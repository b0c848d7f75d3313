/*
 * Sends JSON commands to the camera one at a time on the SDK's executor, optionally blocking each
 * until its reply arrives. Each send holds the manager's command lock for its whole run, so
 * commands never overlap. While holding it, the send waits on that lock for the receiver to store
 * the reply whose msg_id matches.
 */
package com.lanlevan.ambarella.connection;

import com.lanlevan.ambarella.api.AmbaSdk;
import com.lanlevan.ambarella.type.MsgId;
import com.lanlevan.ambarella.utils.LogUtil;

import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public class SocketCommandSender {

    private OutputStream outputStream;

    private SocketManager socketManager;

    SocketCommandSender(SocketManager socketManager, OutputStream outputStream) {
        this.socketManager = socketManager;
        this.outputStream = outputStream;
    }

    void sendJson(SocketRequest request, boolean needReturn) {
        if (AmbaSdk.getInstance().isThreadPoolRunning()) {
            // When the pool is not running the request is dropped without any callback.
            AmbaSdk.getInstance().getExecutorService().submit(new SendCommandRunnable(request, needReturn));
        }
    }

    private class SendCommandRunnable implements Runnable {

        private boolean needReturn;
        private SocketRequest request;

        SendCommandRunnable(SocketRequest request, boolean needReturn) {
            this.request = request;
            this.needReturn = needReturn;
        }

        @Override
        public void run() {
            synchronized (socketManager.getCommandLock()) {
                try {
                    // Until a session token exists, only the start-session command gets through;
                    // every other request fails at once.
                    if (socketManager.getSessionToken() > 0 || request.getMsgId().equals(MsgId.SESSION_START_SESSION)) {
                        // Clearing the awaited id and result first keeps an earlier reply from
                        // being taken as this one's.
                        socketManager.setCurrentMsgId(-1);
                        socketManager.getCommandLock().setResult(null);
                        request.setToken(socketManager.getSessionToken());

                        ByteBuffer byteBuffer = ByteBuffer.wrap(request.getJson().getBytes(Charset.forName("utf-8")));
                        outputStream.write(byteBuffer.array());
                        ((Buffer) byteBuffer).clear();

                        LogUtil.i("send:" + request.getJson());

                        if (needReturn) {
                            // 确认是否有回应，同步等待回应消息
                            socketManager.setCurrentMsgId(request.getMsgId().msgId);
                            // wait releases the lock so the receiver can deliver; after 5000 ms
                            // with no reply the result is still null and handlerResult receives
                            // null.
                            socketManager.getCommandLock().wait(5000);
                            request.handlerResult(socketManager.getCommandLock().getResult());
                        }
                    } else {
                        request.onFailed();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (Throwable e) {
                    e.printStackTrace();
                    // Failures that happen after the pool has stopped get no callback.
                    if (AmbaSdk.getInstance().isThreadPoolRunning())
                        request.onFailed();
                }
            }
        }
    }
}
