/*
 * A DecoderBase whose four lifecycle methods do nothing; listeners can still be added and removed
 * through the base class.
 */
package com.lanlevan.decoder;

public class NullDecoder extends DecoderBase {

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
