/*
 * Wraps a playlist item with a checked flag so a list adapter can mark selected entries. The flag
 * starts false and changes only through setChecked or toggle.
 */
package com.lanlevan.quanjingpai.ui.player.pano;

import android.widget.Checkable;

import com.lanlevan.playerui.PlayerListenerImpl;

public class PanoItem implements Checkable {
    private boolean checked = false;

    PlayerListenerImpl.PlaylistItem info;

    public PanoItem(PlayerListenerImpl.PlaylistItem info) {
        this.info = info;
    }

    public PlayerListenerImpl.PlaylistItem getInfo() {
        return info;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        checked = !checked;
    }
}
