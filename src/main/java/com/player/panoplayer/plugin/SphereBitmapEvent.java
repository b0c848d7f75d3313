/*
 * Loads a decoded bitmap into the sphere plugin's model when the event runs. The plugin's shared
 * isfirstinit flag chooses the path: the first run records the image size, sets scale and image
 * data, and initializes the model, while later runs only reload pixels.
 */
package com.player.panoplayer.plugin;

import android.graphics.Bitmap;

import com.player.media.PanoEvent;

class SphereBitmapEvent implements PanoEvent {
   final SpherePlugin plugin;
   final Bitmap bitmap;

   SphereBitmapEvent(SpherePlugin plugin, Bitmap bitmap) {
      this.plugin = plugin;
      this.bitmap = bitmap;
   }

   @Override
   public void run() {
      if(!this.plugin.isfirstinit) {
         this.plugin.panoramaData.imageData.width = this.bitmap.getWidth();
         this.plugin.panoramaData.imageData.height = this.bitmap.getHeight();

         this.plugin.isfirstinit = true;
         this.plugin.panoramaData.imageData.setBitmap(this.bitmap);
         this.plugin.model.setScale(this.plugin.Scale3K);
         this.plugin.model.loadBitmap(this.bitmap);
         this.plugin.model.setImageData(this.plugin.panoramaData.imageData);
         this.plugin.model.initialize(this.plugin.context);
      } else {
         this.plugin.model.loadBitmap(this.bitmap);
      }

      // Recycled on both paths, so the bitmap cannot be drawn from again after run returns.
      this.bitmap.recycle();
   }
}
