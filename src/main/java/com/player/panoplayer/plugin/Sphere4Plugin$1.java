package com.player.panoplayer.plugin;

import android.graphics.Bitmap;

import com.player.media.PanoEvent;

/**
 * Queued for each loaded segment. It matches the URI to its slot and loads that segment into the
 * model.
 */
class Sphere4Plugin$1 implements PanoEvent {
   final Sphere4Plugin outer$0;
   final String val$imageUri;
   final Bitmap val$loadedImage;

   Sphere4Plugin$1(Sphere4Plugin plugin, String imageUri, Bitmap loadedImage) {
      this.outer$0 = plugin;
      this.val$imageUri = imageUri;
      this.val$loadedImage = loadedImage;
   }

   @Override
   public void run() {
      if(this.val$imageUri != null && !this.val$imageUri.isEmpty()) {
         if(this.val$imageUri.equals(this.outer$0.Sphereurl[0])) {
            // The first segment sets the image size and aspect ratio. For example, 2048 by 1024
            // gives 2.0.
            this.outer$0.panoramaData.imageData.width = this.val$loadedImage.getWidth();
            this.outer$0.panoramaData.imageData.height = this.val$loadedImage.getHeight();
            this.outer$0.model.setAspectRatio(1.0F * (float)this.outer$0.panoramaData.imageData.width / (float)this.outer$0.panoramaData.imageData.height);
            this.outer$0.model.loadSegment(this.val$loadedImage, 0);
         } else if(this.val$imageUri.equals(this.outer$0.Sphereurl[1])) {
            this.outer$0.model.loadSegment(this.val$loadedImage, 1);
         } else if(this.val$imageUri.equals(this.outer$0.Sphereurl[2])) {
            this.outer$0.model.loadSegment(this.val$loadedImage, 2);
         } else if(this.val$imageUri.equals(this.outer$0.Sphereurl[3])) {
            this.outer$0.model.loadSegment(this.val$loadedImage, 3);
         } else if(this.val$imageUri.equals(this.outer$0.Sphereurl[4])) {
            this.outer$0.model.loadSegment(this.val$loadedImage, 4);
         }

         // Arrival of segment 4 initializes the model and reports the pano as loaded, whether or
         // not the other segments have arrived.
         if(!this.val$imageUri.isEmpty() && this.val$imageUri.equals(this.outer$0.Sphereurl[4])) {
            this.outer$0.model.setImageData(this.outer$0.panoramaData.imageData);
            this.outer$0.model.initialize(this.outer$0.context);
         }

         if(!this.val$imageUri.isEmpty() && this.val$imageUri.equals(this.outer$0.Sphereurl[4])) {
            this.outer$0.panoplayer.notifyPanoOnLoaded();
         }

      }
   }
}
