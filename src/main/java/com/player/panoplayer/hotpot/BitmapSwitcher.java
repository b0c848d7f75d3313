/*
 * Splits one source bitmap into two crops. The first is given by a pipe-separated
 * left|top|right|bottom string, and the second covers the part of the bitmap that follows it. Each
 * crop is created on first request and cached. If a rectangle exceeds the source bounds, an error
 * is logged and the cached value, possibly null, is returned.
 */
package com.player.panoplayer.hotpot;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;

import tv.danmaku.ijk.media.player.pragma.DebugLog;

public class BitmapSwitcher {

	private static final String TAG = BitmapSwitcher.class.getSimpleName();

	private Bitmap bitmapSrc;
	
	private Bitmap bmpLeft;
	private Rect rectLeft;
	
	private Bitmap bmpRight;
	private Rect rectRight;

	public BitmapSwitcher(Bitmap bitmap, String rectString) {
		bitmapSrc = bitmap;

		// Needs at least four integer fields: fewer throws ArrayIndexOutOfBoundsException, and
		// non-numeric text throws NumberFormatException.
		String[] rectTemp = rectString.split("\\|");
		int left = Integer.parseInt(rectTemp[0]);
		int top = Integer.parseInt(rectTemp[1]);
		int right = Integer.parseInt(rectTemp[2]);
		int bottom = Integer.parseInt(rectTemp[3]);
		rectLeft = new Rect(left, top, right, bottom);
		
		// When bottom equals the bitmap width, the second region starts below the first; otherwise
		// it starts to its right. Example: 0|0|50|50 on a 100x50 bitmap gives a second region of
		// 50,0 to 100,50.
		if(bitmap.getWidth() == bottom){
			rectRight = new Rect(left, top + rectLeft.height(), 0 + bitmap.getWidth(), 0 + bitmap.getHeight());
		}else{
			rectRight = new Rect(left + rectLeft.width(), top, 0 + bitmap.getWidth(), 0 + bitmap.getHeight());
		}
	}

	public Bitmap getSrcBitmap(){
		return bitmapSrc;
	}
	
	public Bitmap getLeftBitmap(){
		int x = rectLeft.left;
		int y = rectLeft.top;
		int h = rectLeft.height();
		int w = rectLeft.width();
		
		boolean isError = (x + w > bitmapSrc.getWidth() || y + h > bitmapSrc.getHeight()) ? true
				: false;

		if (isError) {
			DebugLog.e(TAG, "Crop error : crop Size -->" + rectLeft.toString()
					+ " \n Bitmap size---> height :" + bitmapSrc.getHeight()
					+ " & width :" + bitmapSrc.getWidth());
		} else {
			// The crop is created only once and later calls return the cached bitmap. A rectangle
			// with zero width or height leaves the result null.
			if (bmpLeft == null && w > 0 && h > 0) {
				Matrix m = new Matrix();
				bmpLeft = Bitmap.createBitmap(bitmapSrc, x, y, w, h, m, true);
			}
		}
		
		return bmpLeft;
	}
	
	public Bitmap getRightBitmap(){
		int x = rectRight.left;
		int y = rectRight.top;
		int h = rectRight.height();
		int w = rectRight.width();
		
		boolean isError = (x + w > bitmapSrc.getWidth() || y + h > bitmapSrc.getHeight()) ? true
				: false;
		
		if (isError) {
			DebugLog.e(TAG, "Crop error : crop Size -->" + rectRight.toString()
					+ " \n Bitmap size---> height :" + bitmapSrc.getHeight()
					+ " & width :" + bitmapSrc.getWidth());
		} else {
			if (w > 0 && h > 0 && bmpRight == null) {
				Matrix m = new Matrix();
				bmpRight = Bitmap.createBitmap(bitmapSrc, x, y, w, h, m, true);
			}
		}
		
		return bmpRight;
	}
}
