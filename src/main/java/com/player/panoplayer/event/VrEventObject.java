package com.player.panoplayer.event;

import android.view.View;

/**
 * A point in the pano (yaw, pitch in radians) that triggers its view when gazed at in VR.
 */
public class VrEventObject {

    public final View view;
    public float yaw;
    public float pitch;

    public VrEventObject(View view) {
        this.view = view;
    }
}
