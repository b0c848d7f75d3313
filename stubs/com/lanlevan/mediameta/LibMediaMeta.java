package com.lanlevan.mediameta;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;
import com.lanlevan.spatialmedia.ConvertMedia;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for libmediameta (the app's native media-metadata library, not served by Maven
 * Central): one public static method per native of {@link MediaMetaJni}, same arguments, which a
 * host without the library binds in its place (Robolectric: a shadow of MediaMetaJni).
 * Calibration is read from the file: a JPEG's EXIF LensModel (or a LensSpecification holding
 * "6_..."), an MP4's "moov/udta" text boxes via {@link ConvertMedia#getFmtAndInf}; "6_"
 * calibration means a two-fisheye camera. Frames come from the platform's MediaMetadataRetriever,
 * cutting from the mp4parser library.
 */
public class LibMediaMeta {

    private static volatile boolean thumbsStopped;

    public static CameraMediaInfo getCameraMediaInfo(String mediaPath) {
        return read(mediaPath, new CameraMediaInfo());
    }

    /**
     * Only local files can be read; a stream URL gives null.
     */
    public static LiveMediaInfo getLiveMetaInfo(String mediaPath, long timeMills) {
        String path = mediaPath.startsWith("file://") ? mediaPath.substring(7) : mediaPath;
        return path.contains("://") ? null : read(path, new LiveMediaInfo());
    }

    private static <T extends CameraMediaInfo> T read(String path, T info) {
        if (!new File(path).isFile()) {
            return null;
        }
        byte[] head = new byte[8];
        try (InputStream in = new FileInputStream(path)) {
            if (in.read(head) == 8 && new String(head, 4, 4, "ISO-8859-1").equals("ftyp")) {
                byte[] fmt = new byte[1024];
                byte[] inf = new byte[512];
                ConvertMedia.getFmtAndInf(path, fmt, inf);
                String text = new String(fmt, "UTF-8").trim();
                info.calibration = text.isEmpty() ? new String(inf, "UTF-8").trim() : text;
                info._mediaType = MediaType.VIDEO.ordinal();
            } else {
                Map<Integer, String> exif = exifStrings(path);
                String specs = exif.get(0xA432);
                info.calibration = exif.get(0xA434);
                if (info.calibration == null && specs != null && specs.startsWith("6_")) {
                    info.calibration = specs;
                }
                info.serialNumber = exif.get(0xA431);
                info._mediaType = MediaType.PIC.ordinal();
            }
        } catch (IOException | RuntimeException e) {
            return info;
        }
        if (info.calibration != null && info.calibration.isEmpty()) {
            info.calibration = null;
        }
        info._cameraId = info.calibration != null && info.calibration.startsWith("6_") ? 201 : 0;
        return info;
    }

    /**
     * Text (ASCII) values of a JPEG's EXIF tags, from IFD0 and the Exif IFD, by tag number.
     */
    private static Map<Integer, String> exifStrings(String path) throws IOException {
        Map<Integer, String> out = new HashMap<>();
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(path)))) {
            if (in.readUnsignedShort() != 0xFFD8) {
                return out;
            }
            for (int marker = in.readUnsignedShort(); (marker & 0xFF00) == 0xFF00 && marker != 0xFFDA; marker = in.readUnsignedShort()) {
                byte[] segment = new byte[in.readUnsignedShort() - 2];
                in.readFully(segment);
                if (marker == 0xFFE1 && segment.length > 14 && new String(segment, 0, 4, "ISO-8859-1").equals("Exif")) {
                    ByteBuffer tiff = ByteBuffer.wrap(segment, 6, segment.length - 6).slice();
                    tiff.order(tiff.get(0) == 'I' ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN);
                    readIfd(tiff, tiff.getInt(4), out);
                    break;
                }
            }
        }
        return out;
    }

    private static void readIfd(ByteBuffer tiff, int offset, Map<Integer, String> out) throws IOException {
        int count = tiff.getShort(offset) & 0xffff;
        for (int i = 0; i < count; i++) {
            int entry = offset + 2 + i * 12;
            int tag = tiff.getShort(entry) & 0xffff;
            int length = tiff.getInt(entry + 4);
            if (tag == 0x8769) {
                readIfd(tiff, tiff.getInt(entry + 8), out);
            } else if ((tiff.getShort(entry + 2) & 0xffff) == 2 && length > 0) {
                byte[] text = new byte[length];
                int at = length <= 4 ? entry + 8 : tiff.getInt(entry + 8);
                for (int j = 0; j < length; j++) {
                    text[j] = tiff.get(at + j);
                }
                out.put(tag, new String(text, "UTF-8").trim());
            }
        }
    }

    public static Bitmap getVideoThumbBitmap(String videoPath, int maxWidth, int maxHeight) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            return fit(retriever.getFrameAtTime(), maxWidth, maxHeight);
        } catch (RuntimeException e) {
            return null;
        } finally {
            release(retriever);
        }
    }

    public static Bitmap getVideoThumbBitmapByFileDiscriptor(int fd, int maxWidth, int maxHeight) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try (ParcelFileDescriptor own = ParcelFileDescriptor.fromFd(fd)) {
            retriever.setDataSource(own.getFileDescriptor());
            return fit(retriever.getFrameAtTime(), maxWidth, maxHeight);
        } catch (IOException | RuntimeException e) {
            return null;
        } finally {
            release(retriever);
        }
    }

    /**
     * Writes one JPEG per path, on the caller's thread, reporting each to the listener. With fewer
     * times than paths, times[0] is the step: path i gets the frame at i × step. Stops at the first
     * frame that can't be had, or when stopVideoThumbJpegByTimeMills is called.
     */
    public static boolean getVideoThumbJpegByTimeMills(String mediaPath, int maxWidth, int maxHeight, int thumbnailCount,
                                                long[] times, String[] paths, IVideoGetThumbListener listener) {
        thumbsStopped = false;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(mediaPath);
            for (int i = 0; i < paths.length && !thumbsStopped; i++) {
                long ms = thumbnailCount >= paths.length ? times[i] : i * times[0];
                Bitmap frame = fit(retriever.getFrameAtTime(ms * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC), maxWidth, maxHeight);
                if (frame == null) {
                    listener.onVideoGetThumbFailure();
                    return false;
                }
                try (OutputStream os = new FileOutputStream(paths[i])) {
                    frame.compress(Bitmap.CompressFormat.JPEG, 90, os);
                }
                listener.onVideoGetThumbSuccess(ms, paths[i]);
            }
            return !thumbsStopped;
        } catch (IOException | RuntimeException e) {
            listener.onVideoGetThumbFailure();
            return false;
        } finally {
            release(retriever);
        }
    }

    public static void stopVideoThumbJpegByTimeMills() {
        thumbsStopped = true;
    }

    /**
     * Writing arbitrary video metadata is not part of this stand-in: always false.
     */
    public static boolean setVideoMetaData(String mediaDstPath, String mediaSrcPath, String[] keys, String[] values) {
        return false;
    }

    /**
     * Copies [startTime, endTime) ms of the MP4 (the start moved back to the key frame before it)
     * to dst, on the caller's thread; the listener is told on the main thread.
     */
    public static boolean cutVideoByTimeMills(String src, String dst, int startTime, int endTime, final IVideoCutListener listener) {
        boolean done = false;
        try {
            Movie movie = MovieCreator.build(src);
            List<Track> tracks = new ArrayList<>(movie.getTracks());
            movie.setTracks(new ArrayList<Track>());
            double start = startTime / 1000.0;
            for (Track track : tracks) {
                if (track.getSyncSamples() != null && track.getSyncSamples().length > 0) {
                    start = syncTimeBefore(track, start);
                    break;
                }
            }
            for (Track track : tracks) {
                long first = -1;
                long last = 0;
                double time = 0;
                long[] durations = track.getSampleDurations();
                for (int i = 0; i < durations.length; i++) {
                    if (first < 0 && time >= start) {
                        first = i;
                    }
                    if (time < endTime / 1000.0) {
                        last = i + 1;
                    }
                    time += (double) durations[i] / track.getTrackMetaData().getTimescale();
                }
                if (first >= 0 && last > first) {
                    movie.addTrack(new CroppedTrack(track, first, last));
                }
            }
            if (!movie.getTracks().isEmpty()) {
                Container out = new DefaultMp4Builder().build(movie);
                try (FileOutputStream os = new FileOutputStream(dst)) {
                    out.writeContainer(os.getChannel());
                }
                done = true;
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
        final boolean success = done;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    listener.onVideoCutSuccess(dst);
                } else {
                    listener.onVideoCutFailure();
                }
            }
        });
        return success;
    }

    /**
     * Time in seconds of the last key frame at or before the given time.
     */
    private static double syncTimeBefore(Track track, double time) {
        long[] sync = track.getSyncSamples();
        long[] durations = track.getSampleDurations();
        double t = 0;
        double found = 0;
        for (int i = 0; i < durations.length && t <= time; i++) {
            if (Arrays.binarySearch(sync, i + 1) >= 0) {
                found = t;
            }
            t += (double) durations[i] / track.getTrackMetaData().getTimescale();
        }
        return found;
    }

    /**
     * Running an ffmpeg command line is not part of this stand-in: always -1.
     */
    public static int ffmpegCmd(String cmd) {
        return -1;
    }

    /**
     * Scales the frame down to fit maxWidth × maxHeight (-1: no limit on that side).
     */
    private static Bitmap fit(Bitmap frame, int maxWidth, int maxHeight) {
        if (frame == null) {
            return null;
        }
        float scale = 1f;
        if (maxWidth > 0) {
            scale = Math.min(scale, (float) maxWidth / frame.getWidth());
        }
        if (maxHeight > 0) {
            scale = Math.min(scale, (float) maxHeight / frame.getHeight());
        }
        return scale >= 1f ? frame : Bitmap.createScaledBitmap(frame, Math.max(1, Math.round(frame.getWidth() * scale)),
                Math.max(1, Math.round(frame.getHeight() * scale)), true);
    }

    private static void release(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
