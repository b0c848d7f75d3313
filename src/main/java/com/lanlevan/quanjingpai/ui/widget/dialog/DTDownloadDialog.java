/*
 * Inflates its own layout once in the constructor and keeps the four views it changes; each setter
 * writes straight to one of them. Back and outside taps do not close it, so code must dismiss it.
 */
package com.lanlevan.quanjingpai.ui.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanlevan.module.dialog.DTDialog;
import com.lanlevan.quanjingpai.R;

/**
 * Progress dialog of a download or upload: a title, the file name, a bar and one button.
 */
public class DTDownloadDialog extends DTDialog {

    private final TextView titleView;
    private final TextView contentView;
    private final ProgressBar progressBar;
    private final Button button;

    public DTDownloadDialog(Context context) {
        super(context);
        View root = View.inflate(context, R.layout.dialog_legacy_download, null);
        titleView = (TextView) root.findViewById(R.id.tv_title);
        contentView = (TextView) root.findViewById(R.id.tv_content);
        progressBar = (ProgressBar) root.findViewById(R.id.progressBar);
        // setOnClickListener below goes to this button, not to the dialog as a whole.
        button = (Button) root.findViewById(R.id.bt_center);
        setView(root);
        setCancelable(false);
    }

    @Override
    public void setTitle(int titleId) {
        titleView.setText(titleId);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    /**
     * The value goes to the bar unchanged and is measured against the bar's max.
     */
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public void setBtnText(int textId) {
        button.setText(textId);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        button.setOnClickListener(listener);
    }
}
