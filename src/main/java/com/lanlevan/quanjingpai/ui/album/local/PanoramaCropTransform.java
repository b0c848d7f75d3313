/*
 * Glide bitmap transformation that returns the middle half of the width of an image exactly twice
 * as wide as tall, and returns every other image unchanged. For a 4000×2000 bitmap, the crop
 * starts at x=1000 and is 2000 wide, which gives a 2000×2000 square. outWidth and outHeight are
 * ignored, and the class stays abstract, leaving getId to subclasses.
 */
package com.lanlevan.quanjingpai.ui.album.local;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.lanlevan.module.libs.LogUtil;

public abstract class PanoramaCropTransform extends BitmapTransformation {
    public PanoramaCropTransform(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        LogUtil.i("jdoe","width :"+toTransform.getWidth()+",height :"+toTransform.getHeight());
        // A 2:1 panorama is cropped to its middle half
        if(toTransform.getWidth() == toTransform.getHeight()*2){
            return Bitmap.createBitmap(toTransform, toTransform.getWidth()/4, 0, toTransform.getWidth()/2, toTransform.getHeight());
        }
        return toTransform;
    }
}
