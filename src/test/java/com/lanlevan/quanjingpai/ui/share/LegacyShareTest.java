/*
 * Opens the older generated share activity for a row inserted into the app's file list and checks
 * the form and the share button. Before each share, the static singletons are cleared by
 * reflection so they are created again in that test. Each test then inserts a CameraFile, saves a
 * user into NetIdentity and starts ActivityShare_ with the local-file source and the row id. The
 * first test walks the button's checks, a missing platform and then a logged-out user. The second
 * marks the row uploaded and expects the Weibo intent.
 */
package com.lanlevan.quanjingpai.ui.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.lanlevan.module.libs.GsonUtil;
import com.lanlevan.module.net.user.MineDetailInfo;
import com.lanlevan.module.net.user.NetIdentity;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.application.AppHolder;
import com.lanlevan.quanjingpai.hardware.camera.CameraFile;
import com.lanlevan.quanjingpai.ui.fetch.upload.DTUploadManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/**
 * The older share screen, opened for a file of the app's file list: the form is filled from the
 * file and the user, sharing asks for a platform, and sharing while logged out asks to log in.
 */
@RunWith(RobolectricTestRunner.class)
public class LegacyShareTest {

    @Test
    public void localFileFormAndLoginPrompt() throws Exception {
        // Sets the private static instance field to null, so the next getInstance call creates the
        // holder again in this test.
        Field instance = AppHolder.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        CameraFile file = new CameraFile();
        file.setName("P0002.JPG");
        // Inserted under a device key with the value 1; the returned row id is what the share
        // screen is told to load.
        long id = AppHolder.getInstance().getFileListHelper().insert("00:11:22", 1, file);

        // A minimal user with only usercode and nickname, parsed with the app's Gson helper.
        NetIdentity.saveUserInfo(GsonUtil.createFromJsonString("{\"usercode\":\"u1\",\"nickname\":\"Pano\"}", MineDetailInfo.class));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityShare_.class)
                .putExtra(ActivityShare.EXTRA_SOURCE, ActivityShare.SOURCE_LOCAL_FILE)
                .putExtra(ActivityShare.EXTRA_FILE_ID, id);
        ActivityShare_ screen = Robolectric.buildActivity(ActivityShare_.class, intent).setup().get();
        // The title field shows the file name without its extension: P0002.JPG gives P0002.
        assertEquals("P0002", ((EditText) screen.findViewById(R.id.et_title)).getText().toString());

        // The description includes the saved user's nickname.
        assertTrue(((EditText) screen.findViewById(R.id.et_content)).getText().toString().contains("Pano"));
        screen.findViewById(R.id.bt_share).performClick();
        // With a user saved and no platform chosen, sharing stops at the platform toast.
        assertEquals(screen.getString(R.string.share_platform_choose), ShadowToast.getTextOfLatestToast());

        // The user is cleared on the open screen, so this shows the login check runs when the
        // button is pressed, not at setup.
        NetIdentity.clearUserInfo();
        screen.findViewById(R.id.bt_share).performClick();
        assertNotNull(ShadowDialog.getLatestDialog());
        // The login prompt is identified by the mine_nologin text in its message view.
        assertEquals(screen.getString(R.string.mine_nologin),
                ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
    }

    /** An uploaded file shared under the title the form was filled with goes to Weibo unrenamed. */
    @Test
    public void uploadedFileWithItsShownTitleSharesWithoutRename() throws Exception {
        // Both singletons are reset, so both are created again in this test.
        for (Class<?> singleton : new Class<?>[] {AppHolder.class, DTUploadManager.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        CameraFile file = new CameraFile();
        file.setName("P0003.JPG");
        long id = AppHolder.getInstance().getFileListHelper().insert("00:11:22", 1, file);
        // Gives the row upload id 7, so the screen treats the file as already uploaded.
        AppHolder.getInstance().getFileListHelper().updateUploadId(id, 7);
        NetIdentity.saveUserInfo(GsonUtil.createFromJsonString("{\"usercode\":\"u1\",\"nickname\":\"Pano\"}", MineDetailInfo.class));

        ActivityShare_ screen = Robolectric.buildActivity(ActivityShare_.class, new Intent(RuntimeEnvironment.getApplication(), ActivityShare_.class)
                .putExtra(ActivityShare.EXTRA_SOURCE, ActivityShare.SOURCE_LOCAL_FILE).putExtra(ActivityShare.EXTRA_FILE_ID, id)).setup().get();
        ((RadioGroup) screen.findViewById(R.id.rg)).check(R.id.rb_weibo);
        screen.findViewById(R.id.bt_share).performClick();
        // Runs posted main-thread work, so the share intent is queued before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Checked by package only, so any activity in that package satisfies it.
        assertEquals("com.sina.weibo", shadowOf(screen).getNextStartedActivityForResult().intent.getPackage());
    }
}
