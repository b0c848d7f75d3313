package com.player.data.pano;

import android.graphics.Bitmap;

import com.player.model.PanoModel;
import com.player.render.SphereModel;

/**
 * The image of a scene: URLs, device type (11, 2000, 2002, 2004, 2005...), calibration, the sizes
 * found when it loads, and the model that shows it.
 */
public class ImageData {

    public String imageUrl;
    public String url;
    public int type;
    public String calibration;
    public int width, height;
    public int videoWidth, videoHeight;
    public int videoTexture;
    public Bitmap bitmap;
    public String metaInfo;
    private SphereModel sphereModel;

    public SphereModel getSphereModel() {
        if (sphereModel == null) sphereModel = new SphereModel();
        return sphereModel;
    }

    /** A new model for video frames. */
    public PanoModel createModel() {
        return new SphereModel();
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** Metadata read from the stream (e.g. a calibration string); it replaces an empty calibration. */
    public void setMetaInfo(String metaInfo) {
        this.metaInfo = metaInfo;
        if (metaInfo != null && (calibration == null || calibration.isEmpty())) calibration = metaInfo;
    }
}
