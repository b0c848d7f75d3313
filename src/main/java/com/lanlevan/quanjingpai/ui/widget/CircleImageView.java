package com.lanlevan.quanjingpai.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The round image view under the older screens' name; it is the module's CircleImageView.
 */
public class CircleImageView extends com.lanlevan.module.widget.CircleImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Scales (sx, sy) and moves (dx, dy) the picture; a negative inset keeps it that many pixels
     * inside the border.
     */
    public void updateShaderMatrix(float sx, float sy, float dx, float dy, float inset) {
        setScaleX(sx);
        setScaleY(sy);
        setTranslationX(dx);
        setTranslationY(dy);
        int padding = (int) -inset;
        setPadding(padding, padding, padding, padding);
    }
}
