/*
 * Sets up the sphere model for a texture whose size arrives as plain numbers, with no pixel data.
 * It then tells the player the pano is loaded, with no URL check.
 */
package com.player.panoplayer.plugin;

import com.player.media.PanoEvent;

class SphereTextureEvent implements PanoEvent {
   final SpherePlugin plugin;
   final int width;
   final int height;

   SphereTextureEvent(SpherePlugin plugin, int width, int height) {
      this.plugin = plugin;
      this.width = width;
      this.height = height;
   }

   @Override
   public void run() {
      this.plugin.panoramaData.imageData.width = this.width;
      this.plugin.panoramaData.imageData.height = this.height;
      // Clearing is turned off before initialize runs on the new image data.
      this.plugin.model.setClear(false);
      this.plugin.model.setImageData(this.plugin.panoramaData.imageData);
      this.plugin.model.initialize(this.plugin.context);
      this.plugin.panoplayer.notifyPanoOnLoaded();
   }
}
