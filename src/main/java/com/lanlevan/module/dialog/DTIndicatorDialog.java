package com.lanlevan.module.dialog;

import android.content.Context;

import com.lanlevan.quanjingpai.ui.widget.dialog.DTCircleProgressDialog;

/**
 * The busy indicator of the screens: a spinning circle with an optional message.
 */
public class DTIndicatorDialog extends DTCircleProgressDialog {

    public DTIndicatorDialog(Context context) {
        super(context);
        setWidthPercentage(0);
    }
}
