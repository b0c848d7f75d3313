/*
 * A thread started by the constructor reads JSON text from the channel and splits messages that
 * arrived together, dispatching one per pass of its loop. A session start reply stores the session
 * id, system notifications go to the session's listeners, and session-holder queries are answered.
 * A message whose id equals session.pendingMsgId is handed over through session.response, and
 * notify wakes a caller waiting on that object. End of stream or an IOException stops the loop,
 * and session.active follows whether it is still running.
 */
package com.lanlevan.ambarella.session;

import com.lanlevan.ambarella.api.AmbaSdk;
import com.lanlevan.ambarella.type.MsgId;
import com.lanlevan.ambarella.util.JsonChecker;
import com.lanlevan.ambarella.util.JsonUtil;
import com.lanlevan.ambarella.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

final public class SocketReader {
    // 最近一次收到的消息ID (QUERY_SESSION_HOLDER除外)
    int currentMsgId = -1;

    /**
     * 数据接收线程的线程ID
     */
	static int receiveThreadId;

    /**
     * responseWorkerThread
     */
    private Thread thread;

    /**
     * 设为true时结束读取循环
     */
    AtomicBoolean stopped = new AtomicBoolean(false);

    /**
     * 读取循环运行时为false, 循环退出后为true
     */
    boolean loopExited = true;
	
	CameraConnection session;
	
	public SocketChannel channel;

	//提供基本的json格式校验功能
	JsonChecker jsonChecker;

	/**
	 * 消息处理循环: 读取完整的json消息并分发
	 */
	private final class ReadLoop implements Runnable {

		/**
		 * Each read takes at most 1024 bytes, so a longer message arrives over several inner
		 * passes and builds up in os.
		 */
		private ByteBuffer smsBuffer = ByteBuffer.allocate(1024);

		/**
		 * Bytes read after the end of the last dispatched message; the next pass starts with them
		 * before it reads again.
		 */
		private byte[] rest = new byte[0];

        @Override
		public final void run() {
			loopExited = false;
			while (!stopped.get()) {
				// A fresh os for each outer pass gathers the leftover rest plus new reads until
				// one whole JSON value is present.
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				try {
					String s = null;
					readMessage:
					while (true) {
						// When leftover bytes exist, no read is made and readCount is 0, so a
						// second message already in rest is parsed without waiting on the socket.
						int readCount = rest.length > 0 ? 0 : channel.read(smsBuffer);
						boolean complete;
						if (readCount != -1) {
							((Buffer) smsBuffer).rewind();
							byte[] bytes = new byte[readCount];
							smsBuffer.get(bytes);
							os.write(rest);
							rest = new byte[0];
							os.write(bytes);
							((Buffer) smsBuffer).clear();
							s = new String(os.toByteArray());
							Logger.log("recv_before:" + s);
							// More than one "msg_id" means at least two messages are joined; the
							// checker reads one value from the start, and its iterator index marks
							// where the first ends, so for "{A}{B}" the object A is dispatched and
							// the bytes of B move to rest.
							if (JsonUtil.countOccurrences(s, "msg_id") > 1) {
								// 含有多条消息: 先分发第一条, 其余留到下一轮; 第一条不完整时继续读取
								jsonChecker.iterator = new StringCharacterIterator(s);
								jsonChecker.current = jsonChecker.iterator.first();
								jsonChecker.column = 1;
								if (!jsonChecker.readValue()) {
									continue;
								}
								String first = s.substring(0, jsonChecker.iterator.getIndex());
								// The split is made on bytes, using the encoded length of the
								// first message, so rest begins right after it in os.
								rest = Arrays.copyOfRange(os.toByteArray(), first.getBytes().length, os.size());
								s = first;
								complete = true;
							} else {
								// json不完整时继续读取
								JsonChecker checker = jsonChecker;
								String trimmed = s.trim();
								boolean valid;
								// Text that is empty after trimming counts as complete.
								if ("".equals(trimmed)) {
									valid = true;
								} else {
									checker.iterator = new StringCharacterIterator(trimmed);
									checker.current = checker.iterator.first();
									checker.column = 1;
									if (!checker.readValue()) {
										valid = JsonChecker.error("value", 1);
									} else {
										checker.skipWhitespace();
										valid = checker.current != CharacterIterator.DONE ? JsonChecker.error("end", checker.column) : true;
									}
								}
								// Invalid text, or text with characters after one value, is taken
								// as unfinished, so the loop reads again and appends to os.
								if (!valid) {
									continue;
								}
								complete = true;
							}
						} else {
							// A read of -1 marks end of stream and ends the outer loop after this
							// pass.
							complete = true;
							stopped.set(true);
						}

						if (s != null && complete) {
							Logger.log("recv:" + s);
							try {
								if (s != null) {
									JSONObject resp = new JSONObject(s);
									int msgId = resp.getInt("msg_id");
									// Query messages do not overwrite currentMsgId, so one
									// arriving between a request and its reply does not change
									// which reply is matched.
									if (msgId != MsgId.QUERY_SESSION_HOLDER.msgId)
										currentMsgId = msgId;
									MsgId msgtype = MsgId.valueOf(msgId);
									if (msgtype != null)
										switch (msgtype) {
											case SESSION_START_SESSION:
												if (resp.has("param")) {
													Logger.log("Set recevie thread id");
													SocketReader.receiveThreadId = android.os.Process.myTid();
													int sessionId = resp.getInt("param");
													// 设定session
													session.sessionId.set(sessionId);
												}
												break;
											case SYSTEM_NOTIFICATION:
												String type = resp.getString("type");
												String param = resp.has("param") ? resp.getString("param") : null;
												String server = resp.has("server") ? resp.getString("server") : null;
												session.notifyListeners(type, param, server);
												break;
											case QUERY_SESSION_HOLDER:
												if (session.sessionId.get() != -1) {
													// 回应通知请求
													AmbaSdk.getInstance().responseSessionQuery(null);
												}
												// Leaving readMessage here skips the
												// pending-response match for session-holder queries.
												break readMessage;
											default:
												break;
										}

									Logger.log("msgIdValue :" + currentMsgId + ",getCurrentMsgId" + session.pendingMsgId.get());
									// 查看当前消息是否是应答对象
									if (currentMsgId == session.pendingMsgId.get()) {
										synchronized (session.response) {
											Logger.log("setResult:" + s);
											session.response.result = s;
											session.response.notify();
										}
									}
								} else {
									// 没有数据
									synchronized (session.response) {
										session.response.result = null;
										session.response.notify();
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// One message is dispatched per outer pass. When several arrived together,
						// the bytes after the first wait in rest for the next pass.
						break;
					}
				} catch (IOException e) {
					// 连接已断开, 结束读取并唤醒等待者
					e.printStackTrace();
					// closeJsonSocket sets stopped before closing; only a lost link wakes the waiters
					if (!stopped.getAndSet(true)) {
						synchronized (session.response) {
							session.response.result = null;
							session.response.notifyAll();
						}
					}
				} finally {
					try {
						os.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// After every pass session.active is set to the opposite of stopped.
					session.active = !stopped.get();
				}
			}
			loopExited = true;
		}
    }
	
	SocketReader(CameraConnection session, SocketChannel channel) {
		this.session = session;
		this.channel = channel;
		jsonChecker = new JsonChecker();
        // The fields the loop uses are assigned before the thread starts.
        thread = new Thread(new ReadLoop());
        thread.start();
        SocketReader.receiveThreadId = -1;
	}

}
