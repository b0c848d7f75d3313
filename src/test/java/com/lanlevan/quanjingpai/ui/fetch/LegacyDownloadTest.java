/*
 * Exercises the download manager against a JDK HttpServer on a loopback port that
 * ProtocolConfig.ipAddress is pointed at, with fresh singletons for each test. One test downloads
 * a picture and checks the saved bytes, the file-list database row and the download list screen.
 * Another cancels a half-sent movie and checks that nothing is kept. A third lets the server stall
 * and checks that the worker thread ends with the task's import state at -1. Two classes share the
 * name DownloadManager: the imported one takes tasks and callbacks, and the one in this package
 * holds the worker thread that is read through reflection.
 */
package com.lanlevan.quanjingpai.ui.fetch;

import static com.lanlevan.quanjingpai.TestSupport.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.lanlevan.novatek.protocol.ProtocolConfig;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.application.AppHolder;
import com.lanlevan.quanjingpai.application.db.camera.DBImportHelper.DataImport;
import com.lanlevan.quanjingpai.application.db.core.DBOperationParam;
import com.lanlevan.quanjingpai.hardware.camera.CameraFile;
import com.lanlevan.quanjingpai.libs.LocalFiles;
import com.lanlevan.quanjingpai.ui.fetch.download.DownloadManager;
import com.lanlevan.quanjingpai.ui.fetch.download.core.DownloadCallback;
import com.lanlevan.quanjingpai.ui.fetch.download.core.DownloadFailReason;
import com.lanlevan.quanjingpai.ui.fetch.download.core.dataControl.DownloadTask;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The older camera downloader: a camera file served on loopback is downloaded into the app's
 * file list, its caller's callback told where it lies; the download list screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public class LegacyDownloadTest {

    /**
     * The one body the /DCIM/ handler serves for any file asked, so the saved file is compared
     * with it byte for byte.
     */
    private final byte[] picture = "JPEG bytes of a camera picture".getBytes();
    private HttpServer camera;

    @Before
    public void setUp() throws Exception {
        // Clears the static instance field of each of the three singletons, so every test builds
        // them anew and no task or callback survives from an earlier test.
        for (Class<?> type : new Class<?>[]{AppHolder.class, com.lanlevan.quanjingpai.ui.fetch.DownloadManager.class, DownloadManager.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // Port 0 lets the system pick a free port; a backlog of 0 takes the system default.
        camera = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Matches every path under /DCIM/; the movie tests add the longer /DCIM/MOVIE/ context,
        // which wins for their paths.
        camera.createContext("/DCIM/", exchange -> {
            exchange.sendResponseHeaders(200, picture.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(picture);
            }
        });
        camera.start();
        // Points the app at this server's host and chosen port.
        ProtocolConfig.ipAddress = "127.0.0.1:" + camera.getAddress().getPort();
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        camera.stop(0);
    }

    @Test
    public void cameraFileLandsInTheFileList() throws Exception {
        CameraFile file = new CameraFile();
        file.setName("P0001.JPG");
        file.setFpath("A:\\DCIM\\P0001.JPG");
        // Set from the callback on whatever thread calls it, so an AtomicReference carries the
        // path to the waiting test.
        final AtomicReference<String> saved = new AtomicReference<>();
        DownloadManager.getInstance().setDownloadCallback(new DownloadCallback() {
            public void onStart(DownloadTask task) {
            }

            public void onProgress(DownloadTask task, int progress) {
            }

            public void onPause(DownloadTask task) {
            }

            public void onFailure(DownloadTask task, DownloadFailReason reason) {
            }

            public void onComplete(DownloadTask task) {
                saved.set(task.getLocalPath());
            }
        });
        // The mac given here, 00:11:22, is the one the database query below matches on.
        DataImport task = new DataImport("00:11:22", -2, file);
        DownloadManager.getInstance().enqueue(task);
        idleUntil(() -> saved.get() != null);

        assertArrayEquals(picture, Files.readAllBytes(new File(saved.get()).toPath()));
        assertEquals(1, AppHolder.getInstance().getFileListHelper()
                .query(new DBOperationParam().put("name", "P0001.JPG").and().put("mac", "00:11:22")).size());
        assertTrue(DownloadManager.getInstance().isDownloaded(task));

        ActivityDownload_ list = Robolectric.buildActivity(ActivityDownload_.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityDownload_.class)).setup().get();
        assertEquals(View.VISIBLE, list.findViewById(R.id.tv_empty).getVisibility());
    }

    @Test
    public void aCancelledDownloadStopsAndIsNotSaved() throws Exception {
        // the camera sends a tenth of the movie, then the rest once the user has cancelled
        byte[] movie = new byte[1000000];
        CountDownLatch cancelled = new CountDownLatch(1);
        camera.createContext("/DCIM/MOVIE/", exchange -> {
            exchange.sendResponseHeaders(200, movie.length);
            try (OutputStream out = exchange.getResponseBody()) {
                // Writing and flushing the first 100000 bytes lets onProgress fire; the handler
                // then blocks until the test has cancelled.
                out.write(movie, 0, 100000);
                out.flush();
                cancelled.await();
                out.write(movie, 100000, movie.length - 100000);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
        });
        CameraFile file = new CameraFile();
        file.setName("M0001.MP4");
        file.setFpath("A:\\DCIM\\MOVIE\\M0001.MP4");
        final List<String> events = new ArrayList<>();
        DownloadManager.getInstance().setDownloadCallback(new DownloadCallback() {
            public void onStart(DownloadTask task) {
            }

            public void onProgress(DownloadTask task, int progress) {
                events.add("progress");
            }

            public void onPause(DownloadTask task) {
            }

            public void onFailure(DownloadTask task, DownloadFailReason reason) {
            }

            public void onComplete(DownloadTask task) {
                events.add("complete");
            }
        });
        DataImport task = new DataImport("00:11:22", -2, file);
        DownloadManager.getInstance().enqueue(task);
        // Cancels after the first progress event and only then lets the server send the rest, so
        // the cancel lands in the middle of the download.
        idleUntil(() -> !events.isEmpty());
        DownloadManager.getInstance().cancel(task);
        cancelled.countDown();
        // Joins the worker thread of this package's DownloadManager, so the checks run after the
        // download has ended.
        Field worker = com.lanlevan.quanjingpai.ui.fetch.DownloadManager.class.getDeclaredField("worker");
        worker.setAccessible(true);
        ((Thread) worker.get(com.lanlevan.quanjingpai.ui.fetch.DownloadManager.getInstance())).join();
        // Runs callbacks posted to the main looper, so a late onComplete would still show up in
        // events.
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one progress event arrived, and no completion.
        assertEquals("[progress]", events.toString());
        assertFalse(new File(LocalFiles.getFilePath("00:11:22", "M0001.MP4")).exists());
        assertEquals(0, AppHolder.getInstance().getFileListHelper()
                .query(new DBOperationParam().put("name", "M0001.MP4").and().put("mac", "00:11:22")).size());
    }

    @Test
    public void aStalledDownloadFailsAndFreesTheQueue() throws Exception {
        // the camera sends a tenth of the movie, then nothing more
        CountDownLatch stalled = new CountDownLatch(1);
        camera.createContext("/DCIM/MOVIE/", exchange -> {
            // Promises 1000000 bytes, writes 100000 and then blocks, so the app's read stalls
            // instead of ending.
            exchange.sendResponseHeaders(200, 1000000);
            exchange.getResponseBody().write(new byte[100000]);
            exchange.getResponseBody().flush();
            try {
                stalled.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
        });
        CameraFile file = new CameraFile();
        file.setName("M0002.MP4");
        file.setFpath("A:\\DCIM\\MOVIE\\M0002.MP4");
        DownloadManager.getInstance().enqueue(new DataImport("00:11:22", -2, file));
        Field worker = com.lanlevan.quanjingpai.ui.fetch.DownloadManager.class.getDeclaredField("worker");
        worker.setAccessible(true);
        Thread download = (Thread) worker.get(com.lanlevan.quanjingpai.ui.fetch.DownloadManager.getInstance());
        // Waits up to 30 seconds for the worker to give up on its own; the latch is released only
        // afterwards, so the handler thread can end.
        download.join(30000);
        stalled.countDown();
        shadowOf(Looper.getMainLooper()).idle();

        // The worker has ended, and the task, still first in the list, reports import state -1.
        assertFalse(download.isAlive());
        assertEquals(-1, DownloadManager.getInstance().getTasks().get(0).getImportState());
    }
}
