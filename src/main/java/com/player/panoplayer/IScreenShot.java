package com.player.panoplayer;

import android.graphics.Bitmap;

/**
 * Receives a screenshot taken by PanoPlayer.getScreenShot.
 */
public interface IScreenShot {

    void onGetScreenShot(Bitmap bitmap);
}
