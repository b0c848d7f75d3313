/*
 * Runs as an IntentService: on its worker thread it loads the image at the URL given in the intent
 * and hands the bitmap to ImageSaveListener.
 */
package com.lanlevan.quanjingpai.ui.spCamera;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.ImageLoader;

public class SaveBitmapService extends IntentService{

    /**
     * Callers must use this constant as the key, because its value is spelled differently from the
     * constant's name.
     */
    public static final String EXTRA_IMAGE_URL = "EXTRS_IMAGE_URL";
    public SaveBitmapService() {
        super(SaveBitmapService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        saveBitmap(intent.getStringExtra(EXTRA_IMAGE_URL));

    }

    private void saveBitmap(String url) {
        // loadImageSync waits for the image on this worker thread; ImageSaveListener then does the saving.
        Bitmap bitmap = ImageLoader.getInstance().loadImageSync(url);
        // A failed load gives null and is skipped without notice.
        if (bitmap != null) {
            // The view argument is null because no view is tied to this load.
            new ImageSaveListener(this).onLoadingComplete(url, null, bitmap);
        }
    }
}
