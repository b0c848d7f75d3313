/*
 * Stand-in for the device's MP4 muxer (the native part of android.media.MediaMuxer, which a JVM
 * host lacks): it keeps each track's format and samples as MediaMuxer hands them over and lays
 * them out as an MP4 file with the mp4parser library, one "vide" or "soun" track each, times in
 * microseconds. The sample entries ("avc1", "mp4a") carry no codec data.
 */
package com.lanlevan.stubs.media;

import com.coremedia.iso.boxes.SampleDescriptionBox;
import com.coremedia.iso.boxes.sampleentry.AudioSampleEntry;
import com.coremedia.iso.boxes.sampleentry.VisualSampleEntry;
import com.googlecode.mp4parser.authoring.AbstractTrack;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Sample;
import com.googlecode.mp4parser.authoring.SampleImpl;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.TrackMetaData;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Mp4Writer {
    private final List<Track> tracks = new ArrayList<>();

    /** Adds a track of the format's keys and values (MediaFormat's map); returns its index. */
    public synchronized int addTrack(Map<String, Object> format) {
        tracks.add(new FormatTrack(format));
        return tracks.size() - 1;
    }

    /** Adds size bytes of data from offset to the track, as one sample presented at timeUs. */
    public synchronized void writeSample(int track, ByteBuffer data, int offset, int size, long timeUs) {
        ByteBuffer sample = ByteBuffer.allocate(size);
        ByteBuffer source = data.duplicate();
        source.limit(offset + size).position(offset);
        sample.put(source).flip();
        FormatTrack t = (FormatTrack) tracks.get(track);
        t.samples.add(new SampleImpl(sample));
        t.times.add(timeUs);
    }

    public synchronized void writeTo(WritableByteChannel out) throws IOException {
        new DefaultMp4Builder().build(new Movie(tracks)).writeContainer(out);
    }

    private static class FormatTrack extends AbstractTrack {
        final List<Sample> samples = new ArrayList<>();
        final List<Long> times = new ArrayList<>();
        private final SampleDescriptionBox description = new SampleDescriptionBox();
        private final TrackMetaData metaData = new TrackMetaData();
        private final boolean video;

        FormatTrack(Map<String, Object> format) {
            super((String) format.get("mime"));
            video = getName().startsWith("video/");
            metaData.setTimescale(1000000);
            if (video) {
                VisualSampleEntry entry = new VisualSampleEntry("avc1");
                entry.setWidth((Integer) format.get("width"));
                entry.setHeight((Integer) format.get("height"));
                metaData.setWidth(entry.getWidth());
                metaData.setHeight(entry.getHeight());
                description.addBox(entry);
            } else {
                AudioSampleEntry entry = new AudioSampleEntry("mp4a");
                entry.setChannelCount((Integer) format.get("channel-count"));
                entry.setSampleRate((Integer) format.get("sample-rate"));
                description.addBox(entry);
            }
        }

        /** Each sample lasts until the next one starts; the last as long as the one before it. */
        @Override
        public long[] getSampleDurations() {
            long[] durations = new long[times.size()];
            for (int i = 0; i + 1 < durations.length; i++) {
                durations[i] = times.get(i + 1) - times.get(i);
            }
            if (durations.length > 1) {
                durations[durations.length - 1] = durations[durations.length - 2];
            }
            return durations;
        }

        @Override
        public SampleDescriptionBox getSampleDescriptionBox() {
            return description;
        }

        @Override
        public TrackMetaData getTrackMetaData() {
            return metaData;
        }

        @Override
        public String getHandler() {
            return video ? "vide" : "soun";
        }

        @Override
        public List<Sample> getSamples() {
            return samples;
        }

        @Override
        public void close() {
        }
    }
}
