/*
 * Gives single-fragment activities one replaceable progress indicator: showIndicator dismisses any
 * current dialog before showing a new one. isShowProgress reads the dialog's showing state. Unlike
 * the title-bar variant, nothing is logged, and hideProgress leaves the dismissed dialog in the
 * field.
 */
package com.lanlevan.quanjingpai.application;

import android.content.DialogInterface;

import com.lanlevan.module.app.ActivityWithOneActiveFragment;
import com.lanlevan.module.dialog.DTIndicatorDialog;

/**
 * 带悬浮进度指示的Activity基类
 */
public abstract class ActivityWithOneActiveFragmentWithDetu extends ActivityWithOneActiveFragment {
    DTIndicatorDialog indicatorDialog;

    public synchronized void showIndicator(boolean cancelWhenTouchOutside, DialogInterface.OnCancelListener cancelListener){
        if (indicatorDialog != null){
            indicatorDialog.dismiss();
            indicatorDialog = null;
        }

        indicatorDialog = new DTIndicatorDialog(this);
        indicatorDialog.setOnCancelListener(cancelListener);
        indicatorDialog.setCancelable(cancelWhenTouchOutside);
        indicatorDialog.show();
    }

    public void showCancelableProgress() {
        showIndicator(true, null);
    }

    public void showUncancelableProgress() {
        showIndicator(false,null);
    }

    @Override
    public void hideProgress(){
        // The field stays set here, so isShowProgress depends on isShowing() being false after
        // dismiss. A later showIndicator dismisses the old dialog again before replacing it.
        if (indicatorDialog != null)
            indicatorDialog.dismiss();
    }

    @Override
    public boolean isShowProgress(){
        return indicatorDialog != null && indicatorDialog.isShowing();
    }
}
