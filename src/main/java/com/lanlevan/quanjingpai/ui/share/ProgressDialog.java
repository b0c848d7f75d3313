/*
 * Shows a centered DTDialog built from the dialog_progress layout, with a title, a percent text, a
 * progress bar and a cancel button. The constructor sets the layout and then looks up every view,
 * so the chaining setters work right after construction. A cancel tap, while enabled, tells the
 * optional CancelListener and then dismisses the dialog.
 */
package com.lanlevan.quanjingpai.ui.share;

import android.content.Context;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanlevan.module.dialog.DTDialog;
import com.lanlevan.quanjingpai.R;

public class ProgressDialog extends DTDialog {

    ImageView cancelButton;
    TextView titleView;
    TextView progressText;
    ProgressBar progressBar;
    /**
     * Read by the cancel button's click handler. It is true by default and changes only through
     * setCancelButtonEnabled.
     */
    private boolean cancelable = true;
    /**
     * Optional; while it is null, a cancel tap only dismisses.
     */
    private CancelListener cancelListener = null;

    public ProgressDialog(Context context) {

        super(context);
        setGravity(Gravity.CENTER);
        setView(R.layout.dialog_progress);
        setCancelable(false);

        cancelButton = (ImageView) findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While setCancelButtonEnabled(false) is in effect, tapping the cancel button does
                // nothing: no listener call and no dismiss.
                if (cancelable) {

                    // The listener runs before dismiss(), so it still sees the dialog as showing.
                    if (cancelListener != null)
                        cancelListener.onCancel();
                    dismiss();
                }
            }
        });
        titleView = (TextView) findViewById(R.id.tv_title);
        progressText = (TextView) findViewById(R.id.tv_progress);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
    }

    /**
     * 启用取消按钮
     */
    public void setCancelButtonEnabled(boolean cancelable) {

        this.cancelable = cancelable;
    }


    /**
     * 设置显示提示文字
     */
    public ProgressDialog setTitleText(String text) {

        titleView.setText(text);
        return this;
    }


    /**
     * 设置显示提示文字
     */
    public ProgressDialog setTitleResId(@StringRes int resId) {

        titleView.setText(resId);
        return this;
    }

    /**
     * 设置进度
     */
    public ProgressDialog setProgress(int progress) {

        // The one value drives both the text and the bar; for example, 42 shows "42%". No clamping
        // happens here.
        progressText.setText(progress + "%");
        progressBar.setProgress(progress);
        return this;
    }

    /**
     * 点击取消按钮监听
     */
    public ProgressDialog setCancelListener(CancelListener listener) {

        this.cancelListener = listener;
        return this;
    }


    /**
     * Called once for each enabled cancel tap, just before the dismiss.
     */
    public interface CancelListener {
        void onCancel();
    }
}
