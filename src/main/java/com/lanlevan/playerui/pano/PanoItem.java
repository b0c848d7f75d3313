/*
 * Wraps one playlist entry with a mutable checked flag that the pano list adapter sets and reads
 * to mark the selected entry. The flag starts false and changes only through the Checkable
 * methods.
 */
package com.lanlevan.playerui.pano;

import android.widget.Checkable;

import com.lanlevan.playerui.PlayerListenerImpl;

public class PanoItem implements Checkable {

    private boolean checked = false ;

    PlayerListenerImpl.PlaylistItem info ;

    public PanoItem(PlayerListenerImpl.PlaylistItem info) {
        this.info = info ;
    }

    public PlayerListenerImpl.PlaylistItem getInfo() {
        return info;
    }

    public void setChecked(boolean checked) {
        this.checked = checked ;
    }

    public boolean isChecked() {
        return checked;
    }

    public void toggle() {
        checked = !checked ;
    }
}
