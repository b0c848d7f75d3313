/*
 * Inflates the share layout and lets callers attach a listener to each of its three buttons,
 * returning this for chaining.
 */
package com.lanlevan.quanjingpai.ui.widget.dialog;

import android.content.Context;
import android.view.View;

import com.lanlevan.module.dialog.DTDialog;
import com.lanlevan.quanjingpai.R;

/**
 * Bottom sheet asking how to share a file: the file itself, a link to it, or cancel.
 */
public class DTShareDialog extends DTDialog {

    private final View root;

    public DTShareDialog(Context context) {
        super(context);
        root = View.inflate(context, R.layout.dialog_legacy_share, null);
        setView(root);
    }

    public DTShareDialog setOnCancelClickListener(View.OnClickListener listener) {
        // Buttons are looked up from the kept root on each call; nothing here dismisses the
        // dialog, so listeners must close it themselves.
        root.findViewById(R.id.bt_cancel).setOnClickListener(listener);
        return this;
    }

    public DTShareDialog setShareFileClickListener(View.OnClickListener listener) {
        root.findViewById(R.id.bt_share_file).setOnClickListener(listener);
        return this;
    }

    public DTShareDialog setShareLinkClickListener(View.OnClickListener listener) {
        root.findViewById(R.id.bt_share_link).setOnClickListener(listener);
        return this;
    }
}
