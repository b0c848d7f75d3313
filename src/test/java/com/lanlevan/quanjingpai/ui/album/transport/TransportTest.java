/*
 * Drives the transfer list screen through an upload started on the UploadManagerProvider
 * singleton, with CloudRule behind it. Each test starts the upload first, then opens
 * ActivityTransport with the intent the main screen's drawer fires, and reads the list's first
 * row. The first test pumps the main looper by hand and samples every progress text until the
 * empty view appears. The second waits for the task's state before opening the screen, then
 * removes the row through its state icon. The helpers row and task read the screen's first view
 * holder and the uploader's task list, which the tests reach through the singleton.
 */
package com.lanlevan.quanjingpai.ui.album.transport;

import static com.lanlevan.quanjingpai.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.lanlevan.module.net.player.FileInfo;
import com.lanlevan.quanjingpai.CloudRule;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.ui.album.AlbumAdapter.FileViewHolder;
import com.lanlevan.quanjingpai.ui.main.ActivityMain;
import com.lanlevan.uploader.UploadManagerProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The transfer list from the main screen's drawer: an upload's progress and its end, and a
 * failed upload (the cloud stand-in refuses the sign) that the user removes.
 */
@RunWith(RobolectricTestRunner.class)
public class TransportTest {
    /**
     * JUnit makes a new test instance per test, so each test gets its own CloudRule; its file and
     * task helpers build the FileInfo handed to the uploader.
     */
    @Rule
    public CloudRule cloud = new CloudRule();

    @Test
    public void showsAnUploadsProgressAndItsEnd() throws Exception {
        cloud.logIn("13800138000");
        Intent fromDrawer = fromDrawer();
        FileInfo video = CloudRule.task(cloud.file("video.mp4", 2 * 1024 * 1024));
        // The upload is already under way before the screen is built, so the list has to show a
        // task it did not start itself.
        UploadManagerProvider.getInstance().getUploader().startUpload(video, -1, true);
        ActivityTransport screen = Robolectric.buildActivity(ActivityTransport.class, fromDrawer).setup().get();
        // One main-thread task at a time, so that each progress report shows in the row.
        Set<String> shown = new LinkedHashSet<>();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Each pass either runs one queued task or sleeps 1 ms, so 20000 passes cap the wait; the
        // loop ends once the empty view exists, after the finished upload has left the list.
        for (int step = 0; screen.findViewById(R.id.tv_empty) == null; step++) {
            assertTrue("timed out", step < 20000);
            FileViewHolder row = row(screen);
            // Only visible progress text is sampled; the LinkedHashSet drops repeats, so its size
            // counts distinct texts in the order they were seen.
            if (row != null && row.progressText.getVisibility() == View.VISIBLE) shown.add(row.progressText.getText().toString());
            // An idle looper means nothing is queued yet, so a short sleep lets other threads post
            // work before the next check instead of spinning.
            if (looper.isIdle()) Thread.sleep(1);
            else looper.runOneTask();
        }
        // At least two distinct texts show the row changed during the upload rather than showing a
        // single state.
        assertTrue(shown.toString(), shown.size() > 1);
        // A value other than -1 shows the manager recorded an upload id for the file.
        assertNotEquals(-1, UploadManagerProvider.getInstance().getUploadId(video));
    }

    @Test
    public void aRefusedSignShowsAsFailedAndTheRowCanBeRemoved() throws Exception {
        FileInfo photo = CloudRule.task(cloud.file("photo.jpg", 1000));
        UploadManagerProvider.getInstance().getUploader().startUpload(photo, -1, true);
        // No logIn in this test; the screen is built only after the photo's task exists with file
        // state 3, so the first row is bound from that state. Each task call walks the list again.
        idleUntil(() -> task(photo) != null && task(photo).getFileState() == 3);
        ActivityTransport screen = Robolectric.buildActivity(ActivityTransport.class, fromDrawer()).setup().get();
        FileViewHolder row = row(screen);
        assertEquals(View.VISIBLE, row.stateText.getVisibility());
        assertEquals(screen.getString(R.string.infoUploadFailed), row.stateText.getText().toString());

        // The null check follows the tap with no idling in between, so the task must be gone from
        // the uploader's list at once.
        row.stateIcon.performClick();
        assertNull(task(photo));
        idleUntil(() -> screen.findViewById(R.id.tv_empty) != null);
    }

    /** Taps the transfer list in the main screen's drawer; returns the screen's start. */
    private static Intent fromDrawer() {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        main.findViewById(R.id.tv_list_transmission).performClick();
        // Returns the intent the drawer click started, or null if it started none.
        return shadowOf(main).getNextStartedActivity();
    }

    /** The list's first row, if shown. */
    private static FileViewHolder row(ActivityTransport screen) {
        // Null while the fragment's recycler view is unset; findViewHolderForAdapterPosition also
        // gives null while position 0 is not laid out, so callers check for null.
        return screen.localFragment.recyclerView == null ? null : (FileViewHolder) screen.localFragment.recyclerView.findViewHolderForAdapterPosition(0);
    }

    /** The uploader's task for the file, as the transfer list gets it. */
    private static FileInfo task(FileInfo file) {
        for (FileInfo task : UploadManagerProvider.getInstance().getUploader().getTaskList()) {
            // Matches on file path and returns the first match, which is the uploader's own list
            // entry, not the FileInfo passed in.
            if (task.getFilePath().equals(file.getFilePath())) return task;
        }
        return null;
    }
}
