/*
 * Runs the camera album screens against an AmbaCameraServer that serves a temporary card on
 * 127.0.0.1. Each test fills the card's DCIM folder, either with put for JPEG pictures of a set
 * age or with recording for hand-built MP4 files. It then opens the album through the main screen
 * with openAlbum and inspects the FragmentCameraDataList that list returns and the row holders
 * that holder returns. startCamera must run before put or recording because it sets dcim, and
 * stopCamera closes the screens before it stops the server. Loading, deleting and downloading
 * finish asynchronously, so every check waits through idleUntil.
 */
package com.lanlevan.quanjingpai.ui.album.camera;

import static com.lanlevan.quanjingpai.TestSupport.idleUntil;
import static com.lanlevan.quanjingpai.TestSupport.jpeg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.media.MediaFormat;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlevan.dispatch.dispatcher.CameraDispatcher;
import com.lanlevan.dispatch.dispatcher.DispatcherException;
import com.lanlevan.dispatch.dispatcher.RequestBuilder;
import com.lanlevan.dispatch.libs.StoragePaths;
import com.lanlevan.module.net.player.PlaySourceInfo;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.TestSupport;
import com.lanlevan.quanjingpai.ui.album.AlbumAdapter;
import com.lanlevan.quanjingpai.ui.album.ToggleFileInfo;
import com.lanlevan.quanjingpai.ui.main.ActivityMain;
import com.lanlevan.quanjingpai.ui.player.ActivityCameraPanoPlayer;
import com.lanlevan.stubs.camera.AmbaCameraServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * The camera album from the main screen's drawer against the stand-in camera: its files newest
 * first with their thumbnails, delete on the camera, download of a photo into a panorama with its
 * metadata, download of a recording into one converted video, opening a file in the player, and
 * the page of an empty camera.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraAlbumTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Started anew for each test in startCamera and stopped in stopCamera, so no card contents
     * carry over between tests.
     */
    private AmbaCameraServer camera;
    /**
     * The card's DCIM folder, where put and recording write files and where the delete tests look
     * for a file's absence.
     */
    private File dcim;

    @Before
    public void startCamera() throws Exception {
        File sd = tmp.newFolder();
        // Port 8989 is the one the player URL in tappingAFileOpensThePlayerOnIt points at, so the
        // three ports must stay in step with that assertion.
        camera = AmbaCameraServer.start("127.0.0.1", 7878, 8787, 8989, sd);
        dcim = new File(sd, "DCIM");
        TestSupport.onWifi("Twin_A_TB402-0001");
        TestSupport.routeFromThisApp();
        // The download tests read the saved files back from storage, so both storage permissions
        // are granted before any screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void stopCamera() throws Exception {
        // Screens are closed before the server stops, so the camera still answers while they shut
        // down.
        TestSupport.closeAll();
        camera.stop();
    }

    @Test
    public void listsTheCameraFilesNewestFirstWithTheirThumbnails() throws Exception {
        // The ages give the expected order: PIC_3 at 1 minute, the VID_2 pair at 2 and PIC_1 at 3,
        // newest first.
        put("PIC_1.JPG", 3);
        // a recording is the lens pair; the album shows the A file with the B file's thumbnail
        put("VID_2AA.MP4", 2);
        put("VID_2AB.MP4", 2);
        put("PIC_3.JPG", 1);
        FragmentCameraDataList list = list(openAlbum());
        // Four files are on the card but only three rows are expected, because the AA/AB pair
        // makes one entry.
        idleUntil(() -> list.getAdapter().files.size() == 3);
        List<String> files = new ArrayList<>();
        for (ToggleFileInfo file : list.getAdapter().files) files.add(file.getTitle() + " " + file.getPicMode());
        // The number after each name is getPicMode: 3 for both photos and 6 for the recording.
        assertEquals("[PIC_3.JPG 3, VID_2AA.MP4 6, PIC_1.JPG 3]", files.toString());
        for (int i = 0; i < 3; i++) {
            // the camera's 2:1 thumbnail, cut to its left half
            ImageView thumbnail = holder(list, i).avatar;
            // Thumbnails load asynchronously, so the test waits on each row; 220 is the width
            // expected once the cut has been made.
            idleUntil(() -> thumbnail.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth() == 220);
        }
    }

    @Test
    public void deleteRemovesTheFileFromTheCameraAndTheList() throws Exception {
        // albumAskingToDeletePic1 leaves the confirmation dialog open, and clicking its OK button
        // performs the delete.
        Activity album = albumAskingToDeletePic1();
        FragmentCameraDataList list = list(album);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
        idleUntil(() -> list.getAdapter().files.size() == 1);
        assertEquals("PIC_3.JPG", list.getAdapter().files.get(0).getTitle());
        assertFalse(new File(dcim, "PIC_1.JPG").exists());
    }

    @Test
    public void aDeleteTheCameraRefusesIsNotReportedAsDone() throws Exception {
        Activity album = albumAskingToDeletePic1();
        // already gone from the card, so the camera answers the delete with an error
        assertTrue(new File(dcim, "PIC_1.JPG").delete());
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
        String failed = album.getString(R.string.deleteFailed);
        String done = album.getString(R.string.infoDeleteSuccess);
        // Waits for either toast so a wrong outcome fails the next assertion rather than timing
        // out.
        idleUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast()) || done.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
    }

    /** The album of PIC_1 and PIC_3 with PIC_1 chosen and its delete asked, the confirmation open. */
    private Activity albumAskingToDeletePic1() throws Exception {
        // At 2 minutes old, PIC_1 sorts after PIC_3 (1 minute), so it sits at position 1 and is
        // the file chosen below.
        put("PIC_1.JPG", 2);
        put("PIC_3.JPG", 1);
        Activity album = openAlbum();
        FragmentCameraDataList list = list(album);
        idleUntil(() -> list.getAdapter().files.size() == 2);
        // Tapping the state icon selects the row, and iv_delete then acts on that selection.
        holder(list, 1).stateIcon.performClick();
        album.findViewById(R.id.iv_delete).performClick();
        return album;
    }

    @Test
    public void downloadingAPhotoWritesItAsAPanoramaWithItsMetadata() throws Exception {
        put("PIC_1.JPG", 1);
        Activity album = openAlbum();
        FragmentCameraDataList list = list(album);
        idleUntil(() -> list.getAdapter().files.size() == 1);
        holder(list, 0).stateIcon.performClick();
        album.findViewById(R.id.iv_download).performClick();
        idleUntil(() -> album.getString(R.string.infoDownloadSuccess).equals(ShadowToast.getTextOfLatestToast()));

        // The downloaded photo is looked up where StoragePaths puts the converted file for the
        // current camera device, not the raw download.
        File saved = StoragePaths.getTranscodeFile(CameraDispatcher.getInstance().getCameraDevice(), "PIC_1.JPG");
        ExifInterface exif = new ExifInterface(saved.getPath());
        assertEquals("Twins", exif.getAttribute(ExifInterface.TAG_MODEL));
        // Reading as ISO-8859-1 maps every byte to one character, so the embedded XMP text can be
        // searched in a binary JPEG; the 800 matches the width put writes.
        assertTrue(new String(Files.readAllBytes(saved.toPath()), "ISO-8859-1")
                .contains("GPano:ProjectionType=\"equirectangular\" GPano:CroppedAreaImageWidthPixels=\"800\""));
    }

    @Test
    public void downloadingARecordingConvertsItIntoOneVideoWithThe360Metadata() throws Exception {
        // Random with a fixed seed of 1 gives the same 1500 bytes on every run, and the test later
        // searches for exactly these bytes in the output.
        byte[] frames = new byte[1500];
        new Random(1).nextBytes(frames);
        // Both lens files get identical frames, so whichever lens the conversion reads, the frames
        // appear in the result.
        for (String lens : new String[] {"AA", "AB"}) {
            Files.write(new File(dcim, "VID_2" + lens + ".MP4").toPath(), recording(frames));
        }
        Activity album = openAlbum();
        FragmentCameraDataList list = list(album);
        idleUntil(() -> list.getAdapter().files.size() == 1);
        // what the phone's media extractor finds in the downloaded recording: its video track
        String download = StoragePaths.getCameraFilePath(CameraDispatcher.getInstance().getCameraDevice(), "VID_2AA.MP4");
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(download),
                MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 64, 32), frames);
        holder(list, 0).stateIcon.performClick();
        album.findViewById(R.id.iv_download).performClick();
        idleUntil(() -> album.getString(R.string.infoDownloadSuccess).equals(ShadowToast.getTextOfLatestToast()));

        File saved = StoragePaths.getTranscodeFile(CameraDispatcher.getInstance().getCameraDevice(), "VID_2AA.MP4");
        // Exactly one VID_2 file may remain beside the saved video, so the pair has become one
        // output.
        assertEquals("[VID_2AA.MP4]", Arrays.toString(saved.getParentFile().list((dir, name) -> name.startsWith("VID_2"))));
        String video = new String(Files.readAllBytes(saved.toPath()), "ISO-8859-1");
        assertTrue(video.contains("<GSpherical:ProjectionType>equirectangular</GSpherical:ProjectionType>"));
        // the recording's frames, passed through the decoder and encoder
        assertTrue(video.contains(new String(frames, "ISO-8859-1")));
        holder(list, 0).stateIcon.performClick();
        album.findViewById(R.id.iv_download).performClick();
        // Asserted without waiting: a second download of an existing file answers at once with the
        // local-exists toast.
        assertEquals(album.getString(R.string.infoLocalExist), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappingAFileOpensThePlayerOnIt() throws Exception {
        put("PIC_1.JPG", 1);
        FragmentCameraDataList list = list(openAlbum());
        idleUntil(() -> list.getAdapter().files.size() == 1);
        holder(list, 0).avatar.performClick();
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityCameraPanoPlayer.class.getName(), play.getComponent().getClassName());
        // The URL combines the host, the file port 8989, and the card path SD0/DCIM with the file
        // name.
        assertEquals("http://127.0.0.1:8989/SD0/DCIM/PIC_1.JPG", ((PlaySourceInfo) play.getParcelableExtra("data")).getFilePath());
    }

    @Test
    public void anEmptyCameraShowsTheEmptyPage() throws Exception {
        // Nothing is put on the card, so the list the camera returns is empty.
        Activity album = openAlbum();
        idleUntil(() -> album.findViewById(R.id.tv_empty) != null);
        assertEquals(album.getString(R.string.pageDataNoMore), ((TextView) album.findViewById(R.id.tv_empty)).getText().toString());
    }

    /** A request that fails with an error of its own, not a camera's answer, hands that error on. */
    @Test
    public void aRequestsOwnErrorReachesItsErrorCallback() throws Exception {
        IllegalStateException failure = new IllegalStateException("socket closed");
        List<DispatcherException> errors = new ArrayList<>();
        // The operator throws before any camera exchange, so the only error available is this one.
        RequestBuilder.create(operator -> {
            throw failure;
        }).setErrorCallback(errors::add).submit();
        idleUntil(() -> !errors.isEmpty());
        // The dispatcher wraps the failure, and the original exception must come back as the
        // wrapper's cause.
        assertEquals(failure, errors.get(0).getCause());
    }

    /**
     * Puts a 2:1 picture taken some minutes ago on the camera's card, with the camera's lens
     * calibration (the stand-in's thumbnail of a video is its first JPEG frame; a bare frame does).
     */
    private void put(String name, int minutesAgo) throws Exception {
        // A 2:1, 800 × 400 picture carrying the calibration string; the 800 is the width the
        // panorama metadata check expects.
        File file = jpeg(new File(dcim, name), 800, 400, "6_0_1520_760_740_90_0_0_3040_1520");
        // The long literal makes the product long arithmetic; for example, 3 minutes sets the time
        // 180000 ms before now.
        file.setLastModified(System.currentTimeMillis() - minutesAgo * 60000L);
    }

    /**
     * A recording as the camera writes it: the frames in "mdat", the lens calibration in the
     * movie's "udta/fmt " box.
     */
    private static byte[] recording(byte[] frames) throws Exception {
        // Each box below is a 4-byte big-endian size that counts its own 8-byte header, followed
        // by the 4-character type; the calibration is 33 bytes.
        byte[] calibration = "6_0_1520_760_740_90_0_0_3040_1520".getBytes("ISO-8859-1");
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(file);
        // ftyp is 16 bytes: an 8-byte header, the brand "isom" and a 4-byte minor version of 0.
        out.writeInt(16);
        out.writeBytes("ftypisom");
        out.writeInt(0);
        // With 1500 frames this is 1508.
        out.writeInt(8 + frames.length);
        out.writeBytes("mdat");
        out.write(frames);
        // moov wraps udta, which wraps fmt: 41, 49 and 57 bytes for 33 calibration bytes, making a
        // 1581-byte file with 1500 frames.
        out.writeInt(24 + calibration.length);
        out.writeBytes("moov");
        out.writeInt(16 + calibration.length);
        out.writeBytes("udta");
        out.writeInt(8 + calibration.length);
        out.writeBytes("fmt ");
        out.write(calibration);
        return file.toByteArray();
    }

    /** The camera album from the main screen's drawer, on the camera's Wi-Fi. */
    private static Activity openAlbum() throws Exception {
        ActivityMain main = TestSupport.open(ActivityMain.class, new Intent());
        TestSupport.tap(main.findViewById(R.id.tv_camera_album));
        // The drawer's start is captured rather than run, so the test checks its target and then
        // launches it itself.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityCameraAlbum.class.getName(), next.getComponent().getClassName());
        Activity album = TestSupport.open(ActivityCameraAlbum.class, next);
        TestSupport.wifiAvailable();
        return album;
    }

    private static FragmentCameraDataList list(Activity album) {
        // The album's list lives in the container with id fragment.
        return (FragmentCameraDataList) ((FragmentActivity) album).getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    private static AlbumAdapter.FileViewHolder holder(FragmentCameraDataList list, int position) throws Exception {
        // Rows are laid out only after the main looper runs, and until then the lookup returns
        // null, so the test waits before casting.
        idleUntil(() -> list.recyclerView.findViewHolderForAdapterPosition(position) != null);
        return (AlbumAdapter.FileViewHolder) list.recyclerView.findViewHolderForAdapterPosition(position);
    }
}
