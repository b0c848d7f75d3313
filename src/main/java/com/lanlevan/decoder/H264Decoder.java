/*
 * Feeds H.264 frames, delivered through ExtractorListener callbacks, into an Android MediaCodec
 * that renders to a surface. register adds this object to a DecoderBase under an index, and
 * setSurface must come before onSpsPpsInfo, which builds and starts the codec from the SPS/PPS and
 * launches an output thread. onFrame, called on the source's thread, copies each frame into a free
 * input buffer while the output thread renders decoded buffers. stop(), an extractor ERROR or
 * END_OF_STREAM, an end-of-stream output buffer or an exception ends the output loop, which then
 * releases the codec, unregisters and reports the outcome to the CodecListener.
 */
package com.lanlevan.decoder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

public class H264Decoder implements ExtractorListener {

    private static final String TAG = H264Decoder.class.getSimpleName();

    /**
     * Created in onSpsPpsInfo and set back to null under this object's lock in releaseCodec;
     * onFrame checks it before use.
     */
    private MediaCodec codec;

    private static final int INPUT_TIMEOUT_US = 1000 * 8;
    private static final int OUTPUT_TIMEOUT_US = 1000 * 8;

    /**
     * Key under which this decoder is registered with the DecoderBase, and the first argument of
     * the onDecoded and onCodecState callbacks.
     */
    private int index;

    private DecoderBase decoder;

    private Surface surface;

    private SpsPpsInfo spsPps;

    /**
     * Becomes true only after codec.start() succeeds; onFrame drops frames until then.
     */
    private boolean configured = false;

    private CodecListener listener;

    public void setListener(CodecListener listener) {
        this.listener = listener;
    }

    /**
     * Shared by the feeding thread and the output thread; once true, onFrame drops frames and the
     * output loop exits on its next pass. Nothing in this class sets it back to false.
     */
    private AtomicBoolean stopFlag = new AtomicBoolean(false);

    /**
     * 注册解码器
     * @param decoderBase
     * @param index
     */
    public void register(final DecoderBase decoderBase, int index) {
        this.decoder = decoderBase;
        this.index = index;
        this.decoder.addListener(this.index, this);
    }

    /**
     * configure reads this surface in onSpsPpsInfo, so a later change does not affect a codec that
     * is already configured.
     */
    public void setSurface(final Surface surface){
        this.surface = surface;
    }

    /// 开启循环结束后自动释放codec
    private void startOutputThread() {
        /// 收数据
        final Thread outputThread = new Thread() {
            @Override
            public void run() {
                super.run();
                runOutputLoop();
            }
        };
        outputThread.start();
    }

    /**
     * Polls output with a zero timeout, so each pass returns at once; buffers are released with
     * render set to true, which draws them on the surface.
     */
    private void runOutputLoop() {
        while (true) {
            synchronized (H264Decoder.class) {
                if (stopFlag.get()) {
                    break;
                }
            }
            try {
                MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                int outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, 0L);
                if (outputBufferIndex >= 0) {
                    // A timestamp of -1 matches the end-of-stream buffer that onFrame queues for a
                    // size of zero or less, so either check ends the loop; that buffer is released
                    // without rendering.
                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0 || bufferInfo.presentationTimeUs == -1) {
                        /// 结束
                        Log.e(TAG, "flag end of stream!");
                        codec.releaseOutputBuffer(outputBufferIndex, false);
                        break;
                    }
                    codec.releaseOutputBuffer(outputBufferIndex, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
                error = true;
                break;
            }
        }
        // Setting the flag here also makes later onFrame calls return at once, whatever ended the
        // loop.
        stopFlag.set(true);
        releaseCodec();
        Log.e(TAG, "this is decoder out thread over!");
    }

    /**
     * Chooses the state that releaseCodec reports: ERROR once an exception in the output loop,
     * onFrame or codec setup has set it, otherwise END_OF_STREAM.
     */
    private boolean error;

    private void releaseCodec() {
        /// 结束
        try {
            // Does nothing when no codec exists, for example when createDecoderByType threw before
            // one was assigned.
            if (codec != null) {
                // Same monitor as the synchronized onFrame, so the codec is not stopped in the
                // middle of an onFrame call.
                synchronized (this) {
                    codec.stop();
                    codec.release();
                    codec = null;
                }
                decoder.removeListener(index);
                if (listener != null) {
                    MediaCodecH264State s = error ? MediaCodecH264State.ERROR : MediaCodecH264State.END_OF_STREAM;
                    listener.onCodecState(index, s);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /// 控制是否需要停止
    public void stop() {
        stopFlag.set(true);
    }

    @Override
    public void onSpsPpsInfo(SpsPpsInfo spsPpsInfo) {
        // Stored even when codec setup fails, and passed on to the listener in both cases.
        spsPps = spsPpsInfo;
        try {
            Log.e(TAG, "onM1ExtractorGetSpsPpsInfo:index:" + index);
            codec = MediaCodec.createDecoderByType("video/avc");
            MediaFormat mediaFormat = new MediaFormat();
            mediaFormat.setInteger(MediaFormat.KEY_WIDTH, spsPpsInfo.width);
            mediaFormat.setInteger(MediaFormat.KEY_HEIGHT, spsPpsInfo.height);
            mediaFormat.setString(MediaFormat.KEY_MIME, "video/avc");
            // csd-0 and csd-1 are MediaCodec's codec-specific data keys; for video/avc they carry
            // the SPS and the PPS.
            mediaFormat.setByteBuffer("csd-0", ByteBuffer.wrap(spsPpsInfo.sps));
            mediaFormat.setByteBuffer("csd-1", ByteBuffer.wrap(spsPpsInfo.pps));
            codec.configure(mediaFormat, surface, null, 0);
            codec.start();
            configured = true;
            startOutputThread();
        } catch (Exception e) {
            e.printStackTrace();
            error = true;
            releaseCodec();
        }
        if (listener != null) {
            listener.onSpsPpsInfo(spsPpsInfo);
        }
    }

    @Override
    public void onExtractorState(MediaExtractorState state) {
        // Both ERROR and END_OF_STREAM reach stop(): the ERROR case has no break and falls
        // through.
        switch (state) {
            case ERROR: {
            }
            case END_OF_STREAM: {
                // 通知退出循环
                this.stop();
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onStatus(int frameIndex) {
        // Forwards the source's frame index together with this decoder's index.
        if(listener != null) listener.onDecoded(this.index,frameIndex);
    }

    @Override
    public synchronized void onFrame(FrameData frameData) {
        // Frames that arrive before setup, after release or after a stop request are dropped.
        if (!configured || codec == null || stopFlag.get()) {
            return;
        }
        // Indexes returned by dequeueInputBuffer select a buffer from this array.
        ByteBuffer[] inputBuffers = codec.getInputBuffers();
        int inputBufferIndex = -1; // 记录可用的索引位置
        synchronized (H264Decoder.class) {
            if (stopFlag.get()) {
                return;
            }
        }
        // Polls with zero timeout until an input buffer is free or the decoder stops, holding the
        // caller meanwhile.
        do {
            try {
                /// 找到有效的buffer索引
                inputBufferIndex = codec.dequeueInputBuffer(0L);
                if (inputBufferIndex >= 0) { // 找到返回index
                    ByteBuffer buffer = inputBuffers[inputBufferIndex];
                    frameData.data.array();
                    // Copies the frame buffer from its position to its limit; the length queued
                    // below is frameData.size.
                    buffer.put(frameData.data);
                    /// 写入数据
                    if (frameData.size > 0) {
                        //input data
                        codec.queueInputBuffer(inputBufferIndex, 0, frameData.size, frameData.timestamp, frameData.type == FrameType.KEYFRAME ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
                    } else {
                        //decode to the end
                        Log.e(TAG, "input end of file");
                        // A size of zero or less ends input: an EOS buffer with timestamp -1 is
                        // queued, which the output loop treats as its stop signal.
                        //presentationTimeUs设置为-1就可以停止了
                        codec.queueInputBuffer(inputBufferIndex, 0, 0, -1L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    }
                    break; // 跳至下一帧
                }

            } catch (Exception e) {
                e.printStackTrace();
                error = true;
                break;
            }
        } while (inputBufferIndex < 0 && !stopFlag.get());
    }
}
