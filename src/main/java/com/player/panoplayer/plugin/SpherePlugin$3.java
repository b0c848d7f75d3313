package com.player.panoplayer.plugin;

import com.player.media.ImageBuffer;
import com.player.media.PanoEvent;

class SpherePlugin$3 implements PanoEvent {
   final SpherePlugin outer$0;
   final ImageBuffer val$buffer;

   SpherePlugin$3(SpherePlugin plugin, ImageBuffer buffer) {
      this.outer$0 = plugin;
      this.val$buffer = buffer;
   }

   @Override
   public void run() {
      // bufferMode is switched on only with the first buffer. Later buffers only replace the data.
      if(!this.outer$0.isfirstinit) {
         this.outer$0.panoramaData.imageData.width = this.val$buffer.width;
         this.outer$0.panoramaData.imageData.height = this.val$buffer.height;

         this.outer$0.isfirstinit = true;
         this.outer$0.model.bufferMode = true;
         this.outer$0.model.loadBuffer(this.val$buffer);
         this.outer$0.model.setImageData(this.outer$0.panoramaData.imageData);
         this.outer$0.model.initialize(this.outer$0.context);
      } else {
         // The buffer is not freed here and stays owned by the caller.
         this.outer$0.model.loadBuffer(this.val$buffer);
      }

   }
}
