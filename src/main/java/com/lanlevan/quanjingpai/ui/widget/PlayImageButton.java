/*
 * Image button that swaps between a checked and an unchecked drawable. init reads both drawables
 * from XML attributes, along with a starting state that defaults to checked. The one-argument
 * constructor skips init, so no drawables are loaded.
 */
package com.lanlevan.quanjingpai.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.lanlevan.quanjingpai.R;

/**
 * <p/>
 * ImageButton 切换After，Before图片
 */
public class PlayImageButton extends ImageButton {
    private boolean isChecked = false;
    //    开始播放时显示的图片
    private Drawable checkedDrawable;
    //    暂停播放时显示的图片
    private Drawable unCheckedDrawable;

    public PlayImageButton(Context context) {
        super(context);
    }

    public PlayImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public PlayImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    public void init(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.PlayImageButton);
        // The attribute value is stored before setChecked runs, so isChecked keeps it even when no
        // matching drawable exists.
        isChecked = a.getBoolean(R.styleable.PlayImageButton_pib_checked, true);
        checkedDrawable = a.getDrawable(R.styleable.PlayImageButton_pib_checkedDrawable);
        unCheckedDrawable = a.getDrawable(R.styleable.PlayImageButton_pib_uncheckedDrawable);
        a.recycle();
        setChecked(isChecked);
    }

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * The state changes only together with the image: if the drawable for the requested state is
     * null, both stay as they were, e.g. setChecked(false) with no unchecked drawable leaves
     * isChecked unchanged.
     */
    public void setChecked(boolean isChecked) {
        if (isChecked) {
            if (checkedDrawable != null) {
                setImageDrawable(checkedDrawable);
                this.isChecked = isChecked;
            }
        } else {
            if (unCheckedDrawable != null) {
                setImageDrawable(unCheckedDrawable);
                this.isChecked = isChecked;
            }
        }
    }
}
