package com.lanlevan.module.panoplayer;

import android.content.Context;
import android.util.AttributeSet;

import com.player.panoplayer.PanoPlayer;
import com.player.panoplayer.PanoPlayerUrl;
import com.player.renderer.PanoPlayerSurfaceView;

/**
 * Older player view of the module: the renderer's surface view with a player made on demand,
 * which loads a DetuVr XML config or replays it.
 */
public class DTPanoPlayerSurfaceView extends PanoPlayerSurfaceView {

    public DTPanoPlayerSurfaceView(Context context) {
        super(context);
    }

    public DTPanoPlayerSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Loads a DetuVr XML config.
     */
    public void playConfig(String xml) {
        PanoPlayerUrl url = new PanoPlayerUrl();
        url.setXmlContent(xml);
        getRender().Play(url);
    }

    public void replay() {
        getRender().rePlay();
    }

    public void setGyroEnable(boolean enable) {
        getRender().setGyroEnable(enable);
    }

    public void release() {
        getRender().release();
    }

    public PanoPlayer getPanoPlayer() {
        return getRender();
    }
}
