/*
 * Defines an image that can give a bitmap for a context and report its path.
 */
package com.lanlevan.quanjingpai.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;

public interface SmartImage {
	public Bitmap getBitmap(Context context);
	
	public String getPath();
}
