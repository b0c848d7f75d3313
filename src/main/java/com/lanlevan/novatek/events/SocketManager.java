/*
 * Keeps one TCP connection to the camera on port 3333 and turns its byte stream into CmdResponse
 * objects for registered listeners. open() creates a blocking channel, and connect() starts a
 * background thread that connects and then runs readLoop() on that same thread. readLoop buffers
 * partial text, cuts out complete Function elements, validates and parses each one with Simple
 * XML, and posts the results to the main looper, where dispatch() calls the listeners. close()
 * sets the shared closed flag and closes the channel, which ends the read loop.
 */
package com.lanlevan.novatek.events;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import com.lanlevan.novatek.log.Logger;
import com.lanlevan.novatek.model.CmdResponse;
import com.lanlevan.novatek.protocol.ProtocolConfig;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * Novatek的Socket监听
 */
public class SocketManager {


    /**
     * The camera address (ProtocolConfig.ipAddress); the channel connects to it on port 3333.
     */
    public static String getHost() {
        return ProtocolConfig.ipAddress;
    }

    /**
     * Because this is a set, a listener is registered at most once; add, remove and dispatch all
     * lock the manager, so changes made through them never interleave with an iteration.
     */
    private Set<ResponseListener> listeners;

    private InputStream input;

    private SocketChannel channel;


    private AtomicBoolean closed = new AtomicBoolean(false);


    public SocketManager() {
        listeners = Collections.synchronizedSet(new HashSet<ResponseListener>());

    }

    // 按</Function>拆分收到的数据，并为每段补回结束标签
    private String[] splitFunctions(String functions) {
        // String.split drops the trailing empty piece, so
        // "<Function>A</Function><Function>B</Function>" yields "<Function>A" and "<Function>B",
        // and the loop restores the tag on each; any text before the first element stays in the
        // first part.
        String[] xmls = functions.split("</Function>");
        for (int i = 0; i < xmls.length; i++) {
            xmls[i] += "</Function>";
        }
        return xmls;
    }

    private void connect() {
        // Captured before the thread starts; later the thread reads the field only to see whether
        // close() has nulled it in the meantime.
        final SocketChannel ch = channel;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Logger.debug("SocketManager", "开始连接socket:" + "3333");
                    // Blocks the background thread for up to 5000 ms; a timeout or refusal ends in
                    // the IOException handler, and no read loop starts.
                    ch.socket().connect(new InetSocketAddress(getHost(), 3333), 5000);
                    Logger.debug("SocketManager", "socket 3333连接成功!");
                    if (channel != null) {
                        input = ch.socket().getInputStream();
                        readLoop();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    private void readLoop() {
        Serializer serializer = new Persister();
        byte[] readBuff = new byte[512];
        // Holds the text after the last complete closing tag, so an element split across two reads
        // is joined with the next chunk.
        String pending = "";
        while (!closed.get()) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            try {
                // Waits without limit because open() sets SO_TIMEOUT to 0; -1 means the camera
                // closed the stream, and a channel closed by close() makes this throw, which also
                // ends the loop.
                int count = input.read(readBuff);
                if (count == -1) {
                    break;
                }
                if (count != -1) {
                    ByteBuffer buff =  ByteBuffer.wrap(readBuff);
                    byte[] count_byte = new byte[count];
                    buff.get(count_byte, 0, count);
                    baos.write(count_byte);
                    buff.clear();
                    final String received = pending + new String(baos.toByteArray());
                    Logger.debug("SocketManager", "battery value through socket :" + received +"length :"+count);
                    Logger.debug("SocketManager", "battery value baos length :" + baos.size());
                    Logger.debug("SocketManager", "battery value recevie bytes number :" + count);
                    // If received is "<Function>A</Function><Fun", end lands after the first
                    // closing tag, pending becomes "<Fun", and only the complete element is split;
                    // with no closing tag at all, the whole text waits for the next read.
                    int end = received.lastIndexOf("</Function>");
                    if (end == -1) {
                        pending = received;
                        continue;
                    }
                    end += "</Function>".length();
                    pending = received.substring(end);
                    String[] rets = splitFunctions(received.substring(0, end));

                    for(int i=0; i<rets.length; i++) {
                        Logger.debug("SocketManager", "battery value xml :" + i +","+ rets[i]);
                        try {
                            // Each element is checked and parsed on its own; a failed validation
                            // is only logged, and an exception is caught per element, so one bad
                            // element does not stop the rest of the chunk.
                            boolean ifValidate = serializer.validate(CmdResponse.class, rets[i]);
                            if(ifValidate == false ){
                                Logger.error("SocketManager","数据校验失败");
                            }

                            if(rets[i] != null && ifValidate == true) {
                                try {
                                    final CmdResponse response = serializer.read(CmdResponse.class, rets[i]);
                                    Logger.debug("SocketManager", "receive:" + response.cmd + " - " + response.status);
                                    // Posting to the main looper makes dispatch and every listener
                                    // run on the UI thread, not on this reader thread.
                                    Handler mainHandler = new Handler(Looper.getMainLooper());
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            SocketManager.this.dispatch(response);
                                        }
                                    });
                                } catch (Exception e) {
                                    Logger.error("SocketManager", "数据解析异常," + e.getMessage());
                                    e.printStackTrace();
                                }
                            }

                        } catch (Exception e) {
                            Logger.error("SocketManager","数据校验异常,"+e.getMessage());
                            e.printStackTrace();
                        }

                    }


                }


            } catch (IOException e) {
                e.printStackTrace();
                break;
            } finally {
                if (baos != null) {
                    try {
                        baos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }



        }
    }

    /**
     * Reached from the posted runnable; listeners are called in HashSet order, which is
     * unspecified.
     */
    synchronized void dispatch(CmdResponse cmd) {
        for (ResponseListener listener : listeners) {
            listener.onResponse(cmd);
        }
    }

    public synchronized void addListener(ResponseListener l) {
        if (listeners != null) {
            listeners.add(l);
        }
    }



    /**
     * Each call opens a new channel and overwrites the field; TCP_NODELAY sends small writes at
     * once, and SO_TIMEOUT 0 disables read timeouts.
     */
    public void open() {

        try {
            Logger.debug("SocketManager", "start coccent socket.");
            channel = SocketChannel.open();
            channel.socket().setTcpNoDelay(true);
            channel.socket().setKeepAlive(true);
            channel.socket().setSoTimeout(0);
            connect();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public synchronized void removeListener(ResponseListener l) {
        if (listeners != null) {
            listeners.remove(l);
        }
    }


    /**
     * The flag stops the loop at its next check, and closing the channel makes a blocked read
     * throw and break out; the result is true even when closing fails.
     */
    public boolean close() {
        closed.set(true);

        if (channel != null) {
            try {
                channel.close();
                Logger.debug("SocketManager", "socket json close success.");
            } catch (IOException e) {
                Logger.debug("SocketManager", "socket json close failed." + e.getMessage());
                e.printStackTrace();
            }
        }

        channel = null;

        return true;
    }
}
