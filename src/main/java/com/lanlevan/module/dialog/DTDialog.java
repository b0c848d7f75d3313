package com.lanlevan.module.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.lanlevan.module.R;

/**
 * Base of the app's dialogs: a floating window (style dtdialog) whose content, gravity, size as
 * a share of the screen and background dim are set by the subclass.
 */
public class DTDialog extends Dialog {

    private float widthPercentage = 0.8f;
    private float heightPercentage;

    public DTDialog(Context context) {
        this(context, R.style.dtdialog, 0);
    }

    /**
     * @param animStyle window animation style, 0 for the theme's
     */
    public DTDialog(Context context, int themeResId, int animStyle) {
        super(context, themeResId);
        if (animStyle != 0) {
            getWindow().setWindowAnimations(animStyle);
        }
        applySize();
    }

    public void setView(View view) {
        setContentView(view);
    }

    public void setView(int layoutResId) {
        setContentView(layoutResId);
    }

    /**
     * Where the window sits on screen, a {@link android.view.Gravity} value.
     */
    public void setGravity(int gravity) {
        getWindow().setGravity(gravity);
    }

    /**
     * Window width as a share of the screen width, e.g. 1 for full width.
     */
    public void setWidthPercentage(float widthPercentage) {
        this.widthPercentage = widthPercentage;
        applySize();
    }

    /**
     * Window height as a share of the screen height; 0 wraps the content.
     */
    public void setHeightPercentage(float heightPercentage) {
        this.heightPercentage = heightPercentage;
        applySize();
    }

    /**
     * How dark the screen behind the dialog gets, in percent.
     */
    public void setAlpha(int alpha) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setDimAmount(alpha / 100f);
    }

    private void applySize() {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        getWindow().setLayout(widthPercentage > 0 ? (int) (metrics.widthPixels * widthPercentage) : ViewGroup.LayoutParams.WRAP_CONTENT,
                heightPercentage > 0 ? (int) (metrics.heightPixels * heightPercentage) : ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
