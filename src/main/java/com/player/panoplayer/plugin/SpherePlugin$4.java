package com.player.panoplayer.plugin;

import android.graphics.Bitmap;

import com.player.media.PanoEvent;
import com.player.panoplayer.PanoPlayer;

class SpherePlugin$4 implements PanoEvent {
   final SpherePlugin outer$0;
   final Bitmap val$loadedImage;
   final String val$imageUri;

   SpherePlugin$4(SpherePlugin plugin, Bitmap loadedImage, String imageUri) {
      this.outer$0 = plugin;
      this.val$loadedImage = loadedImage;
      this.val$imageUri = imageUri;
   }

   @Override
   public void run() {
      this.outer$0.panoramaData.imageData.width = this.val$loadedImage.getWidth();
      this.outer$0.panoramaData.imageData.height = this.val$loadedImage.getHeight();
      this.outer$0.panoramaData.imageData.setBitmap(this.val$loadedImage);
      this.outer$0.model.setScale(this.outer$0.Scale3K);
      // The result of loadBitmap decides below whether an error is reported.
      boolean applied = this.outer$0.model.loadBitmap(this.val$loadedImage);
      this.outer$0.model.setImageData(this.outer$0.panoramaData.imageData);
      this.outer$0.model.initialize(this.outer$0.context);
      // Checked against the imageUrl current when the event runs, so an image from earlier data
      // does not send a notice.
      if(!this.val$imageUri.isEmpty() && this.val$imageUri.equals(this.outer$0.panoramaData.imageData.imageUrl)) {
         this.outer$0.panoplayer.notifyPanoOnLoaded();
      }

      // The loaded notice is sent first, so a failed apply reports both loaded and error.
      if(!applied && this.val$imageUri.equals(this.outer$0.panoramaData.imageData.imageUrl)) {
         this.outer$0.panoplayer.notifyPanoPlayOnError(PanoPlayer.PanoPlayerErrorCode.PANO_IMAGE_LOAD_ERROR);
      }

   }
}
