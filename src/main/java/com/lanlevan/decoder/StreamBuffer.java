/*
 * A DecoderBase whose lifecycle methods have empty bodies; it holds a FrameData, SPS and PPS byte
 * arrays, and an int index that starts at 0.
 */
package com.lanlevan.decoder;

public class StreamBuffer extends DecoderBase{

    private FrameData frame = new FrameData();

    private byte[] sps, pps;

    private int index = 0;



    @Override
    public void start() {

    }

    @Override
    public void open(String path) throws Exception {

    }

    @Override
    public void pause() {

    }

    @Override
    public void release() {

    }
}
