/*
 * Keeps a link to a camera at a static address over two TCP channels: JSON commands go out on port
 * 7878, and port 8787 is handed to an event receiver and a file sender. connect opens the command
 * channel first. It then runs a chain of SDK callbacks: open a session and store its id, query
 * storage status, and on "rec" send the phone's Wi-Fi IPv4 address. Only then does it connect the
 * second channel. sendCommand tags each command with the session id and, when asked, blocks on the
 * shared ResponseHolder for a reply. Closing the command socket resets the id to -1, so later
 * commands fail until a new session starts.
 */
package com.lanlevan.ambarella.session;

import android.support.annotation.NonNull;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;

import com.lanlevan.ambarella.api.AmbaSdk;
import com.lanlevan.ambarella.api.CommandRequestListener;
import com.lanlevan.ambarella.api.NotificationListener;
import com.lanlevan.ambarella.api.OnInitializeListener;
import com.lanlevan.ambarella.util.Logger;
import com.lanlevan.ambarella.enitity.AResBase;
import com.lanlevan.ambarella.enitity.AResParam;
import com.lanlevan.ambarella.type.MsgId;
import com.lanlevan.ambarella.type.RvalCode;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public final class CameraConnection {
    /**
     * Both channels are replaced as a pair in connect and cleared by the close methods.
     */
    public SocketChannel commandSocket;
    public SocketChannel streamSocket;

    private SocketReader commandReader;
    private ConnectionState commandWriter;

    /*************************************************************
     * 						WIFI CONFIG 					 	 *
     ************************************************************/
    private static String cameraIp = "192.168.42.1";
    public boolean active;

    public static String getCameraIp() {
        return cameraIp;
    }

    /**
     * The address is static, so it is shared by every instance. A new value only takes effect on
     * the next connect that opens sockets.
     */
    public static void setCameraIp(String cameraIp) {
        CameraConnection.cameraIp = cameraIp;
    }

    /**
     * Stays -1 until the session reply arrives; while it is zero or below, sendCommand fails every
     * command except a session start.
     */
    AtomicInteger sessionId = new AtomicInteger(-1);

    public EventReceiver eventReceiver;

    public FileSender fileSender;

    public ResponseHolder response = new ResponseHolder();

    /**
     * Set only for synchronous sends, to the numeric id of the command being waited on.
     */
    AtomicInteger pendingMsgId = new AtomicInteger(0);
    private Set<NotificationListener> listeners = java.util.Collections.synchronizedSet(new HashSet<NotificationListener>());
    private boolean connecting = false;
    /**
     * The pending flags and timestamps pace the send that follows a session-holder query or
     * firmware-update check.
     */
    private boolean holderPending = false;
    private boolean fwUpdatePending = false;
    private long lastHolderTime = -1;
    private long lastFwUpdateTime = -1;

    private final int maxRetries = 20;
    private final int timeoutMs = 2000;

    public final class QueuedCommand {
        CommandMessage command;
    }

    private PriorityBlockingQueue<QueuedCommand> commandQueue = new PriorityBlockingQueue<>(11,
            new Comparator<QueuedCommand>() {
                @Override
                public int compare(QueuedCommand lhs, QueuedCommand rhs) {
                    if (lhs.command.msgId == MsgId.QUERY_SESSION_HOLDER
                            && rhs.command.msgId == MsgId.QUERY_SESSION_HOLDER) {
                        return 0;
                    }
                    if (lhs.command.msgId == MsgId.QUERY_SESSION_HOLDER)
                        return -1;
                    return 1;
                }
            });

    public CameraConnection() {
        active = true;
    }

    /**
     * Returns once the command channel is up and the session request is issued. The listener's
     * outcome comes from inside the SDK callbacks, or at once when both channels are already
     * connected.
     */
    public final synchronized void connect(@NonNull final OnInitializeListener listener) {
        try {
            connecting = false;
            // If either channel is missing or unconnected, both are torn down and reopened; a
            // half-open pair is never reused.
            if (commandSocket == null || !commandSocket.isConnected()
                    || streamSocket == null || !streamSocket.isConnected()) {
                Logger.log("start connect socket.");
                // This also sets the reader's stop flag and resets the session id to -1, so the
                // new session starts with no token.
                closeJsonSocket();
                closeStreamSocket();
                commandSocket = SocketChannel.open();
                commandSocket.socket().setTcpNoDelay(true);
                commandSocket.socket().setKeepAlive(true);
                // A timeout of 0 means blocking reads on this socket never time out.
                commandSocket.socket().setSoTimeout(0);

                streamSocket = SocketChannel.open();
                streamSocket.socket().setSoTimeout(0);
                //JsonSocket connect timeout 5s.
                Logger.log("开始连接socket:7878");
                // The connect gives up after 5000 ms; the IOException is caught at the bottom and
                // reported as SOCKET_CONNECT_FAILED.
                commandSocket.socket().connect(new InetSocketAddress(cameraIp, 7878), 5000);
                Logger.log("socket7878连接成功!");

                // sendCommand does nothing while commandWriter is null, so both helpers are built
                // before any SDK command is issued.
                commandReader = new SocketReader(CameraConnection.this, commandSocket);
                commandWriter = new ConnectionState(CameraConnection.this, commandSocket);

                final AmbaSdk instance = AmbaSdk.getInstance();
                instance.openSession(new CommandRequestListener<AResParam>() {
                    @Override
                    public void onFailure(AResParam at) {
                        super.onFailure(at);
                        // Any failure to open a session is reported as another camera being
                        // connected.
                        listener.onInitializeFailed(RvalCode.ANOTHER_CAMERA_CONNECTED);
                    }

                    @Override
                    public void onSuccess(AResParam at) {
                        String param = at.getParam();
                        // The reply parameter must be a decimal integer; it becomes the token that
                        // sendCommand stamps on later commands.
                        sessionId.set(Integer.parseInt(param));

                        //不等待
                        instance.cd("/", null);

                        instance.getStorageStatus(new CommandRequestListener<AResParam>() {
                            @Override
                            public void onFailure(AResParam at) {
                                super.onFailure(at);
                                listener.onInitializeFailed(RvalCode.SYSTEM_BUSY);
                            }

                            @Override
                            public void onSuccess(AResParam at) {
                                super.onSuccess(at);
                                String storageStatus = at.getParam();
                                // Only "rec" lets setup go on; "msc" is reported as storage mode,
                                // and any other status as system busy.
                                if ("rec".equals(storageStatus)) {
                                    Context context = AmbaSdk.getContext();

                                    WifiManager wifiService = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                                    WifiInfo wifiInfo = wifiService.getConnectionInfo();
                                    int ipInt = wifiInfo.getIpAddress();
                                    String ip = ipInt == 0 ? null :
                                            (ipInt & 0xFF) + "." + ((ipInt >> 8) & 0xFF) + "." + ((ipInt >> 16) & 0xFF) + "." + (ipInt >> 24 & 0xFF);
                                    instance.setClientInfo(ip, new CommandRequestListener<AResBase>() {
                                        @Override
                                        public void onFailure(AResBase at) {
                                            super.onFailure(at);
                                            //若相机连接方式参数设置失败，返回失败
                                            listener.onInitializeFailed(RvalCode.SOCKET_CONNECT_FAILED);
                                        }

                                        @Override
                                        public void onSuccess(AResBase at) {
                                            super.onSuccess(at);
                                            try {
                                                Logger.log("开始连接socket:8787");
                                                // The second channel is connected only after the
                                                // camera accepts the client info, again with a 5000
                                                // ms limit.
                                                streamSocket.socket().connect(new InetSocketAddress(getCameraIp(), 8787), 5000);
                                                Logger.log("连接成功socket:8787");

                                                //start event and file receiver.
                                                eventReceiver = new EventReceiver(CameraConnection.this, streamSocket);
                                                fileSender = new FileSender(streamSocket);

                                                listener.onInitialized();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                                listener.onInitializeFailed(RvalCode.SOCKET_CONNECT_FAILED);
                                            }
                                        }
                                    });
                                } else if ("msc".equals(storageStatus)) {
                                    //相机为存储模式，存储模式不能预览，发送失败信号.
                                    listener.onInitializeFailed(RvalCode.STORAGE_MODE);
                                } else {
                                    //相机尚未准备好
                                    listener.onInitializeFailed(RvalCode.SYSTEM_BUSY);
                                }
                            }
                        });
                    }
                });
            } else {
                // An existing link is reused as is: no new session is opened and the session id is
                // unchanged.
                listener.onInitialized();
            }
        } catch (IOException e) {
            e.printStackTrace();
            listener.onInitializeFailed(RvalCode.SOCKET_CONNECT_FAILED);
        }
    }

    /**
     * Not synchronized on this object. With synchronize true, it blocks until a reply or a timeout
     * and then runs the callback. With false, it returns right after writing.
     */
    public final void sendCommand(CommandMessage command, boolean synchronize) {
        // Before the first connect, the command is dropped without telling its callback.
        if (commandWriter == null) {
            return;
        }

        // ConnectionState.senderThreadId holds the thread id that last sent a session start or stop.
        // Once both ids are known, commands from any other thread are dropped, except a session
        // stop.
        if (SocketReader.receiveThreadId != -1
                && ConnectionState.senderThreadId != -1 && ConnectionState.senderThreadId != Process.myTid()
                && SocketReader.receiveThreadId != Process.myTid()) {

            // A session stop is allowed through the thread check from any thread.
            if (command.msgId != MsgId.SESSION_STOP_SESSION) {
                Logger.log("this command is in not current Thread... " + Process.myTid() + "," + command.toJsonString());
                return;
            }
        }

        // Keeps at least 20 ms after a session-holder query. For example, if 5 ms have passed, it
        // sleeps 15 ms. The flag is cleared even if the sleep is interrupted.
        if (holderPending) {
            long now = System.currentTimeMillis();

            if (now - lastHolderTime < 20) {
                try {
                    Thread.sleep(20 - (now - lastHolderTime));
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            holderPending = false;
        }

        // Same pacing with a 2000 ms gap after a firmware-update check. For example, 500 ms
        // elapsed gives a 1500 ms sleep.
        if (fwUpdatePending) {
            long now = System.currentTimeMillis();

            if (now - lastFwUpdateTime < 2000) {
                try {
                    Thread.sleep(2000 - (now - lastFwUpdateTime));
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            fwUpdatePending = false;
        }

        ConnectionState writer = commandWriter;
        try {
            // Without a session only a session start is written; anything else fails through its
            // callback and nothing goes on the wire.
            if (writer.connection.sessionId.get() <= 0 && !command.msgId.equals(MsgId.SESSION_START_SESSION)) {
                command.notifyFailed();
            } else {
                // Clearing the last reply before writing means a stale result can't be taken as
                // this command's answer.
                writer.connection.response.result = null;
                // toJsonString adds the token only if it is positive and not already present. A
                // session start sent with id -1 goes without a token, and a resent message keeps
                // its first token.
                command.token = writer.connection.sessionId.get();
                ByteBuffer buffer = ByteBuffer.wrap(command.toJsonString().getBytes(Charset.forName("utf-8")));
                // Records which msg id this sender is waiting on, before a fast reply can arrive.
                if (synchronize) writer.connection.pendingMsgId.set(command.msgId.msgId);
                writer.channel.write(buffer);
                ((Buffer) buffer).clear();
                Logger.log("send:" + command.toJsonString());
                // The thread id is recorded only after the start or stop command is written.
                if (command.msgId == MsgId.SESSION_START_SESSION || command.msgId == MsgId.SESSION_STOP_SESSION) {
                    Logger.log("Set sender thread id");
                    ConnectionState.senderThreadId = Process.myTid();
                }
                if (synchronize) {
                    synchronized (writer.connection.response) {
                        if (synchronize) {
                            // recording and firmware checks get a longer reply timeout
                            int timeout = command.msgId != MsgId.VIDEO_START_RECORD && command.msgId != MsgId.VIDEO_STOP_RECORD
                                    ? command.msgId == MsgId.CHECK_FW_UPDATE ? 10000 : 6000 : 10000;
                            Logger.log("command wait...");
                            // The wait is skipped when a reply was already stored before the lock
                            // was taken. Otherwise it ends on notify or after the timeout: 10000
                            // ms for record start, record stop and firmware checks, 6000 ms for
                            // the rest. A null result after the timeout goes to handlerFailed.
                            if (writer.connection.response.result == null) writer.connection.response.wait(timeout);
                            Logger.log("getResult :" + writer.connection.response.result);
                            String result = writer.connection.response.result;
                            int senderThreadId = ConnectionState.senderThreadId;
                            // Callbacks run only on the thread that last sent a session start or
                            // stop; on any other thread a reply is received but not delivered. An
                            // empty or null result counts as failure.
                            if (command.callback != null && senderThreadId == Process.myTid()) {
                                if (!TextUtils.isEmpty(result)) {
                                    command.callback.handleMessage(result);
                                } else {
                                    command.callback.handlerFailed(null);
                                }
                            }
                        }
                    }
                }
            }
        } catch (InterruptedException e) {
            // The interrupt flag is restored so callers further up can still see the interrupt.
            e.printStackTrace();
            Thread.currentThread().interrupt();
            command.notifyFailed();
        } catch (IOException e) {
            // The counter lives on the writer, so it persists until connect builds a new writer.
            writer.ioErrorCount++;
            Logger.log("发送IO异常 :" + writer.ioErrorCount);
            command.notifyFailed();
        } catch (Throwable e) {
            e.printStackTrace();
            command.notifyFailed();
        }

        // The timestamps are taken after the send finishes, including any wait and any failure, so
        // the pause is measured from the end of the previous command.
        if (command.msgId == MsgId.QUERY_SESSION_HOLDER) {
            lastHolderTime = System.currentTimeMillis();
            holderPending = true;
        } else if (command.msgId == MsgId.CHECK_FW_UPDATE) {
            lastFwUpdateTime = System.currentTimeMillis();
            fwUpdatePending = true;
        }
    }

    /**
     * Being a set, adding a listener twice keeps one entry.
     */
    public final synchronized void addListener(NotificationListener l) {
        if (listeners != null) {
            listeners.add(l);
        }
    }

    /**
     * Each listener gets its own Runnable posted to the main looper, so the listeners run later,
     * after this method has released the lock.
     */
    final synchronized void notifyListeners(final String type, final String param, final String server) {
        for  (final NotificationListener l : listeners) {
            // Told on the main thread: the screens answer a notification with dialogs.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    l.onReceive(type, param, server);
                }
            });
        }
    }

    /**
     * A listener removed after a notification was posted still gets that posted call.
     */
    public final synchronized void removeListener(NotificationListener l) {
        if (listeners != null) {
            listeners.remove(l);
        }
    }

    /**
     * Closes Json socket if it is active
     */
    public final synchronized boolean closeJsonSocket() {
        Logger.log("destroyJsonSocket");
        // The reader is only flagged to stop here; the field keeps the old object until connect
        // replaces it.
        if (commandReader != null) {
            commandReader.stopped.set(true);
        }
        Logger.log("socketCommandReceiver destroy");

        //reset session id to default (-1).
        sessionId.set(-1);

        if (commandSocket != null && commandSocket.isConnected()) {
            try {
                commandSocket.close();
                Logger.log("socket json close success.");
            } catch (IOException e) {
                Logger.log("socket json close failed." + e.getMessage());
                e.printStackTrace();
            }
        }

        // The field is cleared even when the socket was not connected, so the next connect opens
        // a new channel.
        commandSocket = null;
        return true;
    }

    /**
     * Closes stream socket if it is active
     */
    public final synchronized boolean closeStreamSocket() {
        // The stream channel is closed whether or not it was connected, and the field is always
        // cleared.
        if (streamSocket != null) {
            try {
                streamSocket.close();
                Logger.log("socket stream close success.");
            } catch (IOException e) {
                Logger.log("socket stream close failed." + e.getMessage());
                e.printStackTrace();
            }
        }

        streamSocket = null;
        return true;
    }

    /**
     * ResponseHolder is used to notify the sender to deliver the response.
     */
    public static final class ResponseHolder {
        /**
         * Null means no reply yet. sendCommand clears this field before each write and waits on
         * this object's monitor for it to be set.
         */
        public String result;
    }
}
