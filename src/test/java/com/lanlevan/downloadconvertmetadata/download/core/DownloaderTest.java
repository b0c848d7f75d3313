/*
 * Serves random bytes from a loopback HTTP server on its own daemon thread, one request per
 * connection, and records each request's Range value in ranges. The DownloadManager under test
 * saves into a temporary folder, and its listener writes pause, fail and complete lines into
 * events. Each test polls with idleUntil until events reaches the expected count, then compares
 * events, ranges and the saved file with data.
 */
package com.lanlevan.downloadconvertmetadata.download.core;

import static com.lanlevan.quanjingpai.TestSupport.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.lanlevan.downloadconvertmetadata.download.core.dataControl.DownloadTask;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;

/**
 * The camera download's HTTP downloader against a server that breaks off every answer without a
 * Range after a third of the file.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloaderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final byte[] data = new byte[300000];
    /**
     * Synchronized because the server thread appends to it while the test thread reads it.
     */
    private final List<String> ranges = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> events = new ArrayList<>();
    private ServerSocket server;
    private boolean ignoreRange;
    /**
     * Stays null except in the pause test. When set, an answer to a request without Range keeps
     * its socket open after the first third until countDown.
     */
    private CountDownLatch hold;

    @After
    public void stopServer() throws IOException {
        // Closing the socket makes accept throw in the server thread, which ends its loop.
        server.close();
    }

    @Test
    public void aBrokenOffDownloadResumesWithRangeWhenTheTaskKeepsBreakpoints() throws Exception {
        new Random(1).nextBytes(data);
        String url = "http://127.0.0.1:" + serve() + "/SD0/DCIM/VID_1AA.MP4";
        File dir = tmp.newFolder();
        DownloadManager downloads = downloadsInto(dir);

        // without breakpoints (as the album's download runs) a broken-off answer ends the task
        downloads.addTask("a", url, "a.MP4", dir + "/a.MP4", false);
        idleUntil(() -> events.size() == 1);
        assertFalse(new File(dir, "a.MP4").exists());
        downloads.addTask("b", url, "b.MP4", dir + "/b.MP4", true);
        idleUntil(() -> events.size() == 2);
        assertEquals("[fail a, complete b]", events.toString());
        // There are three requests: a's and b's first ones without Range, each cut after 100000
        // bytes, then b's resume from byte 100000.
        assertEquals("[, , bytes=100000-]", ranges.toString());
        assertArrayEquals(data, Files.readAllBytes(new File(dir, "b.MP4").toPath()));
    }

    @Test
    public void aResumeFromAServerThatIgnoresRangeStartsTheFileOverAndCompletes() throws Exception {
        ignoreRange = true;
        new Random(2).nextBytes(data);
        String url = "http://127.0.0.1:" + serve() + "/SD0/DCIM/VID_1AB.MP4";
        File dir = tmp.newFolder();
        DownloadManager downloads = downloadsInto(dir);

        // the broken-off first answer is resumed with a Range, which the server answers whole
        downloads.addTask("c", url, "c.MP4", dir + "/c.MP4", true);
        idleUntil(() -> events.size() == 1);
        assertEquals("[complete c]", events.toString());
        // The resume asked for bytes from 100000 but got a 200 with all 300000 bytes. For the file
        // to equal data, that answer has to replace the partial bytes rather than follow them.
        assertEquals("[, bytes=100000-]", ranges.toString());
        assertArrayEquals(data, Files.readAllBytes(new File(dir, "c.MP4").toPath()));
    }

    @Test
    public void aPauseAndResumeWhileTheOldReadStillWaitsCompletesTheDownload() throws Exception {
        hold = new CountDownLatch(1);
        new Random(3).nextBytes(data);
        String url = "http://127.0.0.1:" + serve() + "/SD0/DCIM/VID_1AC.MP4";
        File dir = tmp.newFolder();
        DownloadManager downloads = downloadsInto(dir);

        // paused and resumed while the first answer, a third of the file sent, is held open
        downloads.addTask("d", url, "d.MP4", dir + "/d.MP4", true);
        // Waits for the task to count the first 100000 bytes while the server holds that
        // connection open. Pause and start then happen while the old read is still blocked.
        idleUntil(() -> downloads.getTaskInfo("d").getDownloadedSize() == 100000);
        downloads.pauseTask("d");
        downloads.startTask("d");
        // The hold is released only after pause and start, so the first connection ends after the
        // task has already restarted. The result must still be one pause, one complete and a
        // single resumed request.
        hold.countDown();
        idleUntil(() -> events.size() == 2);
        assertEquals("[pause d, complete d]", events.toString());
        assertEquals("[, bytes=100000-]", ranges.toString());
        assertArrayEquals(data, Files.readAllBytes(new File(dir, "d.MP4").toPath()));
    }

    /** The app's download manager saving into dir, its pauses, failures and completions noted in events. */
    private DownloadManager downloadsInto(File dir) {
        // DownloadManager is a singleton, so each test re-inits it with the current application
        // and its own base path and sets the listener again.
        DownloadManager downloads = DownloadManager.getInstance().init(RuntimeEnvironment.getApplication()).setBasePath(dir.getPath());
        downloads.setListener(new DownloadListener() {
            public void onStart(DownloadTask task) {
            }

            public void onProgress(DownloadTask task, int percent) {
            }

            public void onPause(DownloadTask task) {
                events.add("pause " + task.getTaskID());
            }

            public void onFail(DownloadTask task, DownloadFailReason reason) {
                events.add("fail " + task.getTaskID());
            }

            public void onComplete(DownloadTask task) {
                events.add("complete " + task.getTaskID());
            }
        });
        return downloads;
    }

    /** Answers one request per connection from the given byte, a held one kept open until hold opens; the port. */
    private int serve() throws IOException {
        // Port 0 picks a free port; the socket has a backlog of 5 and is bound to loopback only.
        server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(() -> {
            try {
                while (true) {
                    try (Socket socket = server.accept()) {
                        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));
                        String range = "";
                        // Header lines are read up to the blank line that ends the request; no
                        // body is read.
                        for (String line = in.readLine(); !line.isEmpty(); line = in.readLine()) {
                            if (line.toLowerCase().startsWith("range:")) {
                                range = line.substring(6).trim();
                            }
                        }
                        ranges.add(range);
                        // The Range value is reduced to its start offset, so "bytes=100000-" gives
                        // 100000. An empty Range, or ignoreRange, sends from byte 0 with a 200.
                        int from = range.isEmpty() || ignoreRange ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-", "$1"));
                        socket.getOutputStream().write(((from == 0 ? "HTTP/1.1 200 OK" : "HTTP/1.1 206 Partial Content")
                                + "\r\nContent-Length: " + (data.length - from) + "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
                        // Without Range only the first 100000 bytes follow a Content-Length of
                        // 300000, so the client gets a short body when the socket closes.
                        socket.getOutputStream().write(data, from, range.isEmpty() ? 100000 : data.length - from);
                        if (hold != null && range.isEmpty()) {
                            hold.await();
                        }
                    }
                }
            } catch (IOException | InterruptedException e) {
                // closed after the test
            }
        });
        thread.setDaemon(true);
        thread.start();
        return server.getLocalPort();
    }
}
