/*
 * Centered dialog shown before streaming starts, with a confirm button and a copy button whose
 * actions the caller supplies through chained setters.
 */
package com.lanlevan.quanjingpai.ui.live;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lanlevan.module.dialog.DTDialog;
import com.lanlevan.module.libs.DTUtils;
import com.lanlevan.quanjingpai.R;

public class PushTipDialog extends DTDialog {

    private TextView confirmButton;
    private TextView copyButton;

    public PushTipDialog(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        View root = View.inflate(context, R.layout.dialog_tip_start_push, null);
        confirmButton = (TextView) root.findViewById(R.id.tv_confirm_start_live);
        copyButton = (TextView) root.findViewById(R.id.tv_copy_url);
        // Width is 295 dp as a fraction of the screen width; for example, 885 px on a 1080 px
        // screen gives about 0.82.
        setWidthPercentage((float) DTUtils.dipToPxRounded(getContext(), 295) / context.getResources().getDisplayMetrics().widthPixels);
        setView(root);
    }

    /**
     * Confirm dismisses the dialog before calling the caller's listener; with a null listener it
     * only dismisses.
     */
    public PushTipDialog setConfirmListener(final View.OnClickListener listener) {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(listener != null) {
                    listener.onClick(v);
                }
            }
        });
        return this;
    }

    /**
     * Unlike confirm, copy leaves the dialog open.
     */
    public PushTipDialog setCopyListener(final View.OnClickListener listener) {
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onClick(v);
                }
            }
        });
        return this;
    }

    /**
     * GONE rather than invisible, so the button takes up no space.
     */
    public void hideCopyButton() {
        copyButton.setVisibility(View.GONE);
    }
}
