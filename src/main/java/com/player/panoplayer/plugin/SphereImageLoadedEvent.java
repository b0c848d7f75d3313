/*
 * Applies a finished image download to the sphere model and reports the outcome to the player.
 * Unlike the bitmap and buffer events, it ignores isfirstinit and runs the full setup on every
 * call. Notifications fire only when imageUri equals the imageData's imageUrl, so a result for any
 * other URL changes the model but stays silent.
 */
package com.player.panoplayer.plugin;

import android.graphics.Bitmap;

import com.player.media.PanoEvent;
import com.player.panoplayer.PanoPlayer;

class SphereImageLoadedEvent implements PanoEvent {
   final SpherePlugin plugin;
   final Bitmap loadedImage;
   final String imageUri;

   SphereImageLoadedEvent(SpherePlugin plugin, Bitmap loadedImage, String imageUri) {
      this.plugin = plugin;
      this.loadedImage = loadedImage;
      this.imageUri = imageUri;
   }

   @Override
   public void run() {
      this.plugin.panoramaData.imageData.width = this.loadedImage.getWidth();
      this.plugin.panoramaData.imageData.height = this.loadedImage.getHeight();
      this.plugin.panoramaData.imageData.setBitmap(this.loadedImage);
      this.plugin.model.setScale(this.plugin.Scale3K);
      boolean applied = this.plugin.model.loadBitmap(this.loadedImage);
      this.plugin.model.setImageData(this.plugin.panoramaData.imageData);
      this.plugin.model.initialize(this.plugin.context);
      // An empty imageUri never reports loaded.
      if(!this.imageUri.isEmpty() && this.imageUri.equals(this.plugin.panoramaData.imageData.imageUrl)) {
         this.plugin.panoplayer.notifyPanoOnLoaded();
      }

      // This check has no empty test. If loadBitmap fails on a matching non-empty URI, both loaded
      // and PANO_IMAGE_LOAD_ERROR are sent.
      if(!applied && this.imageUri.equals(this.plugin.panoramaData.imageData.imageUrl)) {
         this.plugin.panoplayer.notifyPanoPlayOnError(PanoPlayer.PanoPlayerErrorCode.PANO_IMAGE_LOAD_ERROR);
      }

   }
}
