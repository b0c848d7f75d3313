/*
 * Runs the USB live preview against a UsbCamera whose plug events are mirrored into the UsbManager
 * shadow and broadcast as attach and detach intents. Each test plugs the camera in, opens the
 * preview with a stream URL, grants permission, waits for the second attach and grants again for
 * the device that streams. The first test starts the push and reads the file named by the
 * rtmp.publish system property to check the URL and the video packets. The second makes the AAC
 * encoder fail and checks that no thread dies with an uncaught exception. Both end by unplugging
 * and waiting for the detach toast.
 */
package com.lanlevan.quanjingpai.ui.live.usb;

import static com.lanlevan.quanjingpai.TestSupport.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.view.Surface;

import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.ShadowUsbCameraConnection;
import com.lanlevan.quanjingpai.TestSupport;
import com.lanlevan.remuxandflow.RemuxAndFlowController;
import com.lanlevan.stubs.usb.UsbCamera;
import com.player.renderer.PanoPlayerSurfaceView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The USB live preview against the stand-in USB camera: mode switch, calibration, video, the push
 * to the publisher stand-in at the URL given, and the unplug.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowUsbCameraConnection.class)
public class UsbLiveTest {
    /**
     * The first line of the published file must equal this URL.
     */
    private static final String URL = "rtmp://127.0.0.1/live2/key-1";
    /** An access unit with SPS, PPS and an IDR slice, and a P slice. */
    private static final byte[] IDR = {0, 0, 0, 1, 0x67, 0x42, 0, 0x1f, 0x11, 0, 0, 0, 1, 0x68, 0x22, 0x33, 0, 0, 0, 1, 0x65, 1, 2, 3, 4};
    /**
     * IDR, P, P is the frame list handed to each UsbCamera.
     */
    private static final byte[] P = {0, 0, 0, 1, 0x41, 9, 8, 7};

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void close() throws Exception {
        TestSupport.closeAll();
        // rtmp.publish is a process-wide system property, so it is cleared after every test,
        // including the one that never sets it.
        System.clearProperty("rtmp.publish");
    }

    @Test
    public void previewSwitchesTheCameraAndPushesItsFramesUntilUnplugged() throws Exception {
        // the audio track: an AAC encoder and a microphone giving 44.1 kHz stereo in real time
        ShadowMediaCodec.addEncoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(65536, 65536, (in, out) -> out.put(in)));
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offset, int size, boolean blocking) {
                try {
                    // Sleeping size * 1000 / 176400 ms paces reads in real time; for example, a
                    // 17640-byte read waits 100 ms.
                    Thread.sleep(size * 1000L / 176400);
                } catch (InterruptedException e) {
                    // On interrupt the read reports 0 bytes instead of the full size.
                    return 0;
                }
                return size;
            }
        });
        File pushed = tmp.newFile();
        // Set before the screen opens, so that the push is written into this temporary file.
        System.setProperty("rtmp.publish", pushed.getPath());
        UsbManager usb = app.getSystemService(UsbManager.class);
        AtomicInteger attached = new AtomicInteger();
        // The callback keeps the UsbManager shadow's device list in step with the camera,
        // broadcasts each change and counts the attaches.
        UsbCamera camera = new UsbCamera((device, plugged) -> {
            if (plugged) shadowOf(usb).addOrUpdateUsbDevice(device, false);
            else shadowOf(usb).removeUsbDevice(device);
            app.sendBroadcast(new Intent(plugged ? UsbManager.ACTION_USB_DEVICE_ATTACHED : UsbManager.ACTION_USB_DEVICE_DETACHED)
                    .putExtra(UsbManager.EXTRA_DEVICE, device));
            if (plugged) attached.incrementAndGet();
        }, " 6_725_760_calib \n", 1440, 720, 30, Arrays.asList(IDR, P, P));

        // plugIn(true) attaches the camera and returns that first device, which is granted once
        // the preview is open.
        UsbDevice storage = camera.plugIn(true);
        ActivityUsbLivePreview preview = TestSupport.open(ActivityUsbLivePreview.class,
                new Intent(app, ActivityUsbLivePreview.class).putExtra("stream_url", URL));
        grant(usb, storage);
        // switched, the camera comes back as the streaming device
        idleUntil(() -> attached.get() == 2);
        grant(usb, camera.getDevice());
        idleUntil(camera::isVideoOn);
        // By the time video is on, the camera has logged exactly two commands, 6 then 2, in that
        // order.
        assertEquals(Arrays.asList(6, 2), camera.getCommands());

        preview.findViewById(R.id.tv_live_switch).performClick();
        PanoPlayerSurfaceView player = preview.findViewById(R.id.pano_player);
        // Each poll asks the player to render, and the loop ends once the file holds at least
        // three video packets.
        idleUntil(() -> {
            player.requestRender();
            return pushedVideo(pushed).size() >= 3;
        });
        String file = new String(Files.readAllBytes(pushed.toPath()), StandardCharsets.ISO_8859_1);
        // ISO-8859-1 maps each byte to one char, so indexOf on the string gives the byte offset
        // where the URL line ends.
        assertEquals(URL, file.substring(0, file.indexOf('\n')));
        // The first video packet must be the whole IDR access unit, byte for byte.
        assertArrayEquals(IDR, pushedVideo(pushed).get(0));

        // Clearing earlier toasts means showedToast can only match a toast shown after the unplug.
        ShadowToast.reset();
        camera.unplug();
        idleUntil(() -> ShadowToast.showedToast("deviceDettached"));
    }

    @Test
    public void aMicrophoneThatCannotStartLeavesNoEncodingThread() throws Exception {
        // the AAC encoder refuses its configuration
        ShadowMediaCodec.addEncoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(65536, 65536, new ShadowMediaCodec.CodecConfig.Codec() {
            @Override
            public void process(ByteBuffer in, ByteBuffer out) {
            }

            @Override
            public void onConfigured(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
                throw new IllegalStateException("no AAC encoder");
            }
        }));
        // Uncaught exceptions on any thread are captured here instead of printed, and the previous
        // handler is restored in finally even when an assertion fails.
        AtomicReference<Throwable> crash = new AtomicReference<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash.set(e));
        try {
            UsbManager usb = app.getSystemService(UsbManager.class);
            AtomicInteger attached = new AtomicInteger();
            UsbCamera camera = new UsbCamera((device, plugged) -> {
                if (plugged) shadowOf(usb).addOrUpdateUsbDevice(device, false);
                else shadowOf(usb).removeUsbDevice(device);
                app.sendBroadcast(new Intent(plugged ? UsbManager.ACTION_USB_DEVICE_ATTACHED : UsbManager.ACTION_USB_DEVICE_DETACHED)
                        .putExtra(UsbManager.EXTRA_DEVICE, device));
                if (plugged) attached.incrementAndGet();
            }, " 6_725_760_calib \n", 1440, 720, 30, Arrays.asList(IDR, P, P));
            UsbDevice storage = camera.plugIn(true);
            ActivityUsbLivePreview preview = TestSupport.open(ActivityUsbLivePreview.class,
                    new Intent(app, ActivityUsbLivePreview.class).putExtra("stream_url", URL));
            grant(usb, storage);
            idleUntil(() -> attached.get() == 2);
            grant(usb, camera.getDevice());
            idleUntil(camera::isVideoOn);
            // the first frame drawn after the stream's SPS and PPS sets up the audio
            PanoPlayerSurfaceView player = preview.findViewById(R.id.pano_player);
            // remuxAndFlow and its configured flag are private, so they are read by reflection;
            // the loop ends once configured is true.
            Field remux = ActivityUsbLivePreview.class.getDeclaredField("remuxAndFlow");
            remux.setAccessible(true);
            Field configured = RemuxAndFlowController.class.getDeclaredField("configured");
            configured.setAccessible(true);
            idleUntil(() -> {
                player.requestRender();
                return configured.getBoolean(remux.get(preview));
            });
            // Waits up to 5 seconds for each live thread named AudioCodec to end, so that a crash
            // on the failed encoder would have reached the handler.
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread.getName().equals("AudioCodec")) thread.join(5000);
            }
            // A null here means no thread died while the encoder refused its configuration.
            assertNull(crash.get());
            camera.unplug();
            idleUntil(() -> ShadowToast.showedToast("deviceDettached"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }

    private void grant(UsbManager usb, UsbDevice device) {
        // After the shadow grants permission, a broadcast with action com.lanlevan.USB_PERMISSION
        // and EXTRA_PERMISSION_GRANTED true delivers the granted answer for that device.
        usb.grantPermission(device);
        app.sendBroadcast(new Intent("com.lanlevan.USB_PERMISSION").putExtra(UsbManager.EXTRA_DEVICE, device)
                .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
    }

    /**
     * The video packets that the publisher stand-in has written so far: after the URL line, each
     * packet is type (0 video), size, timestamp and data.
     */
    private static List<byte[]> pushedVideo(File pushed) throws Exception {
        byte[] file = Files.readAllBytes(pushed.toPath());
        // If the file has no newline yet, indexOf gives -1, so start is 0 and the loop condition
        // returns an empty list.
        int start = new String(file, StandardCharsets.ISO_8859_1).indexOf('\n') + 1;
        // The buffer's position starts just past the URL line, and its limit is the end of the
        // file.
        ByteBuffer in = ByteBuffer.wrap(file, start, file.length - start);
        List<byte[]> video = new ArrayList<>();
        // A packet header is 13 bytes: one type byte, a 4-byte size and an 8-byte timestamp, and
        // the timestamp is skipped.
        while (start > 0 && in.remaining() >= 13) {
            byte type = in.get();
            byte[] data = new byte[in.getInt()];
            in.getLong();
            // When fewer bytes remain than the packet's size, the packet is still being written,
            // so reading stops and only the complete packets are returned.
            if (in.remaining() < data.length) break;
            in.get(data);
            if (type == 0) video.add(data);
        }
        return video;
    }
}
