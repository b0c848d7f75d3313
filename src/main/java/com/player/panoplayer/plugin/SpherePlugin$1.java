package com.player.panoplayer.plugin;

import com.player.media.PanoEvent;

/**
 * The texture carries no size, so width and height come from the caller. Every call reinitializes
 * the model and reports it loaded.
 */
class SpherePlugin$1 implements PanoEvent {
   final SpherePlugin outer$0;
   final int val$width;
   final int val$height;

   SpherePlugin$1(SpherePlugin plugin, int width, int height) {
      this.outer$0 = plugin;
      this.val$width = width;
      this.val$height = height;
   }

   @Override
   public void run() {
      this.outer$0.panoramaData.imageData.width = this.val$width;
      this.outer$0.panoramaData.imageData.height = this.val$height;
      this.outer$0.model.setClear(false);
      this.outer$0.model.setImageData(this.outer$0.panoramaData.imageData);
      this.outer$0.model.initialize(this.outer$0.context);
      this.outer$0.panoplayer.notifyPanoOnLoaded();
   }
}
