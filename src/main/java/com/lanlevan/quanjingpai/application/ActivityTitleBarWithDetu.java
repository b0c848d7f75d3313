/*
 * Keeps one progress indicator dialog per title-bar activity through showIndicator, which replaces
 * any current one. hideProgress dismisses the dialog and drops it. isShowProgress reports whether
 * a held dialog is on screen.
 */
package com.lanlevan.quanjingpai.application;

import android.content.DialogInterface;

import com.lanlevan.module.app.ActivityWithTitleBar;
import com.lanlevan.module.dialog.DTIndicatorDialog;
import com.lanlevan.module.libs.LogUtil;

/**
 * 带悬浮进度指示的Activity基类
 */
public abstract class ActivityTitleBarWithDetu extends ActivityWithTitleBar {
    /**
     * Null whenever no indicator is held, both before the first show and after hideProgress.
     */
    DTIndicatorDialog indicatorDialog;

    /**
     * Synchronized so two callers cannot each create a dialog. The old dialog is dismissed first.
     * The cancelWhenTouchOutside flag is passed straight to setCancelable.
     */
    public synchronized void showIndicator(boolean cancelWhenTouchOutside, DialogInterface.OnCancelListener cancelListener){
        LogUtil.i("haoyun","showProgress");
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
        LogUtil.i("haoyun","hideProgress");
        if (indicatorDialog != null) {
            indicatorDialog.dismiss();
            indicatorDialog = null;
        }
    }

    @Override
    public boolean isShowProgress(){
        return indicatorDialog != null && indicatorDialog.isShowing();
    }
}
