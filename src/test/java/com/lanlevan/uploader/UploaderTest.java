package com.lanlevan.uploader;

import static org.junit.Assert.assertArrayEquals;

import com.google.gson.JsonObject;
import com.lanlevan.quanjingpai.CloudRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/**
 * Uploads of phone files through the app's uploader: a sign from the cloud stand-in, then the
 * file to its Qiniu-style host in one form (small files) or in blocks (large ones).
 */
@RunWith(RobolectricTestRunner.class)
public class UploaderTest {
    @Rule
    public CloudRule cloud = new CloudRule();

    @Test
    public void smallAndLargeFilesLandOnTheServerAndTheirRowsAreDone() throws Exception {
        cloud.logIn("13800138000");
        File photo = cloud.file("photo.jpg", 100 * 1024), video = cloud.file("video.mp4", 700 * 1024);
        long[] ids = CloudRule.upload(photo, video);

        JsonObject works = cloud.store().getAsJsonObject("works");
        File[] files = {photo, video};
        for (int i = 0; i < files.length; i++) {
            String key = works.getAsJsonObject(String.valueOf(ids[i])).get("key").getAsString();
            assertArrayEquals(Files.readAllBytes(files[i].toPath()), Files.readAllBytes(new File(cloud.data, "static/upload/" + key).toPath()));
        }
    }
}
