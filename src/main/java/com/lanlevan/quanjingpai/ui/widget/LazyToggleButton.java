package com.lanlevan.quanjingpai.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

/**
 * Toggle of the preview pages' menu bar (mode, ISO, white balance, exposure...).
 */
public class LazyToggleButton extends ToggleButton {

    public LazyToggleButton(Context context) {
        super(context);
    }

    public LazyToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
