/*
 * Shows a still image on a WideAngleModel. SetPanoData creates the model, registers it with the
 * player and starts an ImageLoadTask for the image data's url, with this object as the listener. A
 * bitmap, whether loaded or passed to setShowImage, is never applied at once. Instead, a
 * PlayerEvent is queued on panoplayer.events that sets the bitmap and image data on the model and
 * uploads the texture when the player runs it. A load failure for the current url is reported as
 * an image load error.
 */
package com.player.panoplayer.plugin;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.player.media.PlayerEvent;
import com.player.model.WideAngleModel;
import com.player.data.pano.PanoramaData;
import com.player.panoplayer.PanoPlayer;
import com.player.panoplayer.Plugin;
import com.player.util.ImageLoadTask;
import com.player.util.ImageLoadListener;

public class WideAngleImgPLugin extends Plugin implements ImageLoadListener {
    WideAngleModel model;
    boolean isinit = false;

    public WideAngleImgPLugin(PanoPlayer panoPlayer) {
        super(panoPlayer);

    }

    @Override
    public void EnablePlugin() {
        super.EnablePlugin();
    }

    @Override
    public void setShowImage(final Bitmap image) {
        // A null image, or a call made before SetPanoData has created a model, is ignored.
        if (image == null || model==null)
            return;
        PlayerEvent event = new PlayerEvent() {
            @Override
            public void run() {
                // The model is read when the event runs rather than when it is queued, so it is
                // checked again here.
                if (model != null) {
                    model.setBitmap(image);
                    model.setImageData(panoramaData.imageData);
                    model.uploadTexture(context);
                }
            }
        };

        panoplayer.events.add(event);

    }

    @Override
    public void DisablePlugin() {
        super.DisablePlugin();
    }

    @Override
    public void SetPanoData(PanoramaData panoData) {
        super.SetPanoData(panoData);
        panoramaData = panoData;
        isinit =false;
        this.model = new WideAngleModel();
        panoplayer.setMode(model);
        // The result comes back through onLoadingComplete or onLoadingError, both of which compare
        // the url with the current one.
        ImageLoadTask loadTask = new ImageLoadTask(this);
        loadTask.setUrl(panoData.imageData.url);
        loadTask.load();
    }

    @Override
    public void onLoadingComplete(final String imageUri, android.view.View view, final Bitmap loadedImage) {
        Log.d("", "imageUri loaded" + imageUri);
        PlayerEvent event = new PlayerEvent() {
            @Override
            public void run() {
                // only apply the image if it is still the current one
                if(imageUri!= null && !imageUri.isEmpty() )
                {
                    if(imageUri.equals(panoramaData.imageData.url))
                    {
                        model.setBitmap(loadedImage);
                        model.setImageData(panoramaData.imageData);
                        model.uploadTexture(context);
                    }
                }
            }
        };

        panoplayer.events.add(event);
        // The load notice is sent right after queueing, before the event runs, and also when the
        // uri turns out not to match.
        panoplayer.notifyPanoOnLoaded();

    }

    /**
     * A failed load of the current image is reported as an image load error.
     */
    @Override
    public void onLoadingError(String imageUri, android.view.View view, FailReason failReason) {
        Log.d("", "imageUri failed" + imageUri);
        // Failures for a url that is no longer current are only logged.
        if (imageUri != null && imageUri.equals(panoramaData.imageData.url))
            panoplayer.notifyPanoPlayOnError(PanoPlayer.PanoPlayerErrorCode.PANO_IMAGE_LOAD_ERROR);
    }
}
