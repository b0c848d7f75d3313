/*
 * Writes an MP4 whose video comes from an H.264 MediaCodec encoder and whose audio is copied
 * sample by sample, without decoding, from an audio track of a source file. initMp4Muxer opens the
 * extractor and muxer, starts the encoder and launches the audio thread. The caller then calls
 * encodeH264 repeatedly and finishes with release(), which queues end of stream, drains the
 * encoder, joins the audio thread and stops the muxer. The video path and the audio thread meet in
 * startMuxer, and each blocks on startLock until both kinds of track have been added and the muxer
 * has started.
 */
package com.lanlevan.remux;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

public class ReMp4Muxer {

    private final static String TAG = ReMp4Muxer.class.getSimpleName();
    private MediaMuxer mediaMuxer;
    private MediaExtractor mediaExtractor;
    private MediaCodec mediaCodecH264;
    private MediaCodec mediaCodecAac;

    private RePixel rePixel;
    private ReSample reSample;
    ByteBuffer byteBufferVideo;

    private static final int INPUT_DEQUEUE_TIMEOUT_US = 8000;
    private static final int OUTPUT_DEQUEUE_TIMEOUT_US = 8000;

    /**
     * Codec-config output saved by encodeH264 and prepended to each later key frame.
     */
    byte[] spsAndPps;

    FileOutputStream fosYuv;
    FileOutputStream fosH264;
    /**
     * Stays -1 until the encoder reports its output format, and startMuxer will not start the
     * muxer before then.
     */
    int videoTrackIndex = -1;
    int audioTrackIndex = -1;
    boolean isMuxerStared = false;
    /**
     * Set by the audio thread after it has added the source's audio tracks, even when there were
     * none, so a source without audio still lets the muxer start.
     */
    boolean isAudioAdded = false;
    /**
     * isEndOfStream is set when the encoder outputs its end-of-stream buffer and ends the drain
     * loop in release(); isInputEnded is set once end of stream is queued, after which encodeH264
     * feeds no more input.
     */
    boolean isEndOfStream = false;
    boolean isInputEnded = false;
    private Thread audioThread;
    private Object startLock = new Object();


    private boolean initH264Encoder(RePixel rePixel) {
        boolean isInit = false;
        if (rePixel != null) {
            // Staging buffer whose contents encodeH264 copies into encoder input, sized by
            // rePixel.bufferSize.
            byteBufferVideo = ByteBuffer.allocateDirect(rePixel.bufferSize);
            MediaFormat mediaFormatVideo = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, rePixel.width, rePixel.height);
            mediaFormatVideo.setInteger(MediaFormat.KEY_BIT_RATE, rePixel.bitRate);
            mediaFormatVideo.setInteger(MediaFormat.KEY_FRAME_RATE, rePixel.frameRate);
            mediaFormatVideo.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, rePixel.gopSize);
            mediaFormatVideo.setInteger(MediaFormat.KEY_COLOR_FORMAT, rePixel.pixelFormat);
            try {
                mediaCodecH264 = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
                mediaCodecH264.configure(mediaFormatVideo, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                mediaCodecH264.start();
                // If configure or start throws, this returns false with the encoder possibly
                // created; initMp4Muxer then releases it.
                isInit = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isInit;
    }

    private static final MediaCodecInfo selectAudioCodec(final String mimeType) {
        // get the list of available codecs
        final int numCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < numCodecs; i++) {
            final MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if (!codecInfo.isEncoder()) {    // skip decoder
                continue;
            }
            // select first encoder that support specific mime type
            final String[] types = codecInfo.getSupportedTypes();
            for (int j = 0; j < types.length; j++) {
                if (types[j].equalsIgnoreCase(mimeType)) {
                    return codecInfo;
                }
            }
        }
        return null;
    }


    private boolean initAacEncoder(ReSample reSample) {
        boolean isInit = false;
        if (reSample != null) {
            MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, reSample.sampleRate, reSample.channels);
            format.setInteger(MediaFormat.KEY_AAC_PROFILE, 2);
            format.setInteger(MediaFormat.KEY_CHANNEL_MASK, 0b1100);
            format.setInteger(MediaFormat.KEY_BIT_RATE, reSample.bitRate);
            try {
                long startTime = System.currentTimeMillis();
                mediaCodecAac = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
                Log.i(TAG, "create aac encoder:" + (System.currentTimeMillis() - startTime));
                mediaCodecAac.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                mediaCodecAac.start();
                isInit = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isInit;
    }

    public boolean initMp4Muxer(String source, String out, RePixel rePixel, ReSample reSample) {
        boolean isInit = false;
        try {
            this.rePixel = rePixel;
            this.reSample = reSample;
            File file = new File(out);
            // An existing output file is deleted first so the muxer writes a new one.
            if (file.exists()) {
                file.delete();
            }
            mediaExtractor = new MediaExtractor();
            mediaExtractor.setDataSource(source);
            mediaMuxer = new MediaMuxer(out, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // Succeeds only when rePixel is given and the encoder starts; the audio thread is
            // started last, so a failed init never has it running.
            if (rePixel != null) {
                if (initH264Encoder(rePixel)) {
                    audioThread = new Thread(new AudioExtractorRunnable());
                    audioThread.start();
                    isInit = true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!isInit) {
            releaseAfterFailedInit();
        }
        return isInit;
    }

    private void releaseAfterFailedInit() {
        // Releases only what was created and nulls each field; reached only on a failed init,
        // before any audio thread exists.
        if (mediaCodecH264 != null) {
            mediaCodecH264.release();
            mediaCodecH264 = null;
        }
        if (mediaExtractor != null) {
            mediaExtractor.release();
            mediaExtractor = null;
        }
        if (mediaMuxer != null) {
            mediaMuxer.release();
            mediaMuxer = null;
        }
    }

    /**
     * The muxer starts only after the video track and the source's audio tracks are added;
     * MediaMuxer rejects addTrack after start, so every track must be added first. Waiters are
     * woken on each call. It locks startLock, not this, as encodeH264 holds this while it waits.
     */
    private boolean startMuxer() {
        synchronized (startLock) {
            if (!isMuxerStared && videoTrackIndex != -1 && isAudioAdded) {
                mediaMuxer.start();
                isMuxerStared = true;
            }
            startLock.notifyAll();
        }
        // Read outside the lock, so callers that get false recheck isMuxerStared under startLock
        // before waiting and do not miss a start made in between.
        return isMuxerStared;
    }

    public synchronized void encodeH264(byte[] raw, long rawIndex) {
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        // One output step per call: waits up to 8000 µs (8 ms) for a single encoded buffer before
        // feeding input.
        int outIndex = mediaCodecH264.dequeueOutputBuffer(bufferInfo, OUTPUT_DEQUEUE_TIMEOUT_US);
        if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            // The track must be added before the muxer starts; this thread then blocks on
            // startLock until the audio thread has added its tracks and the muxer has started.
            videoTrackIndex = mediaMuxer.addTrack(mediaCodecH264.getOutputFormat());
            Log.i(TAG, "videoTackIndex:" + videoTrackIndex);
            boolean start = startMuxer();
            if (!start) {
                synchronized (startLock) {
                    if (!isMuxerStared) {
                        try {
                            startLock.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } else if (outIndex >= 0) {
            //有对应的buffer
            ByteBuffer buffer = mediaCodecH264.getOutputBuffer(outIndex);
            // Config data is stored, not written; a later key frame is sent as config plus frame,
            // so 30 config bytes and a 4000-byte frame give a 4030-byte sample, with
            // bufferInfo.size updated to match.
            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                spsAndPps = new byte[bufferInfo.size];
                buffer.get(spsAndPps, bufferInfo.offset, bufferInfo.size);
            } else {
                ByteBuffer newByteBuffer = null;
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0) {
                    int capacity = bufferInfo.size + spsAndPps.length;
                    newByteBuffer = ByteBuffer.allocate(capacity);
                    bufferInfo.size = capacity;
                    newByteBuffer.put(spsAndPps);
                    newByteBuffer.put(buffer);
                } else if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    // No sample is written for the end-of-stream buffer; the flag ends the drain
                    // loop in release().
                    isEndOfStream = true;
                    Log.e(TAG, "flag end of stream!");
                } else {
                    newByteBuffer = buffer;
                }
                if (newByteBuffer != null) {
                    Log.i(TAG, "write pts:" + bufferInfo.presentationTimeUs);
                    newByteBuffer.flip();
                    mediaMuxer.writeSampleData(videoTrackIndex, newByteBuffer, bufferInfo);
                }
            }
            // Each dequeued output buffer goes back to the codec whether written or not, so the
            // encoder keeps free output buffers.
            mediaCodecH264.releaseOutputBuffer(outIndex, false);
        }
        long remaining = byteBufferVideo.remaining();
        // Input is fed when byteBufferVideo has bytes, or to send end of stream, until end of
        // stream has been queued.
        if (!isInputEnded && (remaining > 0 || rawIndex == -1)) {
            // Input is not waited for: with no free buffer the method returns here, skipping
            // byteBufferVideo.clear() and leaving this input for a later call.
            int inIndex = mediaCodecH264.dequeueInputBuffer(0);
            //-1超时，否则返回值大于等于0，为当前对应的位置
            if (inIndex == MediaCodec.INFO_TRY_AGAIN_LATER || inIndex < 0) {
                return;
            }
            ByteBuffer inputBuffer = mediaCodecH264.getInputBuffer(inIndex);
            if (inputBuffer == null) {
                return;
            }
            long capacity = inputBuffer.capacity();
            // End of stream queues zero bytes; otherwise the size is capped at the input buffer's
            // capacity.
            long putSize = rawIndex == -1 ? 0 : Math.min(capacity, remaining);
            // Integer division: at 30 fps, 1000000 / 30 = 33333 µs, so frame 90 gets 2999970 µs;
            // the end-of-stream call with -1 carries no bytes and gets 0.
            long presentTimeUs = rawIndex == -1 ? 0 : 1000000L / rePixel.frameRate * rawIndex;
            if (rawIndex != -1) {
                inputBuffer.put(byteBufferVideo);
            }
            //结束帧
            int flags = rawIndex == -1 ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0;
            mediaCodecH264.queueInputBuffer(inIndex, 0, (int) putSize, presentTimeUs, flags);
            if (flags != 0) {
                // From here on calls only drain output, which the loop in release() depends on.
                isInputEnded = true;
            }
        }
        byteBufferVideo.clear();
    }

    public void encodeAac(byte[] pcm, long pts) {
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        int outIndex = mediaCodecAac.dequeueOutputBuffer(bufferInfo, OUTPUT_DEQUEUE_TIMEOUT_US);
        if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            audioTrackIndex = mediaMuxer.addTrack(mediaCodecAac.getOutputFormat());
            Log.i(TAG, "audioTrackIndex:" + audioTrackIndex);
            boolean start = startMuxer();
            if (!start) {
                synchronized (startLock) {
                    if (!isMuxerStared) {
                        try {
                            startLock.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } else if (outIndex >= 0) {
            //有对应的buffer
            ByteBuffer buffer = mediaCodecAac.getOutputBuffer(outIndex);
            //要将buffer 写入到文件，设置文件的起始为buffer的起始位置
            if (buffer != null) {
                buffer.position(bufferInfo.offset);
                //设置让文件写多大
                buffer.limit(bufferInfo.offset + bufferInfo.size);
                //写入文件
                mediaMuxer.writeSampleData(audioTrackIndex, buffer, bufferInfo);
            }
            mediaCodecAac.releaseOutputBuffer(outIndex, false);
        }
        if (pcm != null) {
            long remaining = pcm.length;
            long position = 0;
            while (position < remaining ) {
                int inIndex = mediaCodecAac.dequeueInputBuffer(0);
                if (inIndex != MediaCodec.INFO_TRY_AGAIN_LATER && inIndex >= 0) {
                    ByteBuffer inputBuffer = mediaCodecAac.getInputBuffer(inIndex);
                    if (inputBuffer == null) {
                        continue;
                    }
                    long capacity = inputBuffer.capacity();
                    long putSize = Math.min(capacity, remaining - position);
                    inputBuffer.put(pcm);
                    mediaCodecAac.queueInputBuffer(inIndex, 0, (int) putSize, pts, 0);
                    position += putSize;
                }
            }
        }
    }

    public void release() {
        Log.i(TAG, "this is java release,oriCount:");
        // Queues end of stream with rawIndex -1, then calls encodeH264 until the end-of-stream
        // buffer comes out, writing the frames the encoder still holds.
        encodeH264(null, -1);
        while (!isEndOfStream) {
            Log.i(TAG, "write delay frame");
            encodeH264(null, 0);
        }
        Log.i(TAG, "write delay frame finish!");
        mediaCodecH264.stop();
        mediaCodecH264.release();
        // The audio thread is joined before the extractor is released and the muxer stopped, since
        // it reads the one and writes to the other until its copy loop ends.
        if (audioThread != null) {
            try {
                audioThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        mediaExtractor.release();
        mediaMuxer.stop();
        mediaMuxer.release();
    }

    private class AudioExtractorRunnable implements Runnable {

        @Override
        public void run() {
            // Adds a muxer track for each audio track in the source, but only the last one found
            // is selected and copied below.
            int count = mediaExtractor.getTrackCount();
            int audioIndex = -1;
            int audioMuxerIndex = -1;
            for (int i = 0; i < count; i++) {
                MediaFormat mediaFormat = mediaExtractor.getTrackFormat(i);
                if (mediaFormat.getString(MediaFormat.KEY_MIME).startsWith("audio/")) {
                    audioMuxerIndex = mediaMuxer.addTrack(mediaFormat);
                    audioIndex = i;
                }
            }
            // Set after the loop whether or not audio was found; this thread then waits with the
            // video path for the muxer to start, since MediaMuxer refuses samples before start.
            isAudioAdded = true;
            boolean start = startMuxer();
            if (!start) {
                synchronized (startLock) {
                    if (!isMuxerStared) {
                        try {
                            startLock.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            ByteBuffer byteBuffer = ByteBuffer.allocate(500 * 1024);
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            bufferInfo.presentationTimeUs = 0;
            if (audioIndex == -1 || audioMuxerIndex == -1) {
                return;
            }
            mediaExtractor.selectTrack(audioIndex);
            while (true) {
                // Reads one compressed sample at a time into the 500 * 1024 = 512000-byte buffer
                // and copies its time and flags; a negative count means no samples remain.
                int sampleWriteCount = mediaExtractor.readSampleData(byteBuffer, 0);
                if (sampleWriteCount < 0) {
                    break;
                }
                bufferInfo.size = sampleWriteCount;
                bufferInfo.presentationTimeUs = mediaExtractor.getSampleTime();
                bufferInfo.offset = 0;
                bufferInfo.flags = mediaExtractor.getSampleFlags();
                mediaMuxer.writeSampleData(audioMuxerIndex, byteBuffer, bufferInfo);
                mediaExtractor.advance();
            }
        }
    }
}
