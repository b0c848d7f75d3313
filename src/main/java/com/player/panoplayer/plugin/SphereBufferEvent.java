/*
 * Loads a raw ImageBuffer into the sphere plugin's model when the event runs. It shares the
 * plugin's isfirstinit flag with the bitmap event, so whichever event runs first does the one-time
 * size setup and initialization.
 */
package com.player.panoplayer.plugin;

import com.player.media.ImageBuffer;
import com.player.media.PanoEvent;

class SphereBufferEvent implements PanoEvent {
   final SpherePlugin plugin;
   final ImageBuffer buffer;

   SphereBufferEvent(SpherePlugin plugin, ImageBuffer buffer) {
      this.plugin = plugin;
      this.buffer = buffer;
   }

   @Override
   public void run() {
      if(!this.plugin.isfirstinit) {
         this.plugin.panoramaData.imageData.width = this.buffer.width;
         this.plugin.panoramaData.imageData.height = this.buffer.height;

         this.plugin.isfirstinit = true;
         // Buffer mode is switched on only during first setup; later buffers keep it and just
         // reload. The buffer is not released here.
         this.plugin.model.bufferMode = true;
         this.plugin.model.loadBuffer(this.buffer);
         this.plugin.model.setImageData(this.plugin.panoramaData.imageData);
         this.plugin.model.initialize(this.plugin.context);
      } else {
         this.plugin.model.loadBuffer(this.buffer);
      }

   }
}
