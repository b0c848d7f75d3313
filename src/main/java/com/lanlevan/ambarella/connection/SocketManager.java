/*
 * Owns the two TCP connections to the camera and the state the command path shares. connect opens
 * the command channel on port 7878, starts its receiver and sender, and runs a callback-driven
 * handshake. The handshake opens a session, changes to the root directory, requires storage status
 * "rec", sends the client's local IP, then connects the data channel on port 8787 and reports
 * success on the main thread. The command lock and current msg id link a sender waiting for a
 * reply to the receiver thread that delivers it, while the session token gates which commands may
 * be sent. destroy stops the receiver, clears the token and closes both channels.
 */
package com.lanlevan.ambarella.connection;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.lanlevan.ambarella.api.AmbaSdk;
import com.lanlevan.ambarella.api.FileDownloadListener;
import com.lanlevan.ambarella.api.FileSendListener;
import com.lanlevan.ambarella.api.NotificationListener;
import com.lanlevan.ambarella.api.OnInitializeListener;
import com.lanlevan.ambarella.enitity.AResBase;
import com.lanlevan.ambarella.enitity.AResParam;
import com.lanlevan.ambarella.type.RvalCode;
import com.lanlevan.ambarella.utils.LogUtil;
import com.lanlevan.ambarella.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.SocketChannel;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class SocketManager {

    // ============================================
    // Socket连接状态
    public enum State {
        CONNECTING,
        CONNECTED,
        CLOSED,
        CLOSING
    }

    /**
     * Written by connect and destroy; connect sets CONNECTED once initializeWithCamera returns,
     * and the handshake reports its own outcome through the listener.
     */
    private State state = State.CLOSED;

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    // ============================================
    // 相机的地址
    private static String pathCamera = "192.168.42.1";
    /**
     * Static, so it applies to every manager; it is read as each channel connects, so a change
     * takes effect on the next connect.
     */
    public static void setPathCamera(String pathCamera) {
        SocketManager.pathCamera = pathCamera;
    }

    public static String getPathCamera() {
        return pathCamera;
    }

    // ============================================
    // 命令通道
    private static final int DEFAULT_SOCKET_READ_TIME_OUT = 0;
    /**
     * Connect timeout in milliseconds for both channels; the read timeout of 0 above means reads
     * wait without limit.
     */
    private static final int DEFAULT_SOCKET_CONNECT_TIME_OUT = 5000;

    private SocketChannel socketJson;
    private SocketCommandReceiver socketCommandReceiver;
    private SocketCommandSender socketCommandSender;
    /**
     * -1 means no session; the sender refuses every command but start-session while the token is
     * not positive, and destroy puts it back to -1.
     */
    private AtomicInteger sessionToken = new AtomicInteger(-1);

    public int getSessionToken() {
        return sessionToken.get();
    }

    public void setSessionToken(int sessionToken) {
        this.sessionToken.set(sessionToken);
    }

    // ============================================
    // 文件收发数据通道
    private SocketChannel socketStream;
    private SocketFileReceiver socketFileReceiver;
    private SocketFileSender socketFileSender;

    // ============================================
    // 同步通知异步消息的中介
    private CommandLock commandLock = new CommandLock();

    /**
     * Id of the reply the sender is blocked on, or -1 while none is awaited; the receiver compares
     * each incoming msg_id with it.
     */
    private AtomicInteger currentMsgId = new AtomicInteger(0);

    public int getCurrentMsgId() {
        return currentMsgId.get();
    }

    public void setCurrentMsgId(int msgId) {
        this.currentMsgId.set(msgId);
    }

    // ============================================
    // Notication事件
    private Set<NotificationListener> notificationListenerSet = Collections.synchronizedSet(new HashSet<NotificationListener>());

    /**
     * A listener added twice is kept once, since the set ignores duplicates.
     */
    public synchronized void registerNotificationListener(NotificationListener listener) {
        if (null != notificationListenerSet)
            notificationListenerSet.add(listener);
    }

    public synchronized void unRegisterNotificationListener(NotificationListener listener) {
        if (null != notificationListenerSet)
            notificationListenerSet.remove(listener);
    }

    // ============================================
    // Socket连接

    CommandLock getCommandLock() {
        return commandLock;
    }

    /**
     * Monitor on which a sender waits and the receiver notifies; result carries the reply text
     * between the two threads and is read and written only while holding it.
     */
    class CommandLock {
        String result;

        public String getResult() {
            return result;
        }

        public void setResult(String cmd) {
            this.result = cmd;
        }
    }

    /**
     * Holds the manager's monitor for the whole call, so it cannot overlap destroy. Both channels
     * are rebuilt when either is missing or disconnected; otherwise only the handshake is
     * repeated. The outcome arrives later through the listener, not through this call.
     */
    public synchronized void connect(@NonNull final OnInitializeListener onInitializeListener) {
        try {
            while (State.CLOSING.equals(state)) {
                try {
                    Thread.sleep(100, 0);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            state = State.CONNECTING;

            if (null == socketJson || !socketJson.isConnected()
                    || null == socketStream || !socketStream.isConnected()) {
                LogUtil.i("start connect socket.");
                // The old receiver thread is told to stop before its channel is closed, so the
                // read failure that the close causes ends its loop.
                if (null != socketCommandReceiver) {
                    socketCommandReceiver.destroy();
                }
                closeChannel(socketJson);
                closeChannel(socketStream);
                socketJson = SocketChannel.open();
                socketJson.socket().setTcpNoDelay(true);
                socketJson.socket().setKeepAlive(true);
                socketJson.socket().setSoTimeout(DEFAULT_SOCKET_READ_TIME_OUT);

                socketStream = SocketChannel.open();
                socketStream.socket().setSoTimeout(DEFAULT_SOCKET_READ_TIME_OUT);

                // Only the command channel connects here; the data channel waits for the
                // handshake.
                connectSocketCommand();

                initializeWithCamera(onInitializeListener);

                state = State.CONNECTED;
            } else {
                initializeWithCamera(onInitializeListener);
                state = State.CONNECTED;
            }
        } catch (IOException e) {
            e.printStackTrace();

            // A failed connect closes both channels and reports SOCKET_CONNECT_FAILED on the main
            // thread.
            closeChannel(socketJson);
            closeChannel(socketStream);
            state = State.CLOSED;
            initFailed(onInitializeListener, RvalCode.SOCKET_CONNECT_FAILED);
        }
    }

    private void connectSocketCommand() throws IOException {
        LogUtil.i("开始连接socket:7878");
        socketJson.socket().connect(new InetSocketAddress(getPathCamera(), 7878), DEFAULT_SOCKET_CONNECT_TIME_OUT);
        LogUtil.i("socket7878连接成功!");

        socketCommandReceiver = new SocketCommandReceiver(this, socketJson.socket().getInputStream());
        socketCommandSender = new SocketCommandSender(this, socketJson.socket().getOutputStream());
    }

    private void connectSocketStream() throws IOException {
        LogUtil.i("开始连接socket:8787");
        socketStream.socket().connect(new InetSocketAddress(getPathCamera(), 8787), DEFAULT_SOCKET_CONNECT_TIME_OUT);
        LogUtil.i("连接成功socket:8787");

        socketFileReceiver = new SocketFileReceiver(this, socketStream.socket().getInputStream());
        socketFileSender = new SocketFileSender(socketStream.socket().getOutputStream());
    }

    public void executeJsonTask(SocketRequest socketRequest, boolean waitResult) {
        if (null != socketCommandSender) {
            socketCommandSender.sendJson(socketRequest, waitResult);
        }
    }

    /**
     * Needs the data channel, which exists only after a successful handshake.
     */
    public void executeFileSendTask(String filePath, FileSendListener fileSendListener) {
        socketFileSender.sendFile(filePath, fileSendListener);
    }

    public void executeDownloadTask(final long fetchSize, final File fileOutput, final FileDownloadListener downloadListener, final boolean needDecode) {
        socketFileReceiver.executeDownloadTask(fetchSize, fileOutput, downloadListener, needDecode);
    }

    /**
     * Synchronized like register and unregister, so the set cannot change during the loop; the
     * receiver runs this on the main thread.
     */
    synchronized void notifyNotifications(String type, String param, String server) {
        // 触发通知事件
        for (NotificationListener listener : notificationListenerSet) {
            listener.onReceive(type, param, server);
        }
    }

    void initializeWithCamera(final OnInitializeListener onInitializeListener) {
        final AmbaSdk ambaSdk = AmbaSdk.getInstance();

        // Each step starts only from the previous step's success, so the chain runs one command at
        // a time, and each failure stops it with its own code.
        ambaSdk.openSession(new com.lanlevan.ambarella.api.CommandRequestListener<AResParam>() {
            @Override
            public void onSuccess(AResParam aResParam) {

                // The token must be positive for the following commands to pass the sender's
                // check.
                sessionToken.set(Integer.parseInt(aResParam.getParam()));

                // No listener, so its outcome does not affect the chain.
                ambaSdk.cd("/", null);

                ambaSdk.getStorageStatus(new com.lanlevan.ambarella.api.CommandRequestListener<AResParam>() {
                    @Override
                    public void onSuccess(AResParam aResParam) {
                        super.onSuccess(aResParam);

                        // Any storage status other than "rec" ends the handshake with SYSTEM_BUSY.
                        if ("rec".equals(aResParam.getParam())) {
                            final String localIp = Utils.getlocalip(AmbaSdk.getApplication().getApplicationContext());

                            ambaSdk.setClientInfo(localIp, new com.lanlevan.ambarella.api.CommandRequestListener<AResBase>() {
                                @Override
                                public void onSuccess(AResBase aResBase) {
                                    super.onSuccess(aResBase);

                                    if (AmbaSdk.getInstance().isThreadPoolRunning()) {
                                        // The blocking connect runs as a pool task; if the pool is
                                        // not running no task is queued and the listener hears
                                        // nothing.
                                        AmbaSdk.getInstance().getExecutorService().execute(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    connectSocketStream();
                                                    initSuccess(onInitializeListener);
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                    initFailed(onInitializeListener, RvalCode.SOCKET_CONNECT_FAILED);
                                                }
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onFailure() {
                                    super.onFailure();
                                    initFailed(onInitializeListener, RvalCode.SOCKET_CONNECT_FAILED);
                                }
                            });
                        } else {
                            initFailed(onInitializeListener, RvalCode.SYSTEM_BUSY);
                        }
                    }

                    @Override
                    public void onFailure() {
                        super.onFailure();
                        initFailed(onInitializeListener, RvalCode.STORAGE_MODE);
                    }
                });
            }

            @Override
            public void onFailure() {
                super.onFailure();
                initFailed(onInitializeListener, RvalCode.ANOTHER_CAMERA_CONNECTED);

            }
        });
    }

    private void initSuccess(final OnInitializeListener onInitializeListener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onInitializeListener.onInitialized();
            }
        });
    }

    /**
     * Close errors are logged and swallowed so teardown continues.
     */
    private static void closeChannel(SocketChannel channel) {
        if (null != channel) {
            try {
                channel.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posted to the main thread, like initSuccess, whichever thread the failure came from.
     */
    private void initFailed(final OnInitializeListener onInitializeListener, final RvalCode code) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onInitializeListener.onInitializeFailed(code);
            }
        });
    }

    /**
     * Always returns true. The sender and file handlers stay referenced after this call.
     */
    public synchronized boolean destroy() {
        state = State.CLOSING;

        if (null != socketCommandReceiver) {
            socketCommandReceiver.destroy();
        }

        // With the token at -1, sends made from now on fail the token check unless they start a
        // session.
        sessionToken.set(-1);

        // Each open channel is closed, and the reference is cleared either way.
        if (null != socketJson) {
            try {
                socketJson.close();
                LogUtil.i("socket json close success.");
            } catch (IOException e) {
                LogUtil.i("socket json close failed." + e.getMessage());
                e.printStackTrace();
            }
        }
        socketJson = null;

        if (null != socketStream) {
            try {
                socketStream.close();
                LogUtil.i("socket stream close success.");
            } catch (IOException e) {
                LogUtil.i("socket stream close failed." + e.getMessage());
                e.printStackTrace();
            }
        }
        socketStream = null;

        state = State.CLOSED;
        return true;
    }
}
