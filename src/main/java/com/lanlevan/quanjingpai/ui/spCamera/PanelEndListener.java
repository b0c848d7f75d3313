package com.lanlevan.quanjingpai.ui.spCamera;

import android.animation.Animator;

import com.daimajia.androidanimations.library.YoYo;

/**
 * Once the portrait mode panel has faded in it is raised above the preview, so it takes the taps.
 */
class PanelEndListener implements YoYo.AnimatorCallback {
    private final ActivitySpTakePhoto activity;

    PanelEndListener(ActivitySpTakePhoto activity) {
        this.activity = activity;
    }

    @Override
    public void call(Animator animator) {
        activity.modeRadioGroup.bringToFront();
    }
}
