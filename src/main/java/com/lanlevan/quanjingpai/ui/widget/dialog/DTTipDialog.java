package com.lanlevan.quanjingpai.ui.widget.dialog;

import android.content.Context;
import android.view.View;

/**
 * The older screens' tip dialog: the module's {@link com.lanlevan.module.dialog.DTTipDialog} under
 * its older names (a title by resource id, the single centre OK button).
 */
public class DTTipDialog extends com.lanlevan.module.dialog.DTTipDialog {

    public DTTipDialog(Context context) {
        super(context);
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getContext().getString(titleId));
    }

    public DTTipDialog setOnCenterButtonOkClicklistener(View.OnClickListener listener) {
        setOnCenterClickListener(listener);
        return this;
    }
}
