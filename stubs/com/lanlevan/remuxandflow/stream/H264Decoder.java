/*
 * Stand-in for the native H.264 stream decoder behind VideoDecoder (libAndroidDecoder, not
 * available here). It reads SPS and PPS from the first key frame and reports them with the frame
 * size the packet carries; from then on it "renders" each access unit it is fed into its
 * surfaces: a renderer stand-in that made the surface gets the access unit itself (SurfaceFeed)
 * in place of the decoded picture.
 */
package com.lanlevan.remuxandflow.stream;

import android.view.Surface;

import com.lanlevan.decoder.DecoderState;
import com.lanlevan.decoder.SpsPpsInfo;
import com.lanlevan.decoder.VideoDecoder;
import com.lanlevan.remuxandflow.EncodedPacket;
import com.lanlevan.remuxandflow.ExtendedPacket;
import com.lanlevan.remuxandflow.PacketType;
import com.lanlevan.stubs.media.SurfaceFeed;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class H264Decoder extends VideoDecoder {

    private volatile Surface[] surfaces;
    private volatile boolean running;
    private SpsPpsInfo info;

    /** path is not used: the frames come through feedFrame. */
    @Override
    public void prepare(String path, Surface[] surfaces) {
        this.surfaces = surfaces;
        if (listener != null) listener.onState(DecoderState.PREPARED);
    }

    @Override
    public void start() {
        running = true;
    }

    @Override
    public void pause() {
        running = false;
    }

    @Override
    public void release() {
        running = false;
        surfaces = null;
    }

    /** Takes one Annex B access unit; nothing is drawn before the first SPS and PPS. */
    public void feedFrame(ExtendedPacket packet) {
        Surface[] targets = surfaces;
        if (!running || targets == null || packet.data == null) return;
        ByteBuffer source = packet.data.duplicate();
        source.position(packet.offset);
        byte[] unit = new byte[Math.min(packet.size, source.remaining())];
        source.get(unit);
        if (info == null) {
            info = readSpsPps(unit, packet.width, packet.height);
            if (info == null) return;
            if (listener != null) listener.onSpsPpsInfo(info);
        }
        EncodedPacket frame = new EncodedPacket();
        frame.data = ByteBuffer.wrap(unit);
        frame.size = unit.length;
        frame.timestamp = packet.timestamp;
        frame.setPacketType(PacketType.VIDEO);
        frame.setEncType(packet.getEncType());
        for (Surface surface : targets) {
            SurfaceFeed.draw(surface, frame);
        }
    }

    /** SPS (NAL type 7) and PPS (8) of an access unit, or null when either is missing. */
    private static SpsPpsInfo readSpsPps(byte[] unit, int width, int height) {
        SpsPpsInfo found = new SpsPpsInfo();
        int start = -1;
        for (int i = 0; i + 2 < unit.length; i++) {
            if (unit[i] == 0 && unit[i + 1] == 0 && unit[i + 2] == 1) {
                if (start >= 0) keepNal(found, unit, start, i);
                start = i + 3;
            }
        }
        if (start >= 0) keepNal(found, unit, start, unit.length);
        if (found.sps == null || found.pps == null || found.sps.length < 4) return null;
        found.codecProfile = found.sps[1] & 0xFF;
        found.codecLevel = found.sps[3] & 0xFF;
        found.width = width;
        found.height = height;
        return found;
    }

    private static void keepNal(SpsPpsInfo found, byte[] unit, int start, int end) {
        while (end > start && unit[end - 1] == 0) end--;
        if (end <= start) return;
        int type = unit[start] & 0x1F;
        if (type == 7) found.sps = Arrays.copyOfRange(unit, start, end);
        else if (type == 8) found.pps = Arrays.copyOfRange(unit, start, end);
    }
}
