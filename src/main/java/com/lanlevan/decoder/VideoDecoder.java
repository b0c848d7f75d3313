/*
 * Abstract decoder front end with prepare, start, pause and release steps; subclasses get a
 * protected DecoderBase source and the listener given to setListener.
 */
package com.lanlevan.decoder;

import android.view.Surface;

/**
 * 视频解码器
 */
public abstract class VideoDecoder {

    static {
        // Runs once, when the class is first initialised; if the native library cannot be loaded,
        // that initialisation fails with UnsatisfiedLinkError.
        System.loadLibrary("AndroidDecoder");
    }

    protected DecoderBase decoder;

    protected DecoderListener listener;

    public void setListener(DecoderListener listener) {
        this.listener = listener;
    }

    /**
     * 准备解码器
     * @param path
     * @param surfaces
     */
    public abstract void prepare(String path, Surface[] surfaces);

    /**
     * 开始解码
     */
    public abstract void start();

    /**
     * 暂停解码
     */
    public abstract void pause();

    /**
     * 停止解码，释放解码器
     */
    public abstract void release();
}
