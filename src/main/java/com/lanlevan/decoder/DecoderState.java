/*
 * States reported to a DecoderListener: error, ready to decode, or finished.
 */
package com.lanlevan.decoder;

/// 解码器状态
public enum DecoderState {
    ERROR,
    PREPARED,
    FINISH
}
