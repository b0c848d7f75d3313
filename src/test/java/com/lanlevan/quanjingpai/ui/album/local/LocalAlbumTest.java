/*
 * Runs the phone album over files written to external storage and registered in Media, a
 * ContentProvider installed under the authority "media" that answers the album's queries and
 * deletes. photo and video write each file and add a MediaStore row through put. openAlbum always
 * adds Other/P2.jpg last and waits until the scan has reported it, so the files put in before it
 * are visible. Helpers open the first folder's grid, select a video and tap share, and read
 * samples from MP4 files through mp4parser. setUp clears the app's media cache and grants the
 * storage permissions; the permission test denies them again.
 */
package com.lanlevan.quanjingpai.ui.album.local;

import static com.lanlevan.quanjingpai.TestSupport.idleUntil;
import static com.lanlevan.quanjingpai.TestSupport.jpeg;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.lanlevan.datamodule.libs.LocalMediaManager;
import com.lanlevan.module.permission.DTPermissionDialog;
import com.lanlevan.module.net.player.PlaySourceInfo;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.TestSupport;
import com.lanlevan.quanjingpai.ui.album.AlbumAdapter;
import com.lanlevan.quanjingpai.ui.album.ToggleFileInfo;
import com.lanlevan.quanjingpai.ui.album.VideoEditActivity;
import com.lanlevan.quanjingpai.ui.main.ActivityMain;
import com.lanlevan.quanjingpai.ui.player.ActivityPanoPlayer;
import com.lanlevan.quanjingpai.ui.player.DialogPlayerMenuMore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The phone album from the main screen's drawer over the files the test puts into the MediaStore:
 * panoramas grouped by folder, playing, deleting, the 31 s gate to the clip editor and the editor's
 * cut, and the page without the storage permission.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalAlbumTest {
    /**
     * Tests prepend a leading digit, 6 or 5, to build the whole calibration string that marks a
     * camera picture.
     */
    private static final String CALIBRATION = "_0_1520_760_740_90_0_0_3040_1520";
    private File sd;
    /**
     * Installed anew in setUp, so each test's rows start empty.
     */
    private Media media;

    /** The phone's MediaStore: a row per file put in, answering the album's query and deletes. */
    public static class Media extends ContentProvider {
        /**
         * One map per file, from column name to value, filled by put and read by query and delete.
         */
        final List<Map<String, Object>> rows = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // The uri, selection, arguments and order are ignored, so every row ever put in is
            // returned with the requested columns.
            MatrixCursor cursor = new MatrixCursor(columns);
            for (Map<String, Object> row : rows) {
                MatrixCursor.RowBuilder builder = cursor.newRow();
                row.forEach(builder::add);
            }
            return cursor;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Removes every row whose path equals args[0], and reports 1 when any row went and 0
            // otherwise.
            return rows.removeIf(row -> row.get("_data").equals(args[0])) ? 1 : 0;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        sd = Environment.getExternalStorageDirectory();
        // the app's media cache outlives a test; a new one starts empty, as after a start
        ReflectionHelpers.setStaticField(LocalMediaManager.class, "localMediaManager", null);
        TestSupport.routeFromThisApp();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Installs Media under the authority "media", so the album's queries reach the rows this
        // test puts in.
        media = Robolectric.setupContentProvider(Media.class, "media");
    }

    @After
    public void closeScreens() {
        TestSupport.closeAll();
    }

    @Test
    public void albumGroupsThePanoramasByFolderWithoutFlatOrCameraRawFiles() throws Exception {
        // Of the files put in, only P1 (2:1), LONG and P2 are expected; FLAT is 400 × 300, and the
        // two Raw files carry the calibration.
        photo("DCIM/Pano/P1.jpg", 200, null);
        photo("DCIM/Pano/FLAT.jpg", 300, null);
        // the camera's unstitched pictures carry its lens calibration
        photo("Raw/R6.jpg", 200, "6" + CALIBRATION);
        photo("Raw/R5.jpg", 200, "5" + CALIBRATION);
        video("DCIM/Pano/LONG.MP4");
        LocalAlbumFragment album = (LocalAlbumFragment) fragment(openAlbum());
        Map<String, List<String>> folders = new TreeMap<>();
        // albumFiles is keyed by folder path; only the last path segment is kept, and TreeMap
        // sorts the keys, so the printed order is stable.
        album.albumFiles.forEach((dir, files) -> folders.put(new File(dir).getName(), names(files)));
        assertEquals("{Other=[P2], Pano=[LONG, P1]}", folders.toString());
    }

    @Test
    public void aFolderPlaysAPhotoInThePlayer() throws Exception {
        File photo = photo("DCIM/Pano/P1.jpg", 200, null);
        video("DCIM/Pano/LONG.MP4");
        Activity album = openAlbum();
        // The first folder row is Pano, whose grid lists LONG before P1, so position 1 is the
        // photo.
        holder(openFolder(album), 1).thumbnail.performClick();
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityPanoPlayer.class.getName(), play.getComponent().getClassName());
        assertEquals(photo.getPath(), ((PlaySourceInfo) play.getParcelableExtra("data")).getFilePath());
    }

    @Test
    public void deleteRemovesTheFileFromDiskMediaStoreAndGrid() throws Exception {
        File photo = photo("DCIM/Pano/P1.jpg", 200, null);
        video("DCIM/Pano/LONG.MP4");
        Activity album = openAlbum();
        AlbumAdapter grid = openFolder(album);
        holder(grid, 1).stateIcon.performClick();
        // No confirmation is clicked here, and the file must be gone right after the tap.
        album.findViewById(R.id.iv_delete).performClick();
        assertFalse(photo.exists());
        assertEquals("[LONG]", names(grid.files).toString());
        // The row has to leave Media too, so the album has called its delete with the file's path.
        assertFalse(media.rows.toString().contains(photo.getPath()));
    }

    @Test
    public void theRightColumnsCellFitsInItsColumn() throws Exception {
        photo("DCIM/Pano/P1.jpg", 200, null);
        video("DCIM/Pano/LONG.MP4");
        AlbumAdapter.FileViewHolder right = holder(openFolder(openAlbum()), 1);
        // The frame's right edge is measured against the cell's own width, so the right-hand cell
        // cannot overflow its column.
        assertTrue(right.frame.getRight() <= right.itemView.getWidth());
    }

    @Test
    public void aVideoOf31sOrMoreGoesToTheEditorWhichCutsThirtySecondsFromTheChosenStart() throws Exception {
        photo("DCIM/Pano/P1.jpg", 200, null);
        File video = video("DCIM/Pano/LONG.MP4");
        Intent edit = share(video, "40000");
        assertEquals(VideoEditActivity.class.getName(), edit.getComponent().getClassName());
        Bitmap frame = Bitmap.createBitmap(32, 16, Bitmap.Config.ARGB_8888);
        // 20 frames at 0, 2000, … 38000 ms; addFrame takes microseconds, hence the ms × 1000.
        for (long ms = 0; ms < 40000; ms += 2000) {
            ShadowMediaMetadataRetriever.addFrame(video.getPath(), ms * 1000, frame);
        }

        VideoEditActivity editor = TestSupport.open(VideoEditActivity.class, edit);
        RecyclerView strip = editor.findViewById(R.id.rv_edit);
        // a thumbnail every 2 s, between a leading and a trailing spacer
        idleUntil(() -> strip.getAdapter().getItemCount() == 22);
        // Child 1 is the first thumbnail, so scrolling two thumbnail widths moves the start by 2 ×
        // 2 s, which is 4.0s.
        strip.scrollBy(strip.getChildAt(1).getWidth() * 2, 0);
        assertEquals("4.0s", ((TextView) editor.findViewById(R.id.tv_time)).getText().toString());
        editor.findViewById(R.id.edit_ok).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof DialogPlayerMenuMore);

        // The clip is written next to the source, with E1 added before the extension.
        File clip = new File(sd, "DCIM/Pano/LONGE1.MP4");
        Movie cut = MovieCreator.build(clip.getPath());
        Movie source = MovieCreator.build(video.getPath());
        // thirty one-second frames from the fifth on
        assertEquals(30, cut.getTracks().get(0).getSamples().size());
        assertArrayEquals(bytes(source, 4), bytes(cut, 0));
        assertTrue(new String(Files.readAllBytes(clip.toPath()), "ISO-8859-1").contains("<GSpherical:Spherical>true"));
    }

    @Test
    public void aVideoUnder31sGetsTheShareMenuInstead() throws Exception {
        File video = video("DCIM/Pano/SHORT.MP4");
        // 30900 ms is just under 31 s, so no screen starts and share returns null.
        assertNull(share(video, "30900"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogPlayerMenuMore);
    }

    @Test
    public void withoutTheStoragePermissionThePermissionDialogShowsInsteadOfTheList() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity album = openAlbum();
        PermissionsRequest request = shadowOf(album).getLastRequestedPermission();
        // Denies the permission request the album made on opening, as the user would.
        album.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowDialog.getLatestDialog() instanceof DTPermissionDialog);
        idleUntil(() -> album.findViewById(R.id.tv_empty) != null);
        // With no permission the album shows its no-panorama page.
        assertEquals(album.getString(R.string.infoPanoIsNull), ((TextView) album.findViewById(R.id.tv_empty)).getText().toString());
    }

    /** A 400 × height photo on the phone, in the MediaStore. */
    private File photo(String path, int height, String calibration) throws Exception {
        // Media type 1 marks a photo row; the MediaStore width and height match the JPEG written.
        return put(jpeg(new File(sd, path), 400, height, calibration), 1, 400, height);
    }

    /** A 40 s, one frame a second, 32×16 H.264 video on the phone, in the MediaStore. */
    private File video(String path) throws Exception {
        File file = new File(sd, path);
        file.getParentFile().mkdirs();
        // The video comes from a test resource, and its directory is created first because
        // Files.copy does not create parents.
        Files.copy(getClass().getResourceAsStream("pano40s.mp4"), file.toPath());
        // Media type 3 marks a video row, sized 32 × 16 like the resource.
        return put(file, 3, 32, 16);
    }

    private File put(File file, int mediaType, int width, int height) {
        Map<String, Object> row = new HashMap<>();
        // _id and date_added both count up from 1 in put order, so each later file has the higher
        // value.
        row.put("_id", media.rows.size() + 1);
        row.put("date_added", media.rows.size() + 1);
        row.put("_data", file.getPath());
        row.put("_display_name", file.getName());
        row.put("media_type", mediaType);
        row.put("width", width);
        row.put("height", height);
        media.rows.add(row);
        return file;
    }

    /**
     * The album from the main screen's drawer, once the scan has reported the last file put in
     * (a 2:1 photo in its own folder).
     */
    private Activity openAlbum() throws Exception {
        photo("Other/P2.jpg", 200, null);
        ActivityMain main = TestSupport.open(ActivityMain.class, new Intent());
        TestSupport.tap(main.findViewById(R.id.tv_mobile_album));
        Activity album = TestSupport.open(ActivityLocalAlbum.class, shadowOf(main).getNextStartedActivity());
        // A denied album never scans, so the wait applies only when the permission is granted.
        if (album.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            idleUntil(() -> ((LocalAlbumFragment) fragment(album)).albumFiles.containsKey(new File(sd, "Other").getPath()));
        }
        return album;
    }

    /** Taps the first folder row; the folder's grid. */
    private static AlbumAdapter openFolder(Activity album) throws Exception {
        RecyclerView rows = album.findViewById(R.id.recyclerView);
        idleUntil(() -> rows.findViewHolderForAdapterPosition(0) != null);
        ((LocalAlbumFragment.AlbumViewHolder) rows.findViewHolderForAdapterPosition(0)).contentView.performClick();
        // Tapping a folder swaps the fragment in the container, so the test waits for the detail
        // fragment before taking its adapter.
        idleUntil(() -> fragment(album) instanceof FragmentLocalAlbumDetail);
        return ((FragmentLocalAlbumDetail) fragment(album)).getAdapter();
    }

    /** Selects the video in its folder's grid and taps share; the screen that opens, if any. */
    private Intent share(File video, String durationMs) throws Exception {
        // The duration must be registered before the album opens, because share decides between
        // editor and menu from it.
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, durationMs);
        Activity album = openAlbum();
        // The video is the first cell in the Pano grid in both tests that call this helper.
        holder(openFolder(album), 0).stateIcon.performClick();
        album.findViewById(R.id.iv_share).performClick();
        // Returns null when share opened a dialog instead of a screen.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static AlbumAdapter.FileViewHolder holder(AlbumAdapter grid, int position) throws Exception {
        // The grid's listener is the detail fragment, which owns the RecyclerView showing it.
        RecyclerView view = ((FragmentLocalAlbumDetail) grid.listener).recyclerView;
        idleUntil(() -> view.findViewHolderForAdapterPosition(position) != null);
        return (AlbumAdapter.FileViewHolder) view.findViewHolderForAdapterPosition(position);
    }

    private static Object fragment(Activity album) {
        return ((FragmentActivity) album).getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    private static List<String> names(List<ToggleFileInfo> files) {
        List<String> names = new ArrayList<>();
        files.forEach(file -> names.add(file.getFileName()));
        return names;
    }

    private static byte[] bytes(Movie movie, int sample) {
        java.nio.ByteBuffer buffer = movie.getTracks().get(0).getSamples().get(sample).asByteBuffer();
        // remaining gives the sample's length, and the bytes are copied out so samples from two
        // movies can be compared with assertArrayEquals.
        byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes);
        return bytes;
    }
}
