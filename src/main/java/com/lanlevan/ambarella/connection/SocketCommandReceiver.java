/*
 * Reads JSON messages from the camera's command stream on its own thread and routes each one. The
 * thread gathers bytes until they form valid JSON, splits off a following message when two arrive
 * together, and passes each complete text to handleResult. That method acts on camera-initiated
 * ids such as the session token, notifications, session queries and heartbeats. When a message's
 * id matches the one the sender is waiting for, it stores the text in the manager's command lock
 * and wakes that sender. The thread starts in the constructor and runs until destroy is called,
 * the stream ends or a read fails.
 */
package com.lanlevan.ambarella.connection;

import android.os.Handler;
import android.os.Looper;

import com.lanlevan.ambarella.api.AmbaSdk;
import com.lanlevan.ambarella.type.MsgId;
import com.lanlevan.ambarella.utils.JsonValidator;
import com.lanlevan.ambarella.utils.LogUtil;
import com.lanlevan.ambarella.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class SocketCommandReceiver {

    private JsonValidator jsonValidator;
    public InputStream inputStream;
    /**
     * Checked only before each message is assembled, so a thread blocked in read stays there until
     * the read returns or throws.
     */
    private AtomicBoolean interruptReceiveThread = new AtomicBoolean(false);
    private SocketManager socketManager;
    private Thread threadJsonReceiver;
    /**
     * Notification listeners run on the main thread through this handler, not on the receiving
     * thread.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());

    SocketCommandReceiver(SocketManager socketManager, InputStream inputStream) {
        this.socketManager = socketManager;
        this.inputStream = inputStream;

        jsonValidator = new JsonValidator();

        threadJsonReceiver = new Thread(new RunnableReceive());
        threadJsonReceiver.start();
    }

    void destroy() {
        interruptReceiveThread.set(true);
    }

    private void handleResult(final String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            int msgId = jsonObject.getInt("msg_id");

            // ============================================
            // 分发通知
            MsgId id = MsgId.valueOf(msgId);
            // Ids outside the cases below skip the switch but can still complete a waiting
            // synchronous command further down.
            if (id != null) {
                switch (id) {
                    case SESSION_START_SESSION:
                        if (jsonObject.has("param")) {
                            int sessionToken = jsonObject.getInt("param");
                            socketManager.setSessionToken(sessionToken);
                        }
                        break;

                    case SYSTEM_NOTIFICATION:
                        final String type = jsonObject.getString("type");
                        final String param = jsonObject.has("param") ? jsonObject.getString("param") : null;
                        final String server = jsonObject.has("server") ? jsonObject.getString("server") : null;

                        // Fields are read here on the receiver thread; only the listener calls
                        // move to the main thread.
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                socketManager.notifyNotifications(type, param, server);
                            }
                        });
                        break;

                    case QUERY_SESSION_HOLDER:

                        // The camera's query and heartbeat are answered at once; the empty
                        // listener ignores the outcome of each answer.
                        AmbaSdk.getInstance().responseSessionQuery(new com.lanlevan.ambarella.api.CommandRequestListener<com.lanlevan.ambarella.enitity.AResBase>() {
                            @Override
                            public void onSuccess(com.lanlevan.ambarella.enitity.AResBase aResBase) {
                            }
                        });
                        break;

                    case HEARTBEAT:
                        AmbaSdk.getInstance().responseHEARTBEAT(new com.lanlevan.ambarella.api.CommandRequestListener<com.lanlevan.ambarella.enitity.AResBase>() {
                            @Override
                            public void onSuccess(com.lanlevan.ambarella.enitity.AResBase aResBase) {
                            }
                        });
                        break;
                }
            }

            // ============================================
            // 分发同步回执消息
            if (msgId == socketManager.getCurrentMsgId()) {
                // The sender holds this lock while it writes and then waits on it, so the receiver
                // gets in only once wait releases it; notify wakes that sender, which then reads
                // the stored text.
                synchronized (socketManager.getCommandLock()) {
                    socketManager.getCommandLock().setResult(json);
                    socketManager.getCommandLock().notify();
                }
            }

        } catch (JSONException e) {
            // A message that is not JSON, lacks msg_id, or is a notification without type is
            // logged and dropped.
            e.printStackTrace();
        }
    }

    private class RunnableReceive implements Runnable {
        private byte[] bytesInput = new byte[1024];

        /**
         * Bytes read after the end of the last handled message; the next pass starts with them
         * before it reads again.
         */
        private byte[] rest = new byte[0];

        @Override
        public void run() {

            while (!interruptReceiveThread.get()) {
                ByteArrayOutputStream byteInputStream = new ByteArrayOutputStream();
                try {
                    int length;
                    boolean finishedRecv = true;

                    String msg = null;
                    // While rest holds bytes, length is forced to 0 so the pass starts from them
                    // without blocking on a read; once rest is emptied, later turns read the
                    // stream.
                    while ((length = rest.length > 0 ? 0 : inputStream.read(bytesInput)) != -1) {
                        ByteBuffer byteBuffer = ByteBuffer.wrap(bytesInput);

                        byte[] vaild = new byte[length];

                        byteBuffer.get(vaild, 0, length);

                        // Carried-over bytes go first so they keep their place ahead of anything
                        // read in this pass.
                        byteInputStream.write(rest);
                        rest = new byte[0];
                        byteInputStream.write(vaild);

                        ((Buffer) byteBuffer).clear();

                        msg = new String(byteInputStream.toByteArray());

                        // Two or more msg_id keys mean several messages were merged. The first,
                        // once complete (it ends at a '}'), is handled now and the bytes after it
                        // wait in rest for the next pass.
                        if (Utils.count(msg, "msg_id") > 1) {
                            // Finds the shortest prefix ending at a '}' that validates. For
                            // {"msg_id":7,"param":{"a":1}}{"msg_id":1} the first '}' gives an
                            // invalid prefix and the second a valid one; indexOf returns -1 when
                            // no '}' is left, making end 0.
                            int end = msg.indexOf('}') + 1;
                            while (end > 0 && !jsonValidator.validate(msg.substring(0, end))) {
                                end = msg.indexOf('}', end) + 1;
                            }
                            if (end == 0) {
                                // No complete first message yet: keep reading, with everything so
                                // far still held in byteInputStream.
                                continue;
                            }
                            // The split is taken in bytes by re-encoding the prefix, since
                            // character and byte offsets differ once the text holds multi-byte
                            // characters.
                            rest = Arrays.copyOfRange(byteInputStream.toByteArray(), msg.substring(0, end).getBytes().length, byteInputStream.size());
                            msg = msg.substring(0, end);
                            finishedRecv = true;
                            break;
                        }

                        // A single message that does not validate yet is only partly received, so
                        // the loop reads again and appends.
                        finishedRecv = jsonValidator.validate(msg);
                        if (finishedRecv)
                            break;
                    }
                    // 读到流末尾时，已收到的内容照常处理
                    if (length == -1) {
                        finishedRecv = true;
                    }
                    if (msg != null) {
                        if (finishedRecv) {
                            LogUtil.i("recv:" + msg);
                            SocketCommandReceiver.this.handleResult(msg);
                        }
                    }
                    if (length == -1) {
                        // End of stream ends this thread; a new receiver is built when connect
                        // opens the command channel again.
                        break;
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    // A read failure, such as the one raised when the socket is closed, also ends
                    // the thread.
                    break;
                } finally {
                    try {
                        if (byteInputStream != null) {
                            byteInputStream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
