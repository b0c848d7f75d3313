/*
 * Asks SpSdk once for the camera's file list as the screen is built and fills a one-line text list
 * with file names, filtered by the intent's "type" extra. An SDK error becomes a toast of its
 * message, and an empty adapter shows the empty view. Back starts the capture screen and finishes
 * this one.
 */
package com.lanlevan.quanjingpai.ui.spCamera.album;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.ui.ActivityBase;
import com.lanlevan.quanjingpai.ui.spCamera.ActivitySpTakePhoto;
import com.lanlevan.sp.SdkErrorConstans;
import com.lanlevan.sp.SpResponseListener;
import com.lanlevan.sp.SpSdk;
import com.lanlevan.sp.m.entity.SPFile;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Album of the sphere camera: the files on its card, photos (extra "type" 1), videos (2) or all
 * (0), newest first. Leaving it goes back to the capture screen, which it replaced.
 */
public class ActivitySpCameraAlbum extends ActivityBase {

    private ArrayAdapter<String> adapter;
    private View emptyView;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setTitle(R.string.camera_album);
        setContentView(R.layout.activity_sp_camera_album);
        emptyView = findViewById(R.id.tv_sp_album_empty);
        // The adapter owns its own ArrayList, so each add() in the callback appends to it and
        // refreshes the list.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView list = (ListView) findViewById(R.id.lv_sp_album);
        list.setEmptyView(emptyView);
        list.setAdapter(adapter);
        // Final so the anonymous callback can read it; a missing extra means 0, every named file.
        final int type = getIntent().getIntExtra("type", 0);
        SpSdk.getInstance().getSPCameraFileList(new SpResponseListener() {
            @Override
            public void onSuccess(int id, int status, Object data) {
                List<SPFile.File> files = data instanceof SPFile ? ((SPFile) data).getAllSpFile() : new ArrayList<SPFile.File>();
                // Iterating from the end lists the files in the reverse of the order the SDK
                // returned them.
                for (int i = files.size() - 1; i >= 0; i--) {
                    String name = files.get(i).getName();
                    // Only a .jpg suffix, in any case, counts as a photo, so type 2 takes every
                    // other named file, not just videos.
                    boolean photo = name != null && name.toLowerCase(Locale.US).endsWith(".jpg");
                    // Traced: type 0 keeps IMG.JPG and clip.mp4; type 1 keeps IMG.JPG only; type 2
                    // keeps clip.mp4 only; a null name is skipped for every type.
                    if (name != null && (type == 0 || (type == 1) == photo)) {
                        adapter.add(name);
                    }
                }
            }

            @Override
            public void onError(int id, int code) {
                showToast(SdkErrorConstans.getErrorCodeMsg(code));
            }
        });
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, ActivitySpTakePhoto.class));
        finish();
    }
}
