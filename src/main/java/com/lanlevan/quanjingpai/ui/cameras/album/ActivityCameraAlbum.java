package com.lanlevan.quanjingpai.ui.cameras.album;

import com.lanlevan.quanjingpai.R;
import com.lanlevan.quanjingpai.ui.ActivityBase;

import org.androidannotations.annotations.EActivity;

/**
 * Host of the camera album (older screens).
 */
@EActivity(R.layout.activity_dtmodule_with_one_fragment)
public class ActivityCameraAlbum extends ActivityBase {

    /**
     * Which screen opened the album (intent extra "from").
     */
    public enum ENUM_FROM {
        PREVIEW
    }

    @Override
    protected void initViews() {
        setTitle(R.string.camera_album_title);
        showFragment(FragmentAlbumSphere_.builder().build());
    }
}
