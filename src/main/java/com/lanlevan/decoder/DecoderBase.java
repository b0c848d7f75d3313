/*
 * Base for stream sources that deliver frames to ExtractorListeners registered under integer
 * indexes. Subclasses supply the open, start, pause and release lifecycle, and the closed flag
 * starts false.
 */
package com.lanlevan.decoder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 解码基类
 */
public abstract class DecoderBase {

    protected boolean closed = false;
    protected Map<Integer,ExtractorListener> listeners = new ConcurrentHashMap<Integer,ExtractorListener>(4);

    public synchronized void addListener(int index, ExtractorListener listener) {
        // An index already in the map has its listener replaced.
        listeners.put(index, listener);
    }

    public synchronized void removeListener(int index) {
        listeners.remove(index);
    }

    /**
     * 启动解码
     */
    public abstract void start();

    /**
     * 打开码流
     * @param path
     */
    public abstract void open(String path) throws Exception;

    /**
     * 停止解码
     */
    public abstract void pause();

    /**
     * 停止解码并释放资源
     */
    public abstract void release();
}
