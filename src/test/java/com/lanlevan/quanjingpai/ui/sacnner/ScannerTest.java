/*
 * Robolectric tests of ActivityCapture, the QR scanner reached from ActivityMain's scan button,
 * run against a CloudServer started on a temporary store that holds one viewable work with id 7.
 * openScanner clicks the button, keeps the for-result request in the request field and builds the
 * capture screen from it. playsTheWork checks the finish and the stored link, then returns the
 * result to main and checks that main starts ActivityPanoPlayer for work 7. Codes reach the
 * scanner as a rotated camera frame, as a PNG returned from a faked gallery pick, or as text typed
 * on the link tab, whose history list rows reads.
 */
package com.lanlevan.quanjingpai.ui.sacnner;

import static com.lanlevan.quanjingpai.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lanlevan.module.Config;
import com.lanlevan.module.net.player.PlaySourceInfo;
import com.lanlevan.module.net.player.PlayerData;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.ui.main.ActivityMain;
import com.lanlevan.quanjingpai.ui.player.ActivityPanoPlayer;
import com.lanlevan.quanjingpai.ui.sacnner.link.LinkRecord;
import com.lanlevan.quanjingpai.ui.sacnner.link.LinkStore;
import com.lanlevan.stubs.cloud.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The QR scanner from the main screen's scan button: a code in the camera preview, a code in a
 * gallery image, a typed link and its history; each work found on the cloud stand-in opens the
 * player.
 */
@RunWith(RobolectricTestRunner.class)
public class ScannerTest {
    /**
     * The last path segment, 7, is the id of the one work in the store that setUp writes.
     */
    private static final String WORK = "http://www.panoshare.example/pano/show/7";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private CloudServer cloud;
    private ActivityMain main;
    /**
     * Holds the request from the latest openScanner call; playsTheWork returns the scanner's
     * result to main under it.
     */
    private ShadowActivity.IntentForResult request;

    @Before
    public void setUp() throws Exception {
        File data = tmp.newFolder();
        // Single quotes are swapped for double quotes to make valid JSON. ann owns work 7, which
        // can be viewed.
        Files.write(new File(data, "store.json").toPath(), ("{'users':{'ann':{'nickname':'Ann','domainname':'u1'}},'works':"
                + "{'7':{'id':7,'owner':'ann','iscanview':1,'key':'lake.jpg','name':'Lake','picmode':3}}}").replace('\'', '"').getBytes());
        // The server starts on port 0, and Config.CLOUD is built from the port the server reports.
        cloud = CloudServer.start(0, data);
        Config.CLOUD = "http://127.0.0.1:" + cloud.getPort();
        // ARouter keeps the Application of its first init, which is an earlier test's.
        ARouter.getInstance().destroy();
        ARouter.init(RuntimeEnvironment.getApplication());
        // Camera and storage are granted up front, so the scanner does not stop to ask for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main = Robolectric.buildActivity(ActivityMain.class).setup().get();
    }

    @After
    public void stopCloud() {
        cloud.stop();
        // Clearing Config.CLOUD keeps later tests from reaching this stopped server.
        Config.CLOUD = null;
    }

    @Test
    public void aCodeInTheCameraPreviewOpensThePlayer() throws Exception {
        ActivityCapture capture = openScanner();
        ScannerFragment scanner = capture.scanFragment;
        SurfaceView preview = capture.findViewById(R.id.capture_preview);
        // The fake holder's callbacks are told the surface exists; the wait below then holds until
        // the scanner has set a crop width.
        for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(preview.getHolder());
        }
        idleUntil(() -> scanner.getCropWidth() > 0);
        // The camera's frames are landscape (640x480 here); the scanner turns them upright.
        int w = 640, h = 480;
        // The upright image is h wide and w tall. It carries a square code as large as the crop's
        // smaller side, placed at the crop's corner.
        byte[] upright = luminance(WORK, h, w, scanner.getCropLeft(), scanner.getCropTop(),
                Math.min(scanner.getCropWidth(), scanner.getCropHeight()));
        // A 4:2:0 frame is w*h luminance bytes plus w*h/2 chroma bytes; only the luminance is
        // filled, and the chroma stays zero.
        byte[] frame = new byte[w * h * 3 / 2];
        for (int x = 0; x < w; x++) {
            // Landscape pixel (x, y) takes upright row x, column h-1-y. For example, (0, 0) comes
            // from row 0, column 479, the upright image's top-right corner, so the picture is
            // turned a quarter turn into the frame.
            for (int y = 0; y < h; y++) frame[x + y * w] = upright[x * h + h - 1 - y];
        }
        // The frame goes to the scanner's handler with w and h as the message's two int arguments.
        scanner.getHandler().obtainMessage(4, w, h, frame).sendToTarget();
        playsTheWork(capture);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aGalleryImageIsDecodedAndOneWithoutACodeIsTold() throws Exception {
        ActivityCapture capture = openScanner();
        // An image with no code must only bring up the failure toast.
        pick(capture, png("", 0));
        String noCode = capture.getString(R.string.infoQRIdentifyFailed);
        idleUntil(() -> noCode.equals(ShadowToast.getTextOfLatestToast()));
        // A 200-pixel code in a 240-pixel image at 20, 20 leaves a 20-pixel white border on every
        // side.
        pick(capture, png(WORK, 200));
        playsTheWork(capture);
    }

    @Test
    public void aTypedLinkOpensThePlayerAndIsListedNextTime() throws Exception {
        ActivityCapture capture = openScanner();
        type(capture, WORK);
        playsTheWork(capture);
        // A second scanner lists the typed link as its first history row.
        assertEquals(WORK, rows(linkTab(openScanner())).get(0));
    }

    /** URLResolve's rules, as the typed-link page reports them. */
    @Test
    public void eachKindOfLinkIsResolvedOrTold() throws Exception {
        ActivityCapture capture = openScanner();
        // Each link is paired with the toast it must show: a link off the work site, an id that is
        // not a number, and a number with no work on the server.
        String[][] told = {
                {"http://example.org/pano/1", capture.getString(R.string.infoOnlyDetuPano)},
                {"http://www.panoshare.example/pano/show/abc", capture.getString(R.string.resourceDataIsError)},
                {"http://www.panoshare.example/pano/show/99", "no such work"}};
        for (String[] link : told) {
            type(capture, link[0]);
            idleUntil(() -> link[1].equals(ShadowToast.getTextOfLatestToast()));
        }
        // None of these links closes the scanner.
        assertFalse(capture.isFinishing());

        // A live page's XML link needs no network: the player gets its app config URL.
        PlaySourceInfo page = resolved("http://www.panoshare.example/live/show/12?type=xml");
        assertEquals(PlayerData.DataSource.Live, page.getSource());
        assertEquals("http://www.vendor.example/live/app/12", page.getApp_config());
        // A stream's metadata is read (a local file here) and it is played as a video.
        String stream = tmp.newFile("live.mp4").getPath();
        PlaySourceInfo live = resolved(stream);
        assertEquals(PlayerData.DataSource.Live, live.getSource());
        assertTrue(live.getXmlContent().contains("type='video' url='" + stream + "'"));
    }

    @Test
    public void historyListsEightAndCanBeCleared() throws Exception {
        // Stores ten links with timestamps 1 to 10.
        for (int i = 1; i <= 10; i++) {
            LinkRecord record = new LinkRecord();
            record.setLink("link" + i);
            record.setTimestamp(i);
            LinkStore.insert(record);
        }
        RecyclerView history = linkTab(openScanner());
        List<String> rows = rows(history);
        // Only nine rows show for the ten stored links. Tapping the row at index 8 empties both
        // the list and the store.
        assertEquals(9, rows.size());
        history.getChildAt(8).performClick();
        assertEquals(0, rows(history).size());
        assertEquals(0, LinkStore.getAll().size());
    }

    /** Taps the main screen's scan button and opens the screen it asks for. */
    private ActivityCapture openScanner() {
        main.findViewById(R.id.iv_scanner).performClick();
        request = shadowOf(main).getNextStartedActivityForResult();
        // Each call overwrites request, so a result must be delivered before the next scanner is
        // opened.
        return Robolectric.buildActivity(ActivityCapture.class, request.intent).setup().get();
    }

    /** The scanner hands the work back to the main screen, which opens it in the player. */
    private void playsTheWork(ActivityCapture capture) throws Exception {
        idleUntil(capture::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        // The link just used comes first in the store.
        assertEquals(WORK, LinkStore.getAll().get(0).getLink());
        // Delivering the scanner's result to main under the original request makes main start the
        // player.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityPanoPlayer.class.getName(), play.getComponent().getClassName());
        PlaySourceInfo work = play.getParcelableExtra("data");
        assertEquals(PlayerData.DataSource.Net, work.getSource());
        assertEquals(7, work.getId());
    }

    /** What a typed link resolves to, as the scanner hands it back. */
    private PlaySourceInfo resolved(String link) throws Exception {
        ActivityCapture capture = openScanner();
        type(capture, link);
        // The scanner finishes once the link is resolved, and its result intent carries the
        // PlaySourceInfo under data.
        idleUntil(capture::isFinishing);
        return shadowOf(capture).getResultIntent().getParcelableExtra("data");
    }

    private static RecyclerView linkTab(ActivityCapture capture) {
        // The tab button is looked up inside rgBottomMenu because the link page's EditText shares
        // the inputLink id.
        capture.findViewById(R.id.rgBottomMenu).findViewById(R.id.inputLink).performClick();
        // Idling the main looper lets the tab switch finish before the list is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return capture.findViewById(R.id.recyclerView);
    }

    private static void type(ActivityCapture capture, String link) {
        linkTab(capture);
        // Searching inside the page finds the EditText rather than the tab button with the same
        // id.
        View page = capture.findViewById(R.id.fragment);
        ((EditText) page.findViewById(R.id.inputLink)).setText(link);
        page.findViewById(R.id.tv_ok).performClick();
    }

    private static List<String> rows(RecyclerView list) {
        // An exact 480x2000 size and a layout make the RecyclerView create its rows; only rows
        // that fit in that height are counted.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_link)).getText().toString());
        }
        return rows;
    }

    /** Picks an image in the gallery that the scanner's right title item opens. */
    private static void pick(ActivityCapture capture, File image) {
        // The right title item starts a GET_CONTENT request, which is answered with the image
        // file's Uri as a gallery pick would be.
        capture.getRightMemuItem().performClick();
        ShadowActivity.IntentForResult pick = shadowOf(capture).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(capture).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
    }

    /** A white width x height image with a QR code of text (none when empty) at left, top. */
    private static byte[] luminance(String text, int width, int height, int left, int top, int size) throws Exception {
        // With empty text no code is made, and the image stays all white.
        BitMatrix code = text.isEmpty() ? null : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        byte[] y = new byte[width * height];
        for (int r = 0; r < height; r++) {
            for (int c = 0; c < width; c++) {
                boolean dark = code != null && c >= left && c < left + size && r >= top && r < top + size
                        && code.get(c - left, r - top);
                // There is one luminance byte per pixel, row by row: 0 for a dark module and 255
                // elsewhere.
                y[r * width + c] = (byte) (dark ? 0 : 255);
            }
        }
        return y;
    }

    private File png(String text, int size) throws Exception {
        byte[] y = luminance(text, 240, 240, 20, 20, size);
        int[] pixels = new int[y.length];
        // Multiplying by 0x010101 copies the luminance into red, green and blue under opaque
        // alpha, so 255 gives white 0xffffffff and 0 gives opaque black.
        for (int i = 0; i < y.length; i++) pixels[i] = 0xff000000 | (y[i] & 0xff) * 0x010101;
        File file = tmp.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The pixels become a 240x240 bitmap, saved as a PNG at quality 100.
            Bitmap.createBitmap(pixels, 240, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
