package com.player.panoplayer.plugin;

import android.graphics.Bitmap;

import com.player.media.PanoEvent;

class SpherePlugin$2 implements PanoEvent {
   final SpherePlugin outer$0;
   final Bitmap val$bitmap;

   SpherePlugin$2(SpherePlugin plugin, Bitmap bitmap) {
      this.outer$0 = plugin;
      this.val$bitmap = bitmap;
   }

   @Override
   public void run() {
      // The first bitmap sets the size and initializes the model. Later bitmaps only replace the
      // image.
      if(!this.outer$0.isfirstinit) {
         this.outer$0.panoramaData.imageData.width = this.val$bitmap.getWidth();
         this.outer$0.panoramaData.imageData.height = this.val$bitmap.getHeight();

         this.outer$0.isfirstinit = true;
         this.outer$0.panoramaData.imageData.setBitmap(this.val$bitmap);
         this.outer$0.model.setScale(this.outer$0.Scale3K);
         this.outer$0.model.loadBitmap(this.val$bitmap);
         this.outer$0.model.setImageData(this.outer$0.panoramaData.imageData);
         this.outer$0.model.initialize(this.outer$0.context);
      } else {
         this.outer$0.model.loadBitmap(this.val$bitmap);
      }

      // The bitmap is recycled after loading, so the caller must not use it after passing it in.
      this.val$bitmap.recycle();
   }
}
