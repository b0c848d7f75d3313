/*
 * Adds nothing to DTDialog; it only passes the context to its constructor.
 */
package com.lanlevan.quanjingpai.ui.widget.dialog;

import android.content.Context;

import com.lanlevan.module.dialog.DTDialog;

public class DTCommonDialog extends DTDialog {

    public DTCommonDialog(Context context) {
        super(context);
    }
}
