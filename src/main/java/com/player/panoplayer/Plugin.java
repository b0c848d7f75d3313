package com.player.panoplayer;

import android.content.Context;
import android.graphics.Bitmap;

import com.player.data.entity.PanoData;
import com.player.data.pano.PanoramaData;
import com.player.media.ImageBuffer;

import java.util.List;

/**
 * Base of the plugins that show one scene's image. The player enables the plugin and hands it the
 * scene data; a plugin overrides the SetPanoData form it needs.
 */
public class Plugin {

    public PanoPlayer panoplayer;
    public Context context;
    public PanoramaData panoramaData;
    public float pointSizeY = 1f;
    public float Scale3K = 1f;
    public boolean isF4closeVolume;
    protected boolean enabled;

    public Plugin(PanoPlayer panoPlayer) {
        this.panoplayer = panoPlayer;
        this.context = panoPlayer.getContext();
    }

    public void EnablePlugin() {
        enabled = true;
    }

    public void DisablePlugin() {
        enabled = false;
    }

    /** Passes the data on to the PanoramaData form, which keeps it. */
    public void SetPanoData(PanoData data) {
        SetPanoData((PanoramaData) data);
    }

    public void SetPanoData(PanoramaData data) {
        panoramaData = data;
    }

    public void setShowImage(Bitmap bitmap) {
    }

    public void setShowImage(ImageBuffer buffer) {
    }

    public List<OptionValue> getOptions() {
        return panoplayer.getOptions();
    }
}
