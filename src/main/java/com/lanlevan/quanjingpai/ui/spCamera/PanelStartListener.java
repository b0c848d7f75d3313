/*
 * Paired with PanelEndListener on the same fade-in: this callback runs when the animation starts
 * and shows modeRadioGroup so the fade is seen, the other runs at its end and raises the group.
 */
package com.lanlevan.quanjingpai.ui.spCamera;

import android.animation.Animator;
import android.view.View;

import com.daimajia.androidanimations.library.YoYo;

/**
 * The portrait mode panel becomes visible as its fade-in starts.
 */
class PanelStartListener implements YoYo.AnimatorCallback {
    private final ActivitySpTakePhoto activity;

    PanelStartListener(ActivitySpTakePhoto activity) {
        this.activity = activity;
    }

    @Override
    public void call(Animator animator) {
        activity.modeRadioGroup.setVisibility(View.VISIBLE);
    }
}
