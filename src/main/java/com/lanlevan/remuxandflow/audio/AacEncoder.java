/*
 * Records PCM from the default audio source with AudioRecord and encodes it to AAC with MediaCodec
 * on its own thread. Each encoded frame goes to the listener in one reused AUDIO EncodedPacket;
 * codec-config buffers are skipped. Call setListener, then startRecording to create and start both
 * devices, then startEncoding to run the loop. stopRecording only clears a flag: the loop then
 * queues end-of-stream, drains until the codec echoes it, and stops and releases both devices. An
 * IOException during the loop is reported as ERROR, but only after cleanup.
 */
package com.lanlevan.remuxandflow.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.util.Log;

import com.lanlevan.remuxandflow.EncodedPacket;
import com.lanlevan.remuxandflow.PacketType;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 *
 * 由音频录制数据源开始到 最后AAC编码后的数据包
 */
public class AacEncoder {
    public static final int SAMPLES_PER_FRAME = 1024;
    /**
     * When the device minimum is not larger, the buffer is 1024 × 25 = 25600 bytes.
     */
    public static final int FRAMES_PER_BUFFER = 25;

    private static final String TAG = AacEncoder.class.getSimpleName();

    private AudioRecord recorder;
    private MediaCodec encoder;

    private int bufferSize;
    private int sampleRate = 44100;
    private int sampleRateIndex = 4; // ADTS头部中的采样率index
    private int channelCount = 2;
    private int bitRate = 32000;

    private static final int[] CHANNEL_CONFIG_TABLE = {1, 0, 5, 7, 6};

    /**
     * Starts true, so the loop runs until stopRecording. The loop reads it only through the
     * synchronized isRecording.
     */
    private boolean recording = true;
    /**
     * Set under the lock with notifyAll once the thread has released the codec and the
     * AudioRecord.
     */
    private boolean finished = false;
    private boolean failed = false;
    /**
     * Once set, the loop stops reading PCM and only drains output.
     */
    private boolean endOfStreamQueued = false;

    /**
     * 与回调监听器一起配合使用
     */
    private AudioRecorderListener listener;

    /**
     * This single object is reused for every callback, so a listener must not keep it past
     * onAudioPacket.
     */
    private EncodedPacket packet = new EncodedPacket();

    public AacEncoder() {
    }

    /**
     * 确定AAC音频编码配置参数,初始化音频编码与音频录制设备 , 准备就绪
     * @param audioConfig
     * @return true once the encoder and recorder have started, false if either failed
     */
    public boolean startRecording(AudioConfig audioConfig) {
        // These values from the config replace the field defaults before any device is built.
        channelCount = audioConfig.channelCount;
        sampleRate = audioConfig.sampleRate;
        bitRate = audioConfig.bitRate;
        // For example, a minimum of 3528 gives 25600. A minimum of 30000 is larger than 25600 and
        // gives (30000/1024 + 1) × 1024 × 2 = 30 × 2048 = 61440 bytes.
        int minBufferSize = AudioRecord.getMinBufferSize(sampleRate, channelCount == 1 ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);
        // 最小缓冲区大于 1024 * 25 时,向上取整到1024的倍数后再翻倍
        bufferSize = (SAMPLES_PER_FRAME * FRAMES_PER_BUFFER < minBufferSize) ? (minBufferSize / SAMPLES_PER_FRAME + 1) * SAMPLES_PER_FRAME * 2 : SAMPLES_PER_FRAME * FRAMES_PER_BUFFER;
        recorder = createRecord(MediaRecorder.AudioSource.DEFAULT, bufferSize);
        try {
            encoder = createEncoder(bufferSize);
            encoder.start();
            recorder.startRecording();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // If createEncoder threw, it has already released its own codec.
            if (encoder != null) {
                encoder.release();
            }
            recorder.release();
        }
        return false;
    }

    /**
     * 设置编码回调事件监听器
     * @param listener
     */
    public void setListener(AudioRecorderListener listener) {
        this.listener = listener;
    }

    /**
     * 录制停止
     */
    public synchronized void stopRecording() {
        // The thread sees this on its next loop pass. End-of-stream then goes in with the next
        // queued PCM chunk.
        recording = false;
    }

    /**
     * 开启音频采集与AAC编码线程:
     * 循环读取PCM数据送入编码器,并将编码后的数据包回调给监听器,直到录制停止;
     * 结束后停止并释放编码器与录制设备
     * @param output
     */
    public void startEncoding(final OutputStream output) {
        // Thread is named "AudioCodec".
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Reused across drain calls. Its flags after the last dequeue decide when the loop
                // may exit.
                MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                // Matches KEY_MAX_INPUT_SIZE, so one full read always fits one codec input buffer.
                byte[] inputPCM = new byte[bufferSize];
                // encoderInputBuffers(n个)
                ByteBuffer[] encoderInputBuffers = encoder.getInputBuffers();
                // encoderOutputBuffers(n个)
                ByteBuffer[] encoderOutputBuffers = encoder.getOutputBuffers();
                try {
                    boolean running;
                    // running is sampled before feeding; once it is false, end-of-stream is queued
                    // once and draining goes on until the codec emits end-of-stream.
                    do {
                        // 循环直到录音停止,recording=false
                        running = isRecording();
                        // 取得编码输入数据源 并送入编码器(以PCM格式：未压缩数据)
                        if (!endOfStreamQueued) {
                            feedInput(recorder, inputPCM, encoder, encoderInputBuffers, running);
                        }
                        // 查询编码器的输出缓冲区，如果有数据，就回调给监听器
                        encoderOutputBuffers = encoder.getOutputBuffers();
                        drainOutput(encoder, encoderOutputBuffers, bufferInfo, output);
                    } while (running || (bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == 0);
                } catch (IOException e) {
                    Log.w(TAG, e);
                    failed = true;
                    return;
                }
                finally {
                    // 编码器停止编码
                    encoder.stop();
                    // 音频录制设备停止录制数据源
                    recorder.stop();
                    // 编码器被释放
                    encoder.release();
                    // 音频录制设备录制会话被释放
                    recorder.release();
                    // 编码会话结束
                    onRecordingFinished();
                    Log.e(TAG, "this is audio recorder thread over~");
                    // ERROR is reported only after both devices are released. The listener is then
                    // cleared, so no callbacks follow.
                    if(failed&&listener!=null){
                        listener.onRecorderState(AudioRecorderState.ERROR);
                    }
                    listener = null;
                }

            }
        }, "AudioCodec").start();
    }

    private synchronized boolean isRecording() {
        return recording;
    }

    private synchronized void onRecordingFinished() {
        finished = true;
        notifyAll();
    }

    private void feedInput(AudioRecord recorder, byte[] inputPCM, MediaCodec encoder,
                           ByteBuffer[] encoderInputBuffers, boolean running) {
        //采用同步的方式每次将recordBufferSize长的数据读入buffer中
        int bufferReadResult = recorder.read(inputPCM, 0, inputPCM.length);
        // 等待可用的输入缓冲区,超时10000微秒
        int inputIndex = encoder.dequeueInputBuffer(10000);
        if (inputIndex >= 0) {
            ByteBuffer inputBuffer = encoderInputBuffers[inputIndex];
            // 清空缓存
            inputBuffer.clear();
            // 添加数据
            inputBuffer.put(inputPCM);
            // 将输入buffer的数据送入编码器输入队列,录制停止时标记流结束
            encoder.queueInputBuffer(inputIndex, 0, bufferReadResult, 0, running ? 0 : MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            // Set only when a buffer was actually queued with end-of-stream.
            endOfStreamQueued = !running;
        }
    }

    private void drainOutput(MediaCodec encoder, ByteBuffer[] encoderOutputBuffers,
                             MediaCodec.BufferInfo bufferInfo, OutputStream output) throws IOException {
        // A timeout of 0 never blocks. The loop empties everything ready and stops at
        // INFO_TRY_AGAIN_LATER.
        int outputIndex = encoder.dequeueOutputBuffer(bufferInfo, 0);
        ByteBuffer[] outputBuffers = encoderOutputBuffers;
        while (outputIndex != MediaCodec.INFO_TRY_AGAIN_LATER) {
            if (outputIndex >= 0) {
                ByteBuffer outputBuffer = outputBuffers[outputIndex];
                // Codec-config buffers carry setup data rather than audio, so they are released
                // without a callback.
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != MediaCodec.BUFFER_FLAG_CODEC_CONFIG) {
                    // 构建ADTS头部,结果未使用
                    buildAdtsHeader(bufferInfo.size - bufferInfo.offset);
                    this.packet.setPacketType(PacketType.AUDIO);
                    this.packet.data = outputBuffer;
                    this.packet.size = bufferInfo.size;
                    if(listener!=null){
                        listener.onAudioPacket(this.packet);
                    }
                }
                // The buffer goes back to the codec right after the callback returns, so
                // packet.data is only valid during onAudioPacket.
                outputBuffer.clear();
                encoder.releaseOutputBuffer(outputIndex, false);
            } else if (outputIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                // Other negative codes, such as a format change, just lead to the next dequeue.
                outputBuffers = encoder.getOutputBuffers();
            }
            outputIndex = encoder.dequeueOutputBuffer(bufferInfo, 0);
        }
    }

    /**
     * 构建7个字节长度的ADTS头部信息
     * @param packetLen AAC数据长度
     * @return
     */
    private byte[] buildAdtsHeader(int packetLen)
    {
        // 帧长度包含7字节的ADTS头部
        final int packetLength = packetLen + 7;
        // For a 371-byte frame, packetLength is 378. Then header[3] = (2 << 6) | 0 = 128,
        // header[4] = 378 >> 3 = 47, and header[5] = (2 << 5) | 31 = 95.
        byte[] header = new byte[7];
        // 无CRC校验
        header[0] = (byte) 0xFF;
        header[1] = (byte) 0xF1;
        header[2] = (byte) 64; // profile - 1 => 1
        // With index 4, this adds 16, so header[2] becomes 80. With 2 channels, the next line adds
        // 0.
        header[2] |= (byte) sampleRateIndex << 2;
        header[2] |= (byte) channelCount >> 2;
        header[3] = (byte) (((channelCount & 3) << 6) | ((packetLength >> 11) & 3));
        header[4] = (byte) ((packetLength >> 3) & 255);
        header[5] = (byte) (((packetLength & 7) << 5) | 31);
        header[6] = (byte) 252;
        return header;
    }

    private AudioRecord createRecord(int audioSource, int bufferSize) {
        // Must use the same channel mask and PCM format that getMinBufferSize was queried with.
        return new AudioRecord(audioSource, sampleRate, channelCount == 1 ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
    }

    private MediaCodec createEncoder(int bufferSize) throws IOException {
        MediaCodec encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_AAC);
        format.setInteger(MediaFormat.KEY_SAMPLE_RATE, sampleRate); // 采样率
        format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, channelCount); // 声道数
        // Equal to the PCM read size, so the encoder accepts each full chunk.
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, bufferSize); // 最大输入缓冲大小
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate); // 码率
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        try {
            encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        } catch (Exception e) {
            Log.w(TAG, e);
            // The codec is released before rethrowing, and the IOException is caught by
            // startRecording.
            encoder.release();
            throw new IOException(e);
        }
        return encoder;
    }
}
