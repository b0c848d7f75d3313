/*
 * Places a loaded Sphere4Plugin segment image into the plugin's model when run: the URI's match
 * among the five segmentUrls picks the slot, the first segment also sets the image size and aspect
 * ratio, and the fifth initializes the model and reports the scene loaded.
 */
package com.player.panoplayer.plugin;

import android.graphics.Bitmap;

import com.player.media.PanoEvent;

class SegmentLoadedEvent implements PanoEvent {
   final Sphere4Plugin plugin;
   final String imageUri;
   final Bitmap loadedImage;

   SegmentLoadedEvent(Sphere4Plugin plugin, String imageUri, Bitmap loadedImage) {
      this.plugin = plugin;
      this.imageUri = imageUri;
      this.loadedImage = loadedImage;
   }

   @Override
   public void run() {
      // A null or empty URI, or one matching no segment URL, changes nothing.
      if(this.imageUri != null && !this.imageUri.isEmpty()) {
         if(this.imageUri.equals(this.plugin.segmentUrls[0])) {
            this.plugin.panoramaData.imageData.width = this.loadedImage.getWidth();
            this.plugin.panoramaData.imageData.height = this.loadedImage.getHeight();
            // Example: a 4000x2000 first segment gives an aspect ratio of 2.0.
            this.plugin.model.setAspectRatio(1.0F * this.plugin.panoramaData.imageData.width / this.plugin.panoramaData.imageData.height);
            this.plugin.model.loadSegment(this.loadedImage, 0);
         } else if(this.imageUri.equals(this.plugin.segmentUrls[1])) {
            this.plugin.model.loadSegment(this.loadedImage, 1);
         } else if(this.imageUri.equals(this.plugin.segmentUrls[2])) {
            this.plugin.model.loadSegment(this.loadedImage, 2);
         } else if(this.imageUri.equals(this.plugin.segmentUrls[3])) {
            this.plugin.model.loadSegment(this.loadedImage, 3);
         } else if(this.imageUri.equals(this.plugin.segmentUrls[4])) {
            this.plugin.model.loadSegment(this.loadedImage, 4);
         }

         // Only the fifth segment's arrival initializes the model, whatever order the others
         // arrive in.
         if(!this.imageUri.isEmpty() && this.imageUri.equals(this.plugin.segmentUrls[4])) {
            this.plugin.model.setImageData(this.plugin.panoramaData.imageData);
            this.plugin.model.initialize(this.plugin.context);
         }

         if(!this.imageUri.isEmpty() && this.imageUri.equals(this.plugin.segmentUrls[4])) {
            // The player reports loaded at most once per scene, on the main thread.
            this.plugin.panoplayer.notifyPanoOnLoaded();
         }

      }
   }
}
