/*
 * Keeps the module dialog's behaviour but narrows return types so chained calls stay on this
 * class, and wraps item listeners so callers receive this subclass.
 */
package com.lanlevan.quanjingpai.ui.widget.dialog;

import android.content.Context;
import android.view.View;

/**
 * The list dialog under the older screens' name; it is the module's DTListDialog, reporting
 * clicks with this dialog.
 */
public class DTListDialog extends com.lanlevan.module.dialog.DTListDialog {

    public interface OnItemClickListener {
        void onItemClick(DTListDialog dialog, View v, int which);
    }

    public DTListDialog(Context context) {
        super(context);
    }

    @Override
    public DTListDialog setTitle(int titleRes) {
        super.setTitle(titleRes);
        return this;
    }

    @Override
    public DTListDialog setHeightPercentage(float heightPercentage) {
        super.setHeightPercentage(heightPercentage);
        return this;
    }

    public DTListDialog setItems(String[] items, final OnItemClickListener listener) {
        // Each click is forwarded with this instance, the view and the index, so callers need no
        // cast.
        super.setItems(items, new com.lanlevan.module.dialog.DTListDialog.OnItemClickListener() {
            @Override
            public void onItemClick(com.lanlevan.module.dialog.DTListDialog dialog, View v, int which) {
                listener.onItemClick(DTListDialog.this, v, which);
            }
        });
        return this;
    }
}
