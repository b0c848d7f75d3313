package com.lanlevan.module.panoplayer;

import android.content.Context;

import com.player.e.a.f;
import com.player.panoplayer.IPanoPlayerListener;

/**
 * Older player wrapper of the module: plays a DetuVr XML config in a player view and reports
 * loading, loaded and errors to a {@link PanoPlayerListener}.
 */
public class PanoPlayer {

    private final DTPanoPlayerSurfaceView view;

    public PanoPlayer(Context context, DTPanoPlayerSurfaceView view) {
        this.view = view;
    }

    public void setListener(final PanoPlayerListener listener) {
        view.getRender().setListener(new IPanoPlayerListener() {
            @Override
            public void PanoPlayOnLoading() {
                listener.onPlayLoading();
            }

            @Override
            public void PanoPlayOnLoaded() {
                listener.onPlayLoaded();
            }

            @Override
            public void PanoPlayOnError(com.player.panoplayer.PanoPlayer.PanoPlayerErrorCode errorCode) {
                listener.onPlayError(errorCode == com.player.panoplayer.PanoPlayer.PanoPlayerErrorCode.PANO_IMAGE_LOAD_ERROR
                        ? ResultCode.NETWORK_ERROR : ResultCode.DATA_ERROR);
            }

            @Override
            public void PanoPlayOnEnter(f panoData) {
            }

            @Override
            public void PanoPlayOnLeave(f panoData) {
            }
        });
    }

    public void load(String xml) {
        view.playConfig(xml);
    }

    public void release() {
        view.release();
    }
}
