/*
 * Logs a fixed mobile number into the CloudRule server and opens the user settings from the main
 * screen's header image. It checks that a nickname edit and a gallery avatar reach both the
 * server's user record and NetIdentity's cached user info. The avatar test plays both outside apps
 * itself: it answers the gallery pick with a content Uri, then writes a JPEG to the file named in
 * the crop request before answering the crop. user() reads the record kept under MOBILE.
 */
package com.lanlevan.quanjingpai.ui.settings;

import static com.lanlevan.quanjingpai.TestSupport.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.lanlevan.module.Config;
import com.lanlevan.module.net.user.NetIdentity;
import com.lanlevan.quanjingpai.CloudRule;
import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.ui.main.ActivityMain;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * The user settings screen, opened from the main screen's header when logged in: the nickname and
 * the avatar change on the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class UserSettingTest {
    /**
     * Used both to log in and as the key of the user record read by user(), so the two always
     * match.
     */
    private static final String MOBILE = "13800138000";

    @Rule
    public CloudRule cloud = new CloudRule();

    @Test
    public void nicknameChangeIsKeptByTheServer() throws Exception {
        Activity settings = open();
        settings.findViewById(R.id.nickname_view).performClick();
        // The nickname page is started for a result, so its intent comes from the for-result queue
        // and the page is built separately.
        ActivitySetNickname page = Robolectric.buildActivity(ActivitySetNickname.class,
                shadowOf(settings).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) page.findViewById(R.id.nick_name)).setText("Pano_2");
        page.getRightMemuItem().performClick();
        // Waits for the page to close before reading the stored nickname.
        idleUntil(page::isFinishing);
        assertEquals("Pano_2", user().get("nickname").getAsString());
        // The cached user info must change too, not only the server's record.
        assertEquals("Pano_2", NetIdentity.getUserInfo().getNickname());
    }

    @Test
    public void avatarFromTheGalleryIsCroppedAndUploaded() throws Exception {
        Activity settings = open();
        settings.findViewById(R.id.head_view).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_choose_list)).getChildAt(1).performClick();
        IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // Answers the pick as a gallery app would, with only a content Uri.
        shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));

        IntentForResult crop = shadowOf(settings).getNextStartedActivityForResult();
        // The crop request names the file it expects to be written; the test writes that file
        // itself.
        File head = new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        try (FileOutputStream out = new FileOutputStream(head)) {
            // A 300 by 300 RGB_565 bitmap compressed to JPEG at quality 90; its bytes are compared
            // with the server's copy below.
            Bitmap.createBitmap(300, 300, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(settings).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        // Waits until the cached user info has a head photo.
        idleUntil(() -> NetIdentity.getUserInfo().getHeadphoto() != null);
        String photo = user().get("headphoto").getAsString();
        // The server keeps the upload under its static folder at the returned path, and its bytes
        // must equal the file written above.
        assertArrayEquals(Files.readAllBytes(head.toPath()), Files.readAllBytes(new File(cloud.data, "static" + photo).toPath()));
        // The cached head photo is the server path with Config.CLOUD in front.
        assertEquals(Config.CLOUD + photo, NetIdentity.getUserInfo().getHeadphoto());
    }

    /** Logs in and opens the settings from the main screen's header. */
    private Activity open() throws Exception {
        // Must come first, so the main screen opens logged in and its header leads to the user
        // settings.
        cloud.logIn(MOBILE);
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        main.findViewById(R.id.headImageView).performClick();
        // The activity the header started is built through its full setup.
        return Robolectric.buildActivity(ActivityUserSetting.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private JsonObject user() throws Exception {
        return cloud.store().getAsJsonObject("users").getAsJsonObject(MOBILE);
    }
}
